/*
 * Groups callback interfaces that declare only type parameters and no methods, covering arities
 * from zero to three inputs, with or without a result type.
 */
package com.dralavo.commonutil.util;

/**
 * 回调接口集合
 */
public class Callbacks {
    public interface VoidAction {

    }


    public interface Runnable2 {

    }


    public interface Consumer<T1> {

    }


    /**
     * Has the same single type parameter as Consumer and, like it, declares no methods.
     */
    public interface Consumer1<T1> { }


    public interface Consumer2<T1, T2> {

    }

    public interface Consumer3<T1, T2, T3> {

    }


    /**
     * This and ResultSupplier each take just a result type parameter.
     */
    public static interface ResultProvider<Tresult> {
    }


    public static interface ResultSupplier<Tresult> {
    }


    public static interface UnaryTask<T1, Tresult> {
    }


    public static interface UnaryFunction<T1, Tresult> {
    }


    public static interface BiFunctionResult<T1, T2, Tresult> {
    }


    public static interface Consumer3Result<T1, T2, T3, Tresult> {
    }
}
