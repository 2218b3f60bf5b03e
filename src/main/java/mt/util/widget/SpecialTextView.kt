/*
 * Sets this text view's typeface from an asset file named by the fontFamily attribute, falling
 * back to Roboto-Medium.ttf. It always applies the bold style to that font.
 */
package mt.util.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.TextView
import kotlin.jvm.JvmOverloads
import mt.util.R

open class SpecialTextView  @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0):
    TextView(context, attrs, defStyle) {

    private val fontFamily: String

    init {

        val a = context.theme.obtainStyledAttributes(attrs, R.styleable.SpecialTextView, 0, 0)
        fontFamily = a.getString(R.styleable.SpecialTextView_fontFamily) ?: "Roboto-Medium.ttf"
        // The asset is loaded again each time this view is constructed.
        val font = Typeface.createFromAsset(context.assets, fontFamily)

        //bold 属性不影响结果，始终使用粗体
        a.getBoolean(R.styleable.SpecialTextView_bold, false)
        val boldFont = Typeface.create(font, Typeface.BOLD)
        a.recycle()


        typeface = boldFont
    }
}
