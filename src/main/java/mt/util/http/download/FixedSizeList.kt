package mt.util.http.download

import java.util.LinkedList

open class FixedSizeList<T>(var maxSize: Int) : LinkedList<T>() {
    override fun addLast(e: T) {
        add(e)
    }

    @Synchronized
    override fun add(element: T): Boolean {
        return if (super.add(element)) {
            trimToSize()
            updateItem(element, null)
            return true
        } else {
            false
        }
    }

    /**
     * Bulk and head inserts are refused so every insertion goes through add and its trimming.
     */
    override fun addAll(elements: Collection<T>): Boolean {
        throw IllegalArgumentException("Not Support")
    }

    override fun addFirst(e: T) {
        throw IllegalArgumentException("Not Support")
    }

    open fun updateItem(addedItem: T?, removedItem: T?) {}

    override val size: Int
        get() = super.size

    override fun push(e: T) {
        throw IllegalArgumentException("Not Support")
    }

    override fun removeAt(index: Int): T {
        return super.removeAt(index)
    }

    @Synchronized
    fun updateMaxSize(size: Int) {
        this.maxSize = size
        trimToSize()
    }

    private fun trimToSize() {
        // Uses >, so after an add at most maxSize items stay: with maxSize 10 the eleventh add
        // evicts the oldest. A maxSize of 0 drains the list; a negative one drains it, then removeFirst throws.
        while (size > maxSize) {
            val r = removeFirst()
            updateItem(null, r)
        }
    }

}
