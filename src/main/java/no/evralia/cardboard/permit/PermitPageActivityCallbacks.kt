/*
 * Interface through which the permit page view model reaches its activity. It covers starting page
 * loads and animations, purchase clicks, selection and analytics, and Android resources such as
 * availability text and category icons.
 */
package no.evralia.cardboard.permit

import android.graphics.drawable.Drawable
import no.evralia.cardboard.permit.domain.Availability
import no.evralia.cardboard.permit.domain.PermitCategoryType
import no.evralia.cardboard.permit.domain.PermitPageElement
import no.evralia.cardboard.utils.Action

/**
 * What PermitPageViewModel asks of the activity showing the pages.
 */
interface PermitPageActivityCallbacks {
    fun startLoadingNextPageFromNetwork(path: String)
    fun startPlayingNextPageAnimation()
    fun onClickActionTypePurchase(path: String?)
    fun getElementAvailabilityText(availability: Availability?): CharSequence?
    fun onPermitPageElementSelected(element: PermitPageElement)
    fun showMapButton(show: Boolean)
    fun logUserClickToAnalytics(element: PermitPageElement)
    fun getIconForCategory(type: PermitCategoryType?): Drawable?
    fun handleError(throwable: Throwable, retryAction: Action)
}
