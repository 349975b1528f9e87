/*
 * Shows a facility's products as tappable rows. The product list and the callbacks are fixed at
 * construction. Each row is built in code, with a title and an optional subtitle stacked on the
 * left and the price on the right, and a tap hands the product back through the callbacks.
 */
package no.evralia.cardboard.main.parkingfacility.view

import android.graphics.Typeface
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import no.evralia.cardboard.main.parking.start.price.CurrencyDecimalMode
import no.evralia.cardboard.main.parking.start.price.CurrencyFormatter
import no.evralia.cardboard.main.parkingfacility.interfaces.ParkingFacilityBottomSheetCallback
import no.evralia.cardboard.permit.domain.PermitPageElement
import no.evralia.cardboard.utils.convertDpToPixel
import no.evralia.cardboard.utils.setVisible

/** Rows of the products a facility sells: title, subtitle and price. A tap opens the product. */
class ParkingFacilityProductsAdapter(
    private val products: List<PermitPageElement>,
    private val callbacks: ParkingFacilityBottomSheetCallback
) : RecyclerView.Adapter<ParkingFacilityProductsAdapter.ProductViewHolder>() {

    class ProductViewHolder(val row: LinearLayout, val title: TextView, val subtitle: TextView, val price: TextView) :
        RecyclerView.ViewHolder(row)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
        val context = parent.context
        val padding = convertDpToPixel(12, context)
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            setPadding(0, padding, 0, padding)
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            isClickable = true
        }
        val texts = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val title = TextView(context).apply { setTypeface(typeface, Typeface.BOLD) }
        val subtitle = TextView(context)
        val price = TextView(context)
        texts.addView(title)
        texts.addView(subtitle)
        /**
         * A width of 0 with weight 1 gives the texts all the space the price does not need, which
         * puts the price at the row's right edge.
         */
        row.addView(texts, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        row.addView(price)
        return ProductViewHolder(row, title, subtitle, price)
    }

    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        val element = products[position]
        holder.title.text = element.title
        holder.subtitle.text = element.subtitle
        // Hidden for a null or blank subtitle, so no empty line sits under the title.
        holder.subtitle.setVisible(!element.subtitle.isNullOrBlank())
        // A product without priceCents shows no price. Otherwise the cents are formatted in
        // IF_NEEDED mode, which its enum describes as showing decimals only when the amount is not
        // whole. A new formatter is made on every bind.
        holder.price.text = element.priceCents?.let { CurrencyFormatter().formatCents(it, CurrencyDecimalMode.IF_NEEDED) } ?: ""
        // This is set on every bind because a recycled row would otherwise still open the product
        // it showed before.
        holder.row.setOnClickListener { callbacks.onElementClicked(element) }
    }

    override fun getItemCount(): Int = products.size
}
