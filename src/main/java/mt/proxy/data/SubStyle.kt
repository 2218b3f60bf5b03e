/*
 * Defines the five allowed integer subscription styles, 1 to 5, checked only at compile time by
 * IntDef with source retention.
 */
package mt.proxy.data

import androidx.annotation.IntDef

@IntDef(SubStyle.SUB_STYLE_ONE,SubStyle.SUB_STYLE_TWO, SubStyle.SUB_STYLE_THREE, SubStyle.SUB_STYLE_FOUR,SubStyle.SUB_STYLE_FIVE)
@Retention(AnnotationRetention.SOURCE)
annotation class SubStyle {
    companion object{
        const val SUB_STYLE_ONE = 1

        const val SUB_STYLE_TWO = 2

        const val SUB_STYLE_THREE = 3

        const val SUB_STYLE_FOUR = 4

        const val SUB_STYLE_FIVE = 5


        /**
         * Maps any int to a style: 1 to 5 pass through unchanged, and any other value, such as 0
         * or 7, falls back to SUB_STYLE_THREE.
         */
        fun toSubStyle(ordinal: Int): Int {
            return when (ordinal) {
                1 -> SUB_STYLE_ONE
                2 -> SUB_STYLE_TWO
                3 -> SUB_STYLE_THREE
                4 -> SUB_STYLE_FOUR
                5 -> SUB_STYLE_FIVE
                else -> {
                    SUB_STYLE_THREE
                }
            }
        }
    }

}
