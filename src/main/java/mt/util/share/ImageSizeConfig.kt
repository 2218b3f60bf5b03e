package mt.util.share

/**
 * Picture size steps by download speed: speedConfig holds ascending speed limits (KB/s) and
 * sizeConfig the size offset for each band below a limit; faster than every limit gives 0.
 */
class ImageSizeConfig(private val sizeConfig: List<Int>, private val speedConfig: List<Int>) {

    fun findQualityOffset(speed: Long): Int {
        for (index in speedConfig.indices) {
            if (speed < speedConfig[index]) {
                return sizeConfig.getOrElse(index) { 0 }
            }
        }
        return 0
    }
}
