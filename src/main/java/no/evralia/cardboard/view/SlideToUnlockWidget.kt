/*
 * Stacks a centred label, a SeekBar running from 0 to 100 and a hidden ProgressBar in one frame.
 * Only releasing the slider decides anything: at the maximum the unlock listener runs, and
 * anywhere else the slider jumps back to 0. After an unlock the slider stays at the end. The host
 * can call showProgress while its action runs and reset afterwards to return the slider to the
 * start.
 */
package no.evralia.cardboard.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView

/**
 * A slider that must be dragged all the way to the end to unlock (e.g. open a gate). Released
 * earlier, it springs back.
 */
class SlideToUnlockWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ProgressView {

    private val label = TextView(context).apply { gravity = Gravity.CENTER }
    private val slider = SeekBar(context).apply { max = 100 }
    private val progressBar = ProgressBar(context).apply { visibility = GONE }
    private var onUnlockListener: (() -> Unit)? = null

    init {
        addView(label, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(slider, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(progressBar, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        slider.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // Only a full drag counts. For example, releasing at 99 resets the slider to 0.
                // With no listener set, a full drag does nothing and the slider stays at the end.
                if (seekBar.progress >= seekBar.max) {
                    onUnlockListener?.invoke()
                } else {
                    seekBar.progress = 0
                }
            }
        })
    }

    fun setText(text: String?) {
        label.text = text
    }

    fun setOnUnlockListener(listener: (() -> Unit)?) {
        onUnlockListener = listener
    }

    /**
     * Moves the slider back to the start, e.g. after a failed unlock.
     */
    fun reset() {
        // Brings the slider back and enables it before moving it to 0.
        showProgress(false)
        slider.progress = 0
    }

    override fun showProgress(show: Boolean) {
        progressBar.visibility = if (show) VISIBLE else GONE
        // INVISIBLE rather than GONE keeps the slider's space in the layout while the spinner
        // shows. Disabling it stops it from being dragged meanwhile.
        slider.visibility = if (show) INVISIBLE else VISIBLE
        slider.isEnabled = !show
    }
}
