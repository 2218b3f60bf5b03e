/*
 * A callback taking two nullable arguments and returning one result.
 */
package mt.proxy.util

interface Function2<T1, T2, R> {
    fun apply(t1: T1?, t2: T2?): R
}
