/*
 * Shows a row of action buttons inside an inner container, taken from either a start-aligned or a
 * centered layout depending on isGravityStart. Floating buttons are appended one at a time or in
 * bulk, and bulk updates put product-shop buttons at the front. Rounded buttons grow in and shrink
 * out through scale animations on the button itself. After each bulk update, a one-shot
 * global-layout listener sets each floating button to a quarter of this view's measured width.
 * Every method reads and changes the same actionButtonContainer, which init must find before
 * anything else runs.
 */
package no.evralia.cardboard.view.action_button

import android.animation.Animator
import android.animation.LayoutTransition
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.core.view.children

import no.evralia.cardboard.R
import no.evralia.cardboard.main.home.config.ActionButtonType
import no.evralia.cardboard.utils.ViewTreeObserverCompat

/**
 * isGravityStart only selects which layout is inflated. XML inflation calls the (Context,
 * AttributeSet) overload, so views built from XML always get the centered layout.
 */
class ActionContentContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    isGravityStart: Boolean = false
): LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Inner LinearLayout from the inflated layout that actually holds the buttons. Every add,
     * remove, lookup and count goes through it, not through this view's own children.
     */
    private val actionButtonContainer: LinearLayout

    init {
        val layoutRes = if (isGravityStart) {
            R.layout.action_content_container_gravity_start
        } else {
            R.layout.action_content_container_gravity_center
        }
        LayoutInflater.from(context).inflate(layoutRes, this)
        actionButtonContainer = findViewById(R.id.actionButtonContainer)

        // Only XML inflation passes attrs, so dummy buttons can only come from that path, and only
        // in the layout editor.
        attrs?.let { applyDummyTextAttributes(context, it) }
        // Registered here so that the first floating buttons, including a dummy back button, get
        // their width after the first layout pass.
        updateButtonWidths()
    }

    private fun applyDummyTextAttributes(context: Context, attrs: AttributeSet) {
        // dummyBackButton defaults to true, so the preview shows a Back button unless the
        // attribute turns it off. A rounded button appears only when dummyActionButton has text.
        if (isInEditMode) {
            val attributes = context.obtainStyledAttributes(attrs, R.styleable.ActionContentContainer, 0, 0)
            if (attributes.getBoolean(R.styleable.ActionContentContainer_dummyBackButton, true)) {
                addOrUpdateFloatingAction(ParkoFloatingActionButton(context).apply {
                    setText("Back")
                    setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_btn_back))
                })
            }
            attributes.getString(R.styleable.ActionContentContainer_dummyActionButton)?.let {
                addRoundedActionButton(ParkoRoundedActionButton(context).apply {
                    setText(it)
                    hideProgress()
                })
            }

            // The TypedArray is recycled after the last read. Reading from it after this point is
            // not valid.
            attributes.recycle()
        }
    }

    /**
     * Sizing waits for the next global layout, when measuredWidth is known. The listener removes
     * itself after one run, so each call sizes the buttons once.
     */
    private fun updateButtonWidths() {
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // For example, a 1081 px container gives each floating button 1081 / 4 = 270 px,
                // whatever the number of buttons. Rounded buttons keep their own params.
                val maxWidth = measuredWidth / 4 // To support at least 4 buttons
                actionButtonContainer.children.forEach {
                    if (it is ParkoFloatingActionButton) {
                        // LayoutParams resolves to LinearLayout.LayoutParams, which matches
                        // actionButtonContainer. Any weight or margin the button had before is
                        // replaced.
                        val params = LayoutParams(maxWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
                        it.layoutParams = params
                    }
                }
                ViewTreeObserverCompat.removeOnGlobalLayoutListener(this@ActionContentContainer, this)
            }
        })
    }

    fun hideBackground() {
        actionButtonContainer.background = null
    }

    /**
     * A new LayoutTransition is set before each add so that the insertion animates. The button
     * must not already have a parent, because ViewGroup.addView rejects views that are attached
     * elsewhere.
     */
    fun addOrUpdateFloatingAction(actionButton: ParkoFloatingActionButton) {
        val transition = LayoutTransition()
        actionButtonContainer.layoutTransition = transition
        actionButtonContainer.addView(actionButton)
    }

    fun addRoundedActionButton(actionButton: ParkoRoundedActionButton) {
        // This exact instance is already a child, so it is not added twice and its animation does
        // not restart.
        if (isRoundedActionButtonPresent(actionButton)) {
            return
        }
        // A zero-length collapse to scale 0 makes the 200 ms grow start from nothing. The view is
        // only added when that grow starts.
        actionButton.scaleDown(0f, 0)
        actionButton.scaleUp(duration = 200, listener = object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) { }

            override fun onAnimationCancel(animation: Animator?) { }

            override fun onAnimationEnd(animation: Animator?) { }

            override fun onAnimationStart(animation: Animator?) {
                actionButtonContainer.addView(actionButton)
            }
        })
    }

    fun removeRoundedActionButton(actionButton: ParkoRoundedActionButton) {
        // A button that is not in the container is ignored. Otherwise it shrinks to 0 over 200 ms
        // and is removed only when the shrink ends, so it still counts as present until then.
        if (isRoundedActionButtonPresent(actionButton)) {
            actionButton.scaleDown(0f, 200, object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator?) {}

                override fun onAnimationRepeat(animation: Animator?) {}

                override fun onAnimationEnd(animation: Animator?) {
                    actionButtonContainer.removeView(actionButton)
                }

                override fun onAnimationCancel(animation: Animator?) {}

            })
        }
    }

    /**
     * Only ParkoRoundedActionButton children are considered, and they are matched with ==, which
     * calls equals.
     */
    private fun isRoundedActionButtonPresent(button: ParkoRoundedActionButton): Boolean {
        if (actionButtonContainer.childCount > 0) {
            for (i in 0..(actionButtonContainer.childCount - 1)) {
                val itemView = actionButtonContainer.getChildAt(i)
                if (itemView is ParkoRoundedActionButton && button == itemView) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Returns the first rounded button in child order, or null when the container is empty or
     * holds only floating buttons.
     */
    fun getFirstRoundedActionButton(): ParkoRoundedActionButton? {
        if (actionButtonContainer.childCount > 0) {
            for (i in 0..(actionButtonContainer.childCount - 1)) {
                val itemView = actionButtonContainer.getChildAt(i)
                if (itemView is ParkoRoundedActionButton) {
                    return itemView
                }
            }
        }
        return null
    }

    fun addOrUpdateFloatingActions(updatedActionButtons: List<ParkoFloatingActionButton>) {
        var removedShopButton = false
        if (actionButtonContainer.childCount > 0) {
            // Walking backwards keeps the indices of children not yet visited valid while
            // removing. A forward walk would skip the child that follows each removed one.
            for (i in (actionButtonContainer.childCount - 1) downTo 0) {
                val itemView = actionButtonContainer.getChildAt(i)
                if (itemView is ParkoFloatingActionButton && itemView.getButtonType() == ActionButtonType.PRODUCT_SHOP) {
                    actionButtonContainer.removeView(itemView)
                    removedShopButton = true
                }
            }
        }

        updatedActionButtons.forEach { actionButton ->
            if (actionButton.getButtonType() == ActionButtonType.PRODUCT_SHOP) {
                if (removedShopButton) {
                    // When a shop button was just removed, the transition is cleared so its
                    // replacement appears at index 0 without animating.
                    actionButtonContainer.layoutTransition = null
                }
                // Index 0 puts shop buttons ahead of all others. Two shop buttons in one list end
                // up in reverse list order, because each one goes to the front.
                actionButtonContainer.addView(actionButton, 0)
            } else {
                // Non-shop buttons are appended after the existing children. Existing non-shop
                // buttons are not removed, so this list adds to them.
                val transition = LayoutTransition()
                actionButtonContainer.layoutTransition = transition
                actionButtonContainer.addView(actionButton)
            }
        }
        // Buttons added above get their quarter width after the next layout pass.
        updateButtonWidths()
    }

    /**
     * Counts floating and rounded buttons alike, including a rounded one that is still shrinking
     * before its removal.
     */
    fun isEmpty() = actionButtonContainer.childCount == 0
}
