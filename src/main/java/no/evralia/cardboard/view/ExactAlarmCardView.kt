/*
 * Shows a tappable banner card for the exact alarm permission. init sets a default title from
 * resources, and bindExactAlarmBannerConfig replaces it with the config's text and wires a tap to
 * the config's action and an analytics event.
 */
package no.evralia.cardboard.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.annotation.AttrRes
import no.evralia.cardboard.databinding.ExactAlarmBannerCardBinding
import no.evralia.cardboard.firebaseanalytics.FbAnalytics
import no.evralia.cardboard.main.home.config.ExactAlarmBannerCardConfig
import no.evralia.parko.lund.R

class ExactAlarmCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val binding: ExactAlarmBannerCardBinding =
        ExactAlarmBannerCardBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        binding.exactAlarmBannerCard.text =
            context.getString(R.string.exact_alarm_permission_reminder_title)
    }

    /**
     * Each call replaces both the text and the click listener, so only the most recent config
     * reacts to taps.
     */
    fun bindExactAlarmBannerConfig(exactAlarmBannerCardConfig: ExactAlarmBannerCardConfig) {
        binding.exactAlarmBannerCard.text = exactAlarmBannerCardConfig.text
        // The config action runs first and the analytics event is logged after it, once per tap.
        binding.exactAlarmBannerCard.setOnClickListener {
            exactAlarmBannerCardConfig.onActionListener.invoke()
            FbAnalytics.logExactAlarmMessagePressed(context)
        }
    }
}
