/*
 * Shows a drawer menu entry that summarizes a profile. A list of field definitions is read by
 * position into name, address, post code, city and email. The view then shows either an
 * empty-state view or the content rows, with blank rows hidden. setProfileFields replaces the
 * stored list and rebinds at once, while setMenuClickListener reports this view's own id when the
 * container is tapped.
 */
package no.evralia.cardboard.main

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import no.evralia.cardboard.databinding.ProfileDrawerMenuItemBinding
import no.evralia.cardboard.input.field.InputFieldDefinition

class ProfileDrawerMenuItem(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {
    private val binding = ProfileDrawerMenuItemBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Holds the last list given to setProfileFields; it is cleared and refilled on each call, so
     * bindFields never mixes entries from two lists.
     */
    private val profileFields: MutableList<InputFieldDefinition> by lazy { mutableListOf<InputFieldDefinition>() }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    fun setMenuClickListener(clickListener: MenuClickListener) {
        // The listener receives this view's own id, which lets one listener tell several menu
        // items apart.
        binding.drawerMenuContainer.setOnClickListener { clickListener.onMenuItemClick(id) }
    }

    fun setProfileFields(list: List<InputFieldDefinition>) {
        profileFields.clear()
        profileFields.addAll(list)
        bindFields()
    }

    private fun bindFields() {
        // An empty list returns without touching visibility, so the views keep whatever state the
        // previous bind left.
        if (profileFields.isNotEmpty()) {
            var profileName: String? = null
            var addressName: String? = null
            var postCode: String? = null
            var city: String? = null
            var email: String? = null
            // Values are taken by position only: index 0 is the name, 1 the address, 2 the post
            // code, 3 the city and 4 the email. Entries past index 4 are ignored, and a shorter
            // list leaves the rest null.
            profileFields.forEachIndexed { index, inputFieldDefinition ->
                when (index) {
                    0 -> profileName = inputFieldDefinition.fieldValue
                    1 -> addressName = inputFieldDefinition.fieldValue
                    2 -> postCode = inputFieldDefinition.fieldValue
                    3 -> city = inputFieldDefinition.fieldValue
                    4 -> email = inputFieldDefinition.fieldValue
                }
            }
            // If all five values are null or blank, the empty view replaces the content and no row
            // text is set.
            if (listOf(
                    profileName,
                    addressName,
                    postCode,
                    city,
                    email
                ).all { it.isNullOrBlank() }
            ) {
                binding.profileEmptyView.visibility = View.VISIBLE
                binding.profileContent.visibility = View.GONE
                return
            }
            binding.profileEmptyView.visibility = View.GONE
            binding.profileContent.visibility = View.VISIBLE

            // Post code "1234" and city "Town" give "1234, Town", only a city gives "Town", and
            // both blank give null, which hides that row.
            val postCodeAndCity = when {
                postCode.isNullOrBlank() && city.isNullOrBlank() -> null
                postCode.isNullOrBlank() -> city
                city.isNullOrBlank() -> postCode
                else -> "$postCode, $city"
            }
            setTextAndVisibility(profileName, binding.profileNameView)
            setTextAndVisibility(addressName, binding.addressNameView)
            setTextAndVisibility(postCodeAndCity, binding.postCodeAndCityView)
            setTextAndVisibility(email, binding.emailView)
        }
    }

    private fun setTextAndVisibility(
        text: String?,
        view: TextView
    ) {
        view.text = text
        // Blank or null text hides the row entirely instead of leaving an empty line.
        view.visibility = if (text.isNullOrBlank()) View.GONE else View.VISIBLE
    }
}
