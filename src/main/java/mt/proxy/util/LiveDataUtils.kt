package mt.proxy.util

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

/**
 * Emits a pair of the latest values of both sources once each of them has delivered a non-null value.
 */
fun <A, B> LiveData<A>.combineLatest(b: LiveData<B>): LiveData<Pair<A, B>> {
    val result = MediatorLiveData<Pair<A, B>>()
    var lastA: A? = null
    var lastB: B? = null

    fun update() {
        // Copied to locals so the null check can smart-cast; captured vars cannot be smart-cast.
        val localLastA = lastA
        val localLastB = lastB
        // A null from either source is stored but emits nothing, so observers keep the last
        // complete pair.
        if (localLastA != null && localLastB != null) {
            result.value = Pair(localLastA, localLastB)
        }
    }

    result.addSource(this) {
        lastA = it
        update()
    }

    result.addSource(b) {
        lastB = it
        update()
    }

    return result
}

object LiveDataUtils {
    /**
     * Emits apply(latest a, latest b) whenever either present source emits; an absent source
     * counts as never emitted.
     */
    fun <A, B, R> combineLatest(a: LiveData<A>?, b: LiveData<B>?, function: Function2<A, B, R>): LiveData<R> {
        val result = MediatorLiveData<R>()
        var lastA: A? = null
        var lastB: B? = null
        a?.let { result.addSource(it) { value -> lastA = value; result.value = function.apply(lastA, lastB) } }
        b?.let { result.addSource(it) { value -> lastB = value; result.value = function.apply(lastA, lastB) } }
        return result
    }
}
