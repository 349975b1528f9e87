package no.evralia.cardboard.view.action_button

interface ActionContentPagerListener {
    /**
     * Shows the arrow that leads to the next page of action buttons.
     */
    fun configureMoreActionsButton(visible: Boolean)
}
