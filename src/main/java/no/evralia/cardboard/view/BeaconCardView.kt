/*
 * Inflates the beacon card layout into this LinearLayout and gives both buttons fixed labels and
 * black text at construction. bindBeaconConfig later fills the title and body from the config's
 * beacon event and sends button taps to the config's callbacks.
 */
package no.evralia.cardboard.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.annotation.AttrRes
import androidx.core.content.ContextCompat
import no.evralia.cardboard.databinding.BeaconCardBinding
import no.evralia.cardboard.main.home.config.BeaconCardConfig
import no.evralia.parko.lund.R

class BeaconCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Passing this with attachToParent true makes the inflated layout a child of this view, so the
     * binding needs no extra addView.
     */
    private val binding: BeaconCardBinding =
        BeaconCardBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        initButtons()
    }

    private fun initButtons() {
        binding.beaconCardActionButton.text = context.getString(R.string.beacon_info_card_action_button_text)
        binding.beaconCardActionButton.setTextColor(ContextCompat.getColor(context, R.color.black))

        binding.beaconCardCloseButton.text = context.getString(R.string.card_hide_cap)
        binding.beaconCardCloseButton.setTextColor(ContextCompat.getColor(context, R.color.black))
    }

    /**
     * Each call replaces both click listeners, so the card always acts on the latest config it was
     * given; the button labels stay as init set them.
     */
    fun bindBeaconConfig(beaconCardConfig: BeaconCardConfig) {
        binding.beaconCardTitle.text = beaconCardConfig.beaconEvent.subject
        binding.beaconCardContent.text = beaconCardConfig.beaconEvent.text

        binding.beaconCardActionButton.setOnClickListener { beaconCardConfig.onActionListener.invoke() }
        binding.beaconCardCloseButton.setOnClickListener { beaconCardConfig.onCloseListener.invoke() }
    }
}
