/*
 * Shows one bottom-sheet body in either of two modes: a parking facility or a handicap info point
 * from a map layer. bindParkingFacility and bindHCInfoPoint each fill their own views, then switch
 * between the two groups with hideOrShowHCElements and hideOrShowParkingFacilityElements.
 * Distances and product clicks go through the callbacks field, so it must be assigned before
 * either bind method runs. Once the content is bound, updateBottomSheetHeightAndShow waits for a
 * layout pass, caps the scroll area's height and then runs the caller's show action.
 */
package no.evralia.cardboard.main.parkingfacility.view

import android.content.Context
import android.content.res.Resources
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.TypefaceSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import no.evralia.cardboard.databinding.ParkingFacilityDetailsViewBinding
import no.evralia.cardboard.main.parkingfacility.domain.MapLayer
import no.evralia.cardboard.main.parkingfacility.domain.MapLayer.Point.Properties.ColumbiaDisplayableValue
import no.evralia.cardboard.main.parkingfacility.domain.ParkingFacility
import no.evralia.cardboard.main.parkingfacility.imageViewer.ImageViewerActivity
import no.evralia.cardboard.main.parkingfacility.interfaces.ParkingFacilityBottomSheetCallback
import no.evralia.cardboard.utils.PermitCategoryIconSelector
import no.evralia.cardboard.utils.ViewTreeObserverCompat
import no.evralia.cardboard.utils.visibleIfMeaningfulText
import no.evralia.cardboard.view.action_button.ParkoFloatingActionButton
import no.evralia.parko.lund.R

class ParkingFacilityDetailsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Must be set before any bind call, because both read it and an unset lateinit throws
     * UninitializedPropertyAccessException.
     */
    lateinit var callbacks: ParkingFacilityBottomSheetCallback

    /**
     * Inflated with attachToParent true, so the layout's views become children of this
     * ConstraintLayout.
     */
    private val binding: ParkingFacilityDetailsViewBinding =
        ParkingFacilityDetailsViewBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Only bindParkingFacility writes this field, and bindHCInfoPoint leaves it holding the last
     * facility.
     */
    private var parkingFacility: ParkingFacility? = null


    fun addOrUpdateFloatingAction(button: ParkoFloatingActionButton) {
        binding.actionContentContainer.addOrUpdateFloatingAction(button)
    }

    fun addOrUpdateFloatingActions(buttons: List<ParkoFloatingActionButton>) {
        binding.actionContentContainer.addOrUpdateFloatingActions(buttons)
    }

    /**
     * Only changes the given button's visibility and does not check that the button was added
     * through the container.
     */
    fun hideOrShowFloatingAction(actionButton: ParkoFloatingActionButton, show: Boolean) {
        actionButton.visibility = if (show) VISIBLE else GONE
    }

    fun bindParkingFacility(parkingFacility: ParkingFacility) {
        if (this.parkingFacility != parkingFacility) {
            this.parkingFacility = parkingFacility
        }

        binding.parkingFacilityName.text = parkingFacility.name
        binding.parkingFacilityAddress.text = parkingFacility.address
        binding.parkingFacilityAddress.visibleIfMeaningfulText()
        binding.parkingFacilityDistanceTo.text = callbacks.getFormattedDistanceForLocation(parkingFacility.latLng)
        binding.parkingFacilityDistanceTo.visibleIfMeaningfulText()
        binding.parkingFacilityIcon.setImageDrawable(
            ContextCompat.getDrawable(
                context,
                PermitCategoryIconSelector.getMapIconResource(parkingFacility.offerType)
            )
        )

        // The sections are filled before the group toggles run, because
        // hideOrShowParkingFacilityElements(show = true) leaves descriptionAndCapacityContainer as
        // setPriceInfoAndDescription decided it.
        setAvailabilityCapacityInfo(parkingFacility)
        setPriceInfoAndDescription(parkingFacility)
        setProducts(parkingFacility)
        // Hides the handicap views in case a point was bound earlier.
        hideOrShowHCElements(show = false)
        hideOrShowParkingFacilityElements(show = true)
    }

    /**
     * Capacity is shown only next to availability. Availability 5 with capacity 20 uses the
     * combined string; with capacity null, only the availability sub-title is used. When
     * availability is null, both texts are cleared.
     */
    private fun setAvailabilityCapacityInfo(parkingFacility: ParkingFacility) {
        val availability = parkingFacility.availability
        if (availability != null) {
            binding.parkingFacilityAvailabilityCapacityLabel.setText(R.string.parking_facility_availabilty_capacity_info_label)

            val capacity = parkingFacility.capacity
            val availabilityCapacityInfo =
                if (capacity != null)
                    context.getString(
                        R.string.parking_facility_availabilty_capacity_info,
                        availability,
                        capacity
                    )
                else
                    context.getString(R.string.parking_facility_availabilty_info_sub_title, availability)

            binding.parkingFacilityAvailabilityCapacityInfo.text = availabilityCapacityInfo
        } else {
            binding.parkingFacilityAvailabilityCapacityLabel.text = null
            binding.parkingFacilityAvailabilityCapacityInfo.text = null
        }
        binding.parkingFacilityAvailabilityCapacityLabel.visibleIfMeaningfulText()
        binding.parkingFacilityAvailabilityCapacityInfo.visibleIfMeaningfulText()
    }

    /**
     * Hides descriptionAndCapacityContainer whenever none of its children ends up visible after
     * the texts are set.
     */
    private fun setPriceInfoAndDescription(parkingFacility: ParkingFacility) {
        // Price text alone is enough to show the label. With no price, the description decides:
        // price null and description "Free" gives true, while both null or empty gives false.
        val descriptionShown = if (parkingFacility.priceInformation.isNullOrEmpty()) parkingFacility.description.isNullOrEmpty().not() else true
        binding.parkingFacilityInfoLabel.visibility = if (descriptionShown) VISIBLE else GONE

        binding.parkingFacilityPriceInfo.text = parkingFacility.priceInformation
        binding.parkingFacilityPriceInfo.visibleIfMeaningfulText()

        binding.parkingFacilityDescription.text = parkingFacility.description
        binding.parkingFacilityDescription.visibleIfMeaningfulText()

        // The container is only shown when at least one of its children is visible
        var containerVisibility = GONE
        // The label's visibility is set above, so it counts here. setAvailabilityCapacityInfo runs
        // earlier in bindParkingFacility, so any of its views inside this container are already
        // settled.
        for (view in binding.descriptionAndCapacityContainer.children) {
            if (view.visibility == VISIBLE) {
                containerVisibility = VISIBLE
            }
        }
        binding.descriptionAndCapacityContainer.visibility = containerVisibility
    }

    private fun setProducts(parkingFacility: ParkingFacility) {
        // Both a null productOffer and an empty products list hide the products section.
        parkingFacility.productOffer?.let {
            if (it.products.isNotEmpty()) {
                binding.parkingFacilityProductsContainer.visibility = VISIBLE
                binding.parkingFacilityProductsTitle.text = it.title
                // A new layout manager and adapter are made on every bind, so the list reflects
                // only the latest facility's products.
                binding.parkingFacilityProductsList.layoutManager = LinearLayoutManager(context)
                binding.parkingFacilityProductsList.adapter = ParkingFacilityProductsAdapter(it.products, callbacks)
            } else {
                binding.parkingFacilityProductsContainer.visibility = GONE
            }
        } ?: run {
            binding.parkingFacilityProductsContainer.visibility = GONE
        }
    }

    /**
     * If properties or its fields are null, nothing is changed and the view stays in whatever mode
     * it was in before.
     */
    fun bindHCInfoPoint(hcInfoPoint: MapLayer.Point) {
        hcInfoPoint.properties?.let { properties ->
            properties.fields?.let { propertyFields ->

                binding.handicapFacilityDistanceTo.text = callbacks.getFormattedDistanceForLocation(hcInfoPoint.coordinates.toLatLng())
                binding.handicapFacilityDistanceTo.visibleIfMeaningfulText()

                binding.handicapFacilityIcon.setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.ic_handicap_drawer
                    )
                )

                // A null address leaves the name empty.
                binding.handicapFacilityName.text = properties.address?.value

                val information = properties.information
                // The caption and value are shown together only when the value is non-null, even
                // if the caption is null.
                if (information?.value != null) {
                    binding.handicapFacilityInfoLabel.text = information.caption
                    binding.handicapFacilityInfo.text = information.value
                    binding.handicapFacilityInfoLabel.visibility = VISIBLE
                    binding.handicapFacilityInfo.visibility = VISIBLE
                } else {
                    binding.handicapFacilityInfoLabel.visibility = GONE
                    binding.handicapFacilityInfo.visibility = GONE
                }

                // A null images list hides the section, but an empty list still shows the grid,
                // with zero items.
                properties.images?.let { imageUrls ->
                    binding.handicapFacilityImagesGrid.adapter = ParkingFacilityDetailsViewImageAdapter(imageUrls, context)
                    // The viewer receives the whole URL list plus the tapped position.
                    binding.handicapFacilityImagesGrid.setOnItemClickListener { _, _, position: Int, _ ->
                        ContextCompat.startActivity(context, ImageViewerActivity.createLaunchIntent(context, imageUrls, position), null)
                    }

                    binding.handicapFacilityImagesGrid.visibility = VISIBLE
                    binding.handicapFacilityImagesSection.visibility = VISIBLE
                } ?: run {
                    binding.handicapFacilityImagesGrid.visibility = GONE
                    binding.handicapFacilityImagesSection.visibility = GONE
                }

                // Clears the fields from the previous bind so repeated calls don't stack rows.
                binding.handicapInfoFieldsContainer.removeAllViews()
                propertyFields.forEach { displayableValue ->
                    createInfoFieldTextView(displayableValue)
                }

                // Hidden here directly because this path never calls setProducts.
                binding.parkingFacilityProductsContainer.visibility = GONE
                hideOrShowHCElements(show = true)
                hideOrShowParkingFacilityElements(show = false)
            }
        }
    }

    /**
     * Builds one row as "caption value", with the caption and the following space in black medium
     * type and the value in regular type. For caption "Type" (4 characters) and value "A", the
     * text is "Type A" (length 6): span 0 to 5 covers "Type " and span 5 to 6 covers "A".
     */
    private fun createInfoFieldTextView(displayableValue: ColumbiaDisplayableValue) {
        val columbiaTextSpannable = SpannableString("${displayableValue.caption} ${displayableValue.value}")
        columbiaTextSpannable.setSpan(ForegroundColorSpan(0xFF000000.toInt()), 0, displayableValue.caption.length + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        columbiaTextSpannable.setSpan(TypefaceSpan("sans-serif-medium"), 0, displayableValue.caption.length + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        columbiaTextSpannable.setSpan(TypefaceSpan("sans-serif"), displayableValue.caption.length + 1, columbiaTextSpannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        TextView(binding.root.context).apply {
            // getDimension already returns pixels, so the unit is PX to avoid scaling the size a
            // second time.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_size_small_plus))
            setText(columbiaTextSpannable, TextView.BufferType.SPANNABLE)
        }.also(binding.handicapInfoFieldsContainer::addView)
    }

    private fun hideOrShowHCElements(show: Boolean) {
        val visibility = if (show) VISIBLE else GONE
        binding.handicapFacilityHeader.visibility = visibility
        binding.handicapDescriptionContainer.visibility = visibility
        binding.handicapInfoFieldsContainer.visibility = visibility
    }

    private fun hideOrShowParkingFacilityElements(show: Boolean) {
        val visibility = if (show) VISIBLE else GONE
        binding.parkingFacilityHeader.visibility = visibility
        // Only hides the container. When showing, its visibility stays as
        // setPriceInfoAndDescription computed it from its children.
        if (!show) binding.descriptionAndCapacityContainer.visibility = visibility
    }

    /**
     * Defers the work to the next global layout so the content container's measuredHeight includes
     * what was just bound. If no layout pass happens, show is never called.
     */
    fun updateBottomSheetHeightAndShow(show: () -> Unit) {
        this.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {

            override fun onGlobalLayout() {
                // Limit the scroll view to two thirds of the screen height
                val maxScrollViewHeight = (Resources.getSystem().displayMetrics.heightPixels * 0.66).toInt()
                if (binding.parkingFacilityBottomSheetContentContainer.measuredHeight > maxScrollViewHeight) {
                    binding.parkingFacilityBottomSheetScrollView.layoutParams.height = maxScrollViewHeight
                } else {
                    binding.parkingFacilityBottomSheetScrollView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
                binding.parkingFacilityBottomSheetScrollView.requestLayout()

                // Removing the listener makes it run once per call. Without this, show would fire
                // again on every later layout.
                ViewTreeObserverCompat.removeOnGlobalLayoutListener(this@ParkingFacilityDetailsView, this)

                // Runs after requestLayout has only been queued, so the new height is applied in
                // the next pass.
                show()
            }
        })
    }
}
