/*
 * Scroll source contract: it registers a ScrollObserver and declares a scrollTop request.
 */
package mt.util

interface ScrollObservable {

    fun subscribe(scrollObserver: ScrollObserver)

    fun scrollTop()

}
