/*
 * Callback contract that receives the scroll position as an integer scrollY value.
 */
package mt.util

interface ScrollObserver {

    fun onScroll(scrollY: Int)

}
