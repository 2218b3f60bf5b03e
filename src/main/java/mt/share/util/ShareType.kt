/*
 * Declares a source-only IntDef that limits annotated ints to VIDEO (1) or IMAGE (2).
 */
package mt.share.util

import androidx.annotation.IntDef

@IntDef(ShareType.VIDEO, ShareType.IMAGE)
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.CLASS, AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER)
annotation class ShareType() {
    companion object {

        const val VIDEO = 1
        const val IMAGE = 2
    }

}
