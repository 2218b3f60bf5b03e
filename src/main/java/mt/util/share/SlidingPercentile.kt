package mt.util.share

/**
 * Weighted percentile over the most recent samples: once the summed weight passes maxWeight the
 * oldest samples are dropped.
 */
class SlidingPercentile(private val maxWeight: Int) {

    private class Sample(val weight: Int, val value: Long)

    private val samples = ArrayDeque<Sample>()
    private var totalWeight = 0

    @Synchronized
    fun addSample(weight: Int, value: Long) {
        samples.addLast(Sample(weight, value))
        totalWeight += weight
        while (totalWeight > maxWeight && samples.size > 1) {
            totalWeight -= samples.removeFirst().weight
        }
    }

    /**
     * The value below which [percentile] of the weight lies; 0 without samples.
     */
    @Synchronized
    fun getPercentile(percentile: Float): Long {
        val sorted = samples.sortedBy { it.value }
        val desired = percentile * totalWeight
        var accumulated = 0
        for (sample in sorted) {
            accumulated += sample.weight
            if (accumulated >= desired) {
                return sample.value
            }
        }
        return sorted.lastOrNull()?.value ?: 0L
    }

    /**
     * Like [getPercentile], but only once the window holds its full weight; 0 before that.
     */
    @Synchronized
    fun getLimitPercentile(percentile: Float): Long {
        return if (totalWeight >= maxWeight) getPercentile(percentile) else 0L
    }

    @Synchronized
    fun reset() {
        samples.clear()
        totalWeight = 0
    }
}
