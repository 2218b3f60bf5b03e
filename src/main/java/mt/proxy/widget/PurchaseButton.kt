/*
 * Draws a pill-shaped purchase button with a centred label and a looping animation. The
 * animation's current fraction, slidePercent, moves either a highlight bitmap across a solid fill
 * or, in sub-style 5, an arrow nudging right over a horizontal gradient. onSizeChanged builds the
 * rounded path that onDraw clips to on every frame, so the rounded ends only appear once the view
 * has been sized. A ValueAnimator writes slidePercent and invalidates on each tick. The host must
 * call onResume to start it and onPause to cancel it.
 */
package mt.proxy.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View

import androidx.annotation.UiThread

import kotlin.jvm.JvmOverloads

import mt.proxy.R
import mt.util.DensityUtils

import tv.athena.klog.api.KLog

class PurchaseButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    /**
     * Packed ARGB ints; textColor is replaced when sub-style 5 is chosen.
     */
    private val buttonColor = 4294884373.toInt()
    private var textColor = 4280032284.toInt()

    private val paint = Paint()
    private val rect = RectF()
    private val path = Path()

    private val buttonText: String
    private val slideBitmap: Bitmap
    private val arrowBitmap: Bitmap
    private val font: Typeface

    /**
     * Scratch rects shared by drawSlide and drawArrow; drawArrow overwrites bitmapSrcRect with the
     * arrow bounds each time it runs.
     */
    private val bitmapSrcRect = Rect()
    private val bitmapDestRect = Rect()

    private val textSize: Int

    /**
     * Starts at 1, so the highlight sits just past the right edge (x = width) until the animator
     * first ticks.
     */
    private var slidePercent = 1f
    private var animator: ValueAnimator? = null
    private var shader: Shader? = null

    // Style 5 draws a gradient background with a pulsing arrow; other styles draw a sliding highlight
    var subStyle: Int = 1
        /**
         * Choosing 5 cancels whatever animator exists and replaces it with a 700 ms ping-pong
         * 0→0.8→1→0.8→0 that starts at once. Other values keep the current animator and only
         * redraw.
         */
        @UiThread set(value) {
            field = value
            if (field == 5) {
                textColor = -1
                animator?.cancel()
                animator = ValueAnimator.ofFloat(0f, 0.8f, 1f, 0.8f, 0f)
                animator?.duration = 700
                animator?.repeatCount = ValueAnimator.INFINITE
                animator?.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                    override fun onAnimationUpdate(animator: ValueAnimator) {
                        slidePercent = animator.animatedValue as Float
                        invalidate()
                    }
                })
                animator?.start()
            }
            invalidate()
        }

    init {
        buttonText = context.getString(R.string.sub_continue)

        slideBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.slide_rect)
        val matrix = Matrix()
        // Rotating the left-pointing icon 180 degrees gives a right-pointing arrow for sub-style
        // 5.
        matrix.postRotate(180f)
        val sourceArrowBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.icon_arrow_left)
        arrowBitmap =
            Bitmap.createBitmap(sourceArrowBitmap, 0, 0, sourceArrowBitmap.width, sourceArrowBitmap.height, matrix, true)
        bitmapSrcRect.set(0, 0, slideBitmap.width, slideBitmap.height)

        textSize = DensityUtils.dp2px(19f)

        // Default sweep animator, created but not started here; it runs only after onResume.
        animator = ValueAnimator.ofFloat(0f, 1f)
        animator?.duration = 1000
        animator?.repeatCount = ValueAnimator.INFINITE
        animator?.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animator: ValueAnimator) {
                slidePercent = animator.animatedValue as Float
                invalidate()
            }
        })

        font = Typeface.create(Typeface.createFromAsset(context.assets, "Roboto-Medium.ttf"), Typeface.BOLD)
    }

    private fun drawArrow(canvas: Canvas?) {
        canvas?.save()
        // Scales the arrow to the view height, then halves the width to match the half-height dest
        // rect. Example: with height 80 the dest spans y 20..60; with width 300 and bitmapWidth
        // 20, x moves from 260 at slidePercent 0 to 270 at 1.
        val scale = arrowBitmap.height.toFloat() / height
        val bitmapWidth = (arrowBitmap.width / scale).toInt() / 2
        val space = height / 2

        canvas?.translate(width - bitmapWidth * 2 + bitmapWidth * slidePercent * 0.5f, 0f)
        bitmapSrcRect.set(0, 0, arrowBitmap.width, arrowBitmap.height)
        bitmapDestRect.set(0, (height - space) / 2, bitmapWidth, height - (height - space) / 2)
        canvas?.drawBitmap(arrowBitmap, bitmapSrcRect, bitmapDestRect, paint)

        canvas?.restore()
    }

    private fun drawBg(canvas: Canvas?) {
        paint.color = buttonColor
        paint.style = Paint.Style.FILL
        canvas?.drawPath(path, paint)
    }

    private fun drawGradientBg(canvas: Canvas?) {
        KLog.e(TAG, "drawGradientBg")
        // Built once from the width at the first style-5 draw and reused afterwards; MIRROR only
        // matters outside 0..width.
        if (shader == null) {
            shader =
                LinearGradient(
                    0f,
                    0f,
                    width.toFloat(),
                    0f,
                    Color.parseColor("#4981f7"),
                    Color.parseColor("#3d48bb"),
                    Shader.TileMode.MIRROR
                )
        }
        paint.shader = shader
        canvas?.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
        // Clearing the shader keeps the gradient off the text and bitmap draws that share this
        // paint.
        paint.shader = null
    }

    private fun drawSlide(canvas: Canvas?) {
        canvas?.save()
        val scale = slideBitmap.height.toFloat() / height
        val bitmapWidth = (slideBitmap.width / scale).toInt()
        // Maps slidePercent 0..1 to x from -bitmapWidth to width, so the highlight enters fully
        // hidden on the left and leaves fully hidden on the right. Example: width 300 and
        // bitmapWidth 60 give x = -60, 120, 300 at 0, 0.5, 1.
        canvas?.translate(slidePercent * (width + bitmapWidth) - bitmapWidth, 0f)
        bitmapDestRect.set(0, 0, bitmapWidth, height)
        canvas?.drawBitmap(slideBitmap, bitmapSrcRect, bitmapDestRect, paint)

        canvas?.restore()
    }

    private fun drawText(canvas: Canvas?) {
        KLog.e(TAG, "drawText")
        paint.textSize = textSize.toFloat()
        paint.color = textColor
        paint.textAlign = Paint.Align.CENTER
        paint.typeface = font

        val fontMetrics = paint.fontMetrics
        val top = fontMetrics.top//为基线到字体上边框的距离
        val bottom = fontMetrics.bottom//为基线到字体下边框的距离

        // fontMetrics.top is negative, so this moves the baseline below centre by half its
        // magnitude; with height 80 and top -20 the baseline is 50.
        val baseLineY = (height / 2f) - top / 2

        canvas?.drawText(buttonText, width / 2f, baseLineY, paint)
    }

    override fun onDraw(canvas: Canvas) {
        // Clipping to the pill path first makes every later draw respect the rounded ends.
        canvas?.clipPath(path)
        super.onDraw(canvas)
        if (subStyle == 5) {
            drawGradientBg(canvas)
            drawText(canvas)
            drawArrow(canvas)
        } else {
            drawBg(canvas)
            drawText(canvas)
            drawSlide(canvas)
        }
    }

    /**
     * cancel and start act on whichever animator subStyle last installed.
     */
    fun onPause() {
        animator?.cancel()
    }

    fun onResume() {
        animator?.start()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        rect.set(0f, 0f, w.toFloat(), height.toFloat())
        path.reset()
        // A corner radius of h/2 turns the rect into a pill with semicircular ends.
        path.addRoundRect(rect, h / 2f, h / 2f, Path.Direction.CW)
    }

    companion object {
        private const val TAG = "PurchaseButton"
    }
}
