package no.evralia.cardboard.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.SeekBar

/**
 * A slider that unlocks something (e.g. opens a gate); it shows progress while the unlock runs.
 */
class SlideToUnlockWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ProgressView {

    private val slider = SeekBar(context).apply { max = 100 }
    private val progressBar = ProgressBar(context).apply { visibility = GONE }

    init {
        addView(slider, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(progressBar, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    /**
     * Moves the slider back to the start, e.g. after a failed unlock.
     */
    fun reset() {
        showProgress(false)
        slider.progress = 0
    }

    override fun showProgress(show: Boolean) {
        progressBar.visibility = if (show) VISIBLE else GONE
        slider.visibility = if (show) INVISIBLE else VISIBLE
        slider.isEnabled = !show
    }
}
