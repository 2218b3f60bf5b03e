/*
 * Declares a source-retained field annotation whose companion holds the integer rating codes: 0
 * for closed, 1 to 5 for the star count, and 99 for any other score.
 */
package mt.acquisition.rate

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

//评分来源
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.SOURCE)
annotation class RATETYPE {
    companion object {
        //关闭
        const val CLOSE = 0
        //一星
        const val ONE_RATE_SOURCE = 1
        //两星
        const val TWO_RATE_SOURCE = 2
        //三星
        const val THREE_RATE_SOURCE = 3
        //四星
        const val FOUR_RATE_SOURCE = 4
        //五星
        const val FIVE_RATE_SOURCE = 5
        //其他评分
        const val OTHER = 99
    }
}
