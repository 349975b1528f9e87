/*
 * Holds the banner text and action callback for the exact-alarm card in the home list. It reports
 * itself as not static, so the list manager's dynamic clear removes it.
 */
package no.evralia.cardboard.main.home.config

class ExactAlarmBannerCardConfig(
        val text: String,
        val onActionListener: () -> Unit
) : CardViewListConfig() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ExactAlarmBannerCardConfig) return false

        if (text != other.text) return false
        // The listener takes part in equality, so two banners with the same text match only if
        // their listeners are also equal.
        if (onActionListener != other.onActionListener) return false

        return true
    }

    override fun hashCode(): Int {
        var result = text.hashCode()
        result = 31 * result + onActionListener.hashCode()
        return result
    }

    override fun toString(): String {
        return "ExactAlarmBannerCardConfig(text=$text, onActionListener=$onActionListener)"
    }

    /**
     * Returning false lets CardViewListDataManager.removeAllDynamicsInList remove this card when
     * dynamic content is cleared.
     */
    override fun isStatic(): Boolean {
        return false
    }
}
