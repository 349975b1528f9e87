/*
 * Builds a card header of an icon, a title and a subtitle, which can be set from XML attributes or
 * at run time. The constructor inflates the layout, and then, only when XML attributes are given,
 * it reads them and passes them to the same public setters that callers use.
 */
package no.evralia.cardboard.view.cards

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import androidx.appcompat.content.res.AppCompatResources
import no.evralia.cardboard.R
import no.evralia.cardboard.databinding.ParkoCardHeaderViewBinding

class ParkoCardHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * The layout is inflated and attached to this LinearLayout at construction, so every setter
     * can use the binding straight away.
     */
    private val binding = ParkoCardHeaderViewBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        // With no attributes, for example when built in code, nothing is read and the icon stays
        // as the layout defines it.
        if (attrs != null) {
            applyTextAttributes(context, attrs)
        }
    }

    private fun applyTextAttributes(context: Context, attrs: AttributeSet) {
        var typeArray = context.obtainStyledAttributes(attrs, R.styleable.ParkoCardHeaderView, 0, 0)
        typeArray.getString(R.styleable.ParkoCardHeaderView_headerTitle)?.let { title ->
            setTitle(title)
        }
        typeArray.getString(R.styleable.ParkoCardHeaderView_headerSubTitle)?.let { subTitle ->
            setSubTitle(subTitle)
        }
        // Unlike title and subtitle, the icon is always set: when headerIcon is missing, the
        // ic_products_permit drawable is used.
        setIcon(
            typeArray.getResourceId(
                R.styleable.ParkoCardHeaderView_headerIcon,
                no.evralia.parko.lund.R.drawable.ic_products_permit
            )
        )
        // The TypedArray is recycled only after all three attributes have been read.
        typeArray.recycle()
    }

    /**
     * Takes a drawable resource id and resolves it through AppCompatResources, which can also load
     * vector drawables.
     */
    fun setIcon(icon: Int) {
        binding.headerIcon.setImageDrawable(AppCompatResources.getDrawable(context, icon))
    }

    fun setTitle(title: String) {
        binding.headerTitle.text = title
    }

    fun setSubTitle(subTitle: CharSequence) {
        binding.headerSubTitle.text = subTitle
    }

    /**
     * Expects a resolved ARGB colour value, not a colour resource id.
     */
    fun setSubTitleColor(@ColorInt color: Int) {
        binding.headerSubTitle.setTextColor(color)
    }

}
