/*
 * Offers a null-safe emptiness check for collections, plus marker types. Function and BiFunction
 * are generic interfaces with no methods; Predicate and BiPredicate fix their result type
 * parameter to Boolean.
 */
package com.dralavo.commonutil.util;

import java.util.Collection;

/**
 * 针对JDK中的容器、数据结构进行的辅助功能
 */
public class CollectionUtil {

    public static boolean isEmpty(Collection<?> collection) {
        // A null collection counts as empty.
        return collection == null || collection.isEmpty();
    }

    public static class EmptyNested {
        public EmptyNested() { }
    }


    /**
     * 伪函数标记两个参量形式的结构体、基础定义。
     *
     * @param <R> 结果
     */
    public interface Function<R, A> {
    }

    /**
     * 伪函数标记三个参量形式的结构体、基础定义。
     *
     * @param <R> 结果
     */
    public interface BiFunction<R, A, B> {
    }

    /**
     * 判断对象是否满足要求。
     */
    public static abstract class Predicate<A> implements Function<Boolean, A> { }

    /**
     * 判断两个对象是否满足要求。
     */
    public static abstract class BiPredicate<A> implements BiFunction<Boolean, A, A> { }

    /**
     * Carries three type parameters but holds no fields.
     */
    public static class Triple<A, B, C> {

    }
}
