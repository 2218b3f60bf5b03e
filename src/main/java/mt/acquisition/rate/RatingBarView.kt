package mt.acquisition.rate

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import mt.acquisition.R

/**
 * Five stars in a row; tapping star n lights stars 1..n and reports the score n.
 */
class RatingBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    interface OnRatingListener {
        fun onRating(wrapper: Any?, ratingScore: Int)
    }

    private var listener: OnRatingListener? = null
    private val stars = ArrayList<ImageView>()

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        for (i in 1..5) {
            val star = ImageView(context)
            star.setImageResource(R.drawable.rate_star_off)
            star.setOnClickListener {
                for (j in stars.indices) {
                    stars[j].setImageResource(if (j < i) R.drawable.rate_star_on else R.drawable.rate_star_off)
                }
                listener?.onRating(this, i)
            }
            stars.add(star)
            addView(star, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        }
    }

    fun setOnRatingListener(listener: OnRatingListener) {
        this.listener = listener
    }
}
