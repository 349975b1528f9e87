/*
 * A rounded button whose inner layout shrinks while pressed and springs back on release. The click
 * is delivered only after the release animation finishes. The view is itself the animator listener
 * for that release, while other callers of scaleUp and scaleDown pass their own listeners.
 * Progress and label visibility swap together, and the enabled state is copied onto the background
 * child.
 */
package no.evralia.cardboard.view.action_button

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import java.util.Locale

import no.evralia.cardboard.databinding.ParkoRoundedActionButtonBinding

class ParkoRoundedActionButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr), Animator.AnimatorListener {

    /**
     * The inflated layout is attached to this view, and every setter works on views from this
     * binding.
     */
    private val binding = ParkoRoundedActionButtonBinding.inflate(LayoutInflater.from(context), this, true)

    @SuppressLint("ClickableViewAccessibility")
    fun setClickListener(clickListener: View.OnClickListener) {
        binding.parkoRoundedDrawableBackground.setOnClickListener(clickListener)
        // Returning true consumes every touch, so the normal click path never runs. The click
        // comes from onAnimationEnd instead. An X or Y outside the view's bounds means the touch
        // left the view, which restores full size without clicking.
        binding.parkoRoundedDrawableBackground.setOnTouchListener { view, motionEvent ->
            if (motionEvent.getAxisValue(0) < 0 || motionEvent.getAxisValue(1) < 0 ||
                motionEvent.getAxisValue(0) > view.width || motionEvent.getAxisValue(1) > view.height) {
                // Scale 1 with the default 50 ms restores the size. A later ACTION_UP outside the
                // bounds also lands here, so no click fires.
                scaleDown(1f)
            } else {
                when (motionEvent.action) {
                    MotionEvent.ACTION_DOWN -> scaleDown()
                    // Only a release inside the bounds passes this as listener, so only that
                    // release leads to a click. ACTION_CANCEL restores the size without clicking.
                    MotionEvent.ACTION_UP -> scaleUp(listener = this)
                    MotionEvent.ACTION_CANCEL -> scaleUp()
                }
            }
            true
        }
    }

    override fun onAnimationEnd(animation: Animator?) {
        this.binding.parkoRoundedDrawableBackground.callOnClick()
    }

    override fun onAnimationRepeat(animation: Animator?) { }

    override fun onAnimationCancel(animation: Animator?) { }

    override fun onAnimationStart(animation: Animator?) { }

    fun setText(actionText: String) {
        // Uppercasing uses the device's default locale, so the result can depend on it. For
        // example, "i" becomes a dotted capital under Turkish.
        binding.roundedActionButtonTextView.text = actionText.uppercase(Locale.getDefault())
    }

    fun setTextColor(color: Int) {
        // color is a color resource id, not a color value, and it is resolved here through
        // ContextCompat.
        binding.roundedActionButtonTextView.setTextColor(ContextCompat.getColor(context, color))
    }

    fun setBackground(drawable: Int) {
        // drawable is a drawable resource id, and it replaces the background child's background,
        // not this view's.
        binding.parkoRoundedDrawableBackground.background = ContextCompat.getDrawable(context, drawable)
    }

    /**
     * Shows the spinner in place of the label. Paired with hideProgress, each sets both views, so
     * either call fully restores one state.
     */
    fun showProgress() {
        binding.roundedActionButtonProgress.visibility = VISIBLE
        binding.roundedActionButtonProgress.isEnabled = false
        binding.roundedActionButtonTextView.visibility = GONE
    }

    fun hideProgress() {
        binding.roundedActionButtonProgress.visibility = GONE
        binding.roundedActionButtonProgress.isEnabled = true
        binding.roundedActionButtonTextView.visibility = VISIBLE
    }

    /**
     * Animates scaleX and scaleY of the inner layout together, from their current values to scale.
     * The defaults give the 0.75 pressed size in 50 ms, and any listener gets the events of the
     * combined set.
     */
    fun scaleDown(scale: Float = 0.75f, duration: Long = 50L, listener: Animator.AnimatorListener? = null) {
        val scaleDownX = ObjectAnimator.ofFloat(binding.parkoRoundedDrawableLayout, "scaleX", scale)
        val scaleDownY = ObjectAnimator.ofFloat(binding.parkoRoundedDrawableLayout, "scaleY", scale)
        scaleDownX.duration = duration
        scaleDownY.duration = duration
        val scaleDown = AnimatorSet()
        listener?.let { scaleDown.addListener(listener) }
        scaleDown.play(scaleDownX).with(scaleDownY)
        scaleDown.start()
    }

    /**
     * Mirrors scaleDown but defaults to full size. Each call starts a new AnimatorSet on the same
     * properties.
     */
    fun scaleUp(scale: Float = 1f, duration: Long = 50L, listener: Animator.AnimatorListener? = null) {
        val scaleUpX = ObjectAnimator.ofFloat(binding.parkoRoundedDrawableLayout, "scaleX", scale)
        val scaleUpY = ObjectAnimator.ofFloat(binding.parkoRoundedDrawableLayout, "scaleY", scale)
        scaleUpX.duration = duration
        scaleUpY.duration = duration
        val scaleUp = AnimatorSet()
        listener?.let { scaleUp.addListener(listener) }
        scaleUp.play(scaleUpX).with(scaleUpY)
        scaleUp.start()
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)

        // A parent's enabled state does not pass to its children, so the background child that
        // holds the click and touch listeners is set too.
        binding.parkoRoundedDrawableBackground.isEnabled = enabled
    }
}
