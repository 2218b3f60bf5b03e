/*
 * A TextView that can cap its text at a weighted length read from the limitChar attribute, and
 * that centers its left compound drawable and text as one block. onMeasure asks getTextCharIndex
 * for the last index that fits the limit and cuts the text before measuring. When a left drawable
 * exists, onDraw shifts the canvas by half the unused width. The two count methods count non-ASCII
 * or CJK-range characters up to an index.
 */
package mt.util.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.TextView
import mt.util.R
import tv.athena.klog.api.KLog

class CenterDrawableTextView : TextView {
    /**
     * -1 means no limit, and onMeasure then leaves the text whole.
     */
    var charLimit: Int = -1

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor (context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CenterDrawableTextView)

        charLimit = typedArray.getInteger(R.styleable.CenterDrawableTextView_limitChar, charLimit)

        typedArray.recycle()
    }

    // CJK characters count as two, all others as one
    fun getTextCharIndex(): Int {
        if (getText().isEmpty()) {
            return 0
        }
        var count = 0
        for (index in 0 until getText().length) {
            val ch = getText().get(index)
            // The range 19968..40895 is U+4E00..U+9FBF, the CJK Unified Ideographs block. For
            // example, with charLimit 3, "a中b" reaches 3 at index 1 and returns 1, keeping "a中".
            count += if (ch.code in 19968..40895) 2 else 1
            // With "ab中" and limit 3 the count jumps to 4 at index 2, so index 1 is returned and
            // "ab" is kept. The index != 0 check keeps the first character even when it alone is
            // over the limit.
            if (count > charLimit && index != 0) {
                return index - 1
            }
            if (count == charLimit) {
                return index
            }
        }
        // The whole text fits, so its last index is returned and nothing is cut.
        return getText().length - 1
    }

    fun getZhCharCount(limtIndex: Int): Int {
        return if (getText().isEmpty()) {
            0
        } else {
            var count = 0
            // limtIndex is inclusive and must be less than the text length, because the loop reads
            // up to that index.
            if (limtIndex >= 0) {
                var i = 0

                while (true) {
                    // Any character with a code of 128 or more counts, not only CJK.
                    if (this.getText().get(i).code >= 128) {
                        ++count
                    }
                    if (i == limtIndex) {
                        break
                    }
                    ++i
                }
            }
            count
        }
    }

    fun getZhCharCountByCode(limtIndex: Int): Int {
        var count = 0
        if (getText().isEmpty()) {
            return 0
        } else {
            if (limtIndex >= 0) {
                var i = 0
                while (true) {
                    val ch = getText().get(i)
                    // Only the CJK range used by getTextCharIndex counts here.
                    if (ch.code in 19968..40895) {
                        ++count
                    }
                    if (i == limtIndex) {
                        break
                    }
                    ++i
                }
            }
        }
        return count
    }

    override fun onDraw(canvas: Canvas) {
        val drawables = compoundDrawables
        val leftDrawable = drawables[0]
        leftDrawable?.let {
            val compoundDrawablePadding = compoundDrawablePadding
            val paint: Paint = getPaint()
            val str = getText().toString()
            // The text is trimmed before measuring, so leading and trailing spaces add no width.
            // Example: drawable 40, padding 8, text 100 and side paddings 10 + 10 give bodyWidth
            // 168. With width 300 the shift is (300 - 168) / 2 = 66.
            val textWidth = paint.measureText(str.trim())
            val leftDrawableWidth = leftDrawable.bounds.width()
            val bodyWidth: Float =
                leftDrawableWidth.toFloat() + compoundDrawablePadding.toFloat() + textWidth + paddingLeft.toFloat() + paddingRight.toFloat()
            KLog.log(
                "CenterDrawableTextView",
                "leftDrawableWidth: $leftDrawableWidth, drawablePadding: $compoundDrawablePadding, " +
                        "textWidth: $textWidth, paddingLeft: $paddingLeft, paddingRight: $paddingRight, bodyWidth: $bodyWidth, width: $width"
            )
            canvas?.let {
                canvas.save()
                canvas.translate((width.toFloat() - bodyWidth) / 2.0f, 0.0f)
            }
            super.onDraw(canvas)
            // Restoring after super.onDraw keeps the shift limited to this draw pass.
            canvas?.restore()
        }
        // With no left drawable, the text is drawn without any shift.
        if (leftDrawable == null) {
            super.onDraw(canvas)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        KLog.log("CenterDrawableTextView", "onMeasure")
        val index = getTextCharIndex()
        // Truncation happens only when a limit is set. It is applied before measuring, so the
        // measured size reflects the truncated text.
        val newText = if (charLimit > -1 && index >=0) {
            getText().subSequence(0, index + 1)
        } else {
            getText()
        }
        // setText runs only when the length changed, so text that already fits is not set again on
        // every measure.
        if (newText.length != getText().length) {
            setText(newText)
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
