/*
 * Clips the layout's children to a rounded rectangle while they are drawn. The outline is rebuilt
 * by updateCornerParam whenever the size or clip bounds change, and dispatchDraw clips to it only
 * while support and enableCrop are true and radius is positive. If clipping throws, support is
 * switched off for good, and both drawing and path updates then skip the rounding.
 */
package mt.util.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import mt.util.R

class RoundConstraintLayout : ConstraintLayout {

    val mContext: Context
    val attributeSet: AttributeSet?
    val defStyleAttr: Int

    private val cornerPath = Path()
    private val rectF = RectF()

    private var enableCrop = true
    /**
     * Cleared only when clipPath throws, so one failure disables rounding for the rest of this
     * view's life.
     */
    private var support = true
    /**
     * Corner radius in pixels; 24 stays in effect unless the layout_radius attribute gives another
     * size.
     */
    private var radius = 24

    constructor(context: Context) : this(context, null) {
    }

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0) {
    }

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        mContext = context
        this.attributeSet = attributeSet
        this.defStyleAttr = defStyleAttr
        // Attributes are read only when an AttributeSet exists, so a view built in code keeps
        // cropping on and a radius of 24.
        attributeSet?.let {
            context.obtainStyledAttributes(it, R.styleable.RoundConstraintLayout).run {
                enableCrop = getBoolean(R.styleable.RoundConstraintLayout_enableCrop, true)
                radius =
                    getDimensionPixelSize(R.styleable.RoundConstraintLayout_layout_radius, radius)
                recycle()
            }
        }
    }

    override fun isNestedScrollingEnabled(): Boolean {
        return true
    }

    private fun clipCanvas(canvas: Canvas) {
        if (!support) return
        try {
            canvas.clipPath(cornerPath)
        } catch (e: Exception) {
            e.printStackTrace()
            support = false
        }
    }

    // 更新圆角 path
    private fun updateCornerParam(left: Int, top: Int, width: Int, height: Int) {
        if (!support) {
            return
        }

        // Each corner arc is drawn inside a square whose side is the diameter, so radius 24 gives
        // 48.
        val cornerW = 2 * radius.toFloat()
        cornerPath.rewind()
        rectF.set(
            left.toFloat(),
            top.toFloat(),
            left + cornerW,
            top + cornerW
        )
        cornerPath.moveTo(left.toFloat(), top.toFloat())
        // The top-left arc sweeps from the left edge up to the top edge; each later arcTo joins
        // the previous arc with a straight line, which forms the four sides.
        cornerPath.arcTo(rectF, 180f, 90f)

        // For w=200, h=100 and radius 24, this square spans x 152..200 and y 0..48; the
        // bottom-right square below spans y 52..100.
        rectF.offsetTo(left + width.toFloat() - cornerW, top.toFloat())
        cornerPath.arcTo(rectF, 270f, 90f)

        rectF.offsetTo(
            left + width.toFloat() - cornerW,
            top + height.toFloat() - cornerW
        )
        cornerPath.arcTo(rectF, 0f, 90f)

        rectF.offsetTo(left.toFloat(), top + height.toFloat() - cornerW)
        cornerPath.arcTo(rectF, 90f, 90f)
        cornerPath.close()
    }

    override fun dispatchDraw(canvas: Canvas) {
        if (support && enableCrop && radius > 0) {
            // Saving and restoring limits the clip to the children drawn by super.dispatchDraw.
            canvas.save()
            clipCanvas(canvas)
            super.dispatchDraw(canvas)
            canvas.restore()
        } else {
            super.dispatchDraw(canvas)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Rebuilds the outline from the origin so it follows the view's new width and height.
        updateCornerParam(0, 0, w, h)
    }

    override fun setClipBounds(clipBounds: Rect?) {
        // Null bounds round the whole view; otherwise the corners are rounded on the given clip
        // rectangle.
        if (clipBounds == null) {
            updateCornerParam(0, 0, width, height)
        } else {
            updateCornerParam(
                clipBounds.left,
                clipBounds.top,
                clipBounds.width(),
                clipBounds.height()
            )
        }
        super.setClipBounds(clipBounds)
    }

    fun setEnableCrop(enable: Boolean) {
        // Skips the redraw when the value does not change.
        if (this.enableCrop == enable) {
            return
        }
        this.enableCrop = enable
        invalidate()
    }
}
