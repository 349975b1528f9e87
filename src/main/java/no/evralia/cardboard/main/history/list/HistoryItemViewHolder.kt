/*
 * Binds one order history entry into a list row: an optional month header, a category icon, a
 * title with the category in bold, the formatted price, the acquired date, and a row click
 * forwarded to the presenter. The header appears only on items flagged as the first of their
 * month. It reads either the this-month string or a capitalized month name, with the year added
 * outside the current year. Date comparisons use Calendar in the default locale against the
 * current time.
 */
package no.evralia.cardboard.main.history.list

import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.util.Calendar
import java.util.Date
import java.util.Locale
import no.evralia.cardboard.databinding.HistoryListItemBinding
import no.evralia.cardboard.main.history.domain.OrderHistoryItem
import no.evralia.cardboard.main.parking.start.price.CurrencyDecimalMode
import no.evralia.cardboard.main.parking.start.price.CurrencyFormatter
import no.evralia.cardboard.permit.domain.PermitCategory
import no.evralia.cardboard.permit.domain.PermitCategoryType
import no.evralia.cardboard.utils.PermitCategoryIconSelector
import no.evralia.cardboard.utils.date.DateFormatter
import no.evralia.parko.lund.R

class HistoryItemViewHolder(private val itemBinding: HistoryListItemBinding) : RecyclerView.ViewHolder(itemBinding.root) {
    /**
     * Chooses which single Calendar field isThis compares with the current date.
     */
    enum class DateCriteria {
        MONTH, YEAR
    }

    fun bindHistoryItem(historyItem: OrderHistoryItem, currencyFormatter: CurrencyFormatter, presenter: HistoryActivityContract.Presenter) {
        populateContent(currencyFormatter, historyItem)
        setOnClickListeners(historyItem, presenter)
    }

    private fun populateContent(currencyFormatter: CurrencyFormatter, historyItem: OrderHistoryItem) {
        configureHeader(historyItem)
        setTypeIcon(historyItem.permitCategory)
        setTitle(historyItem.permitCategory.name, historyItem.name)
        setSubtitle(formatPrice(currencyFormatter, historyItem.price))
        setDate(historyItem.aquiredDate)
    }

    private fun configureHeader(historyItem: OrderHistoryItem) {
        if (historyItem.isFirstItemInMonth) {
            itemBinding.historyHeaderContainer.visibility = View.VISIBLE
            itemBinding.historyHeaderTextView.visibility = View.VISIBLE
            // Both checks are needed because MONTH alone matches the same month of any year.
            if (isThis(DateCriteria.MONTH, historyItem.aquiredDate) && isThis(DateCriteria.YEAR, historyItem.aquiredDate)) {
                itemBinding.historyHeaderTextView.text = itemBinding.root.context.getString(R.string.order_history_header_this_month)
            } else {
                var header = DateFormatter.getMonth(historyItem.aquiredDate)
                if (!isThis(DateCriteria.YEAR, historyItem.aquiredDate)) {
                    header += " " + getYear(historyItem.aquiredDate)
                }
                // Only the first character is uppercased: for an earlier year, a month text
                // "march" becomes "march <year>" and then "March <year>".
                header = header.substring(0, 1).uppercase(Locale.ROOT) + header.substring(1)
                itemBinding.historyHeaderTextView.text = header
            }
        } else {
            itemBinding.historyHeaderContainer.visibility = View.GONE
            itemBinding.historyHeaderTextView.visibility = View.GONE
        }
    }

    private fun getYear(date: Date?): String {
        val dateCalendar = Calendar.getInstance(Locale.getDefault())
        dateCalendar.time = date
        return dateCalendar.get(Calendar.YEAR).toString()
    }

    /**
     * A null date never counts as current, and each call builds fresh calendars, so the result
     * follows the clock at bind time.
     */
    private fun isThis(criteria: DateCriteria, date: Date?): Boolean {
        if (date == null) {
            return false
        }
        val dateCalendar = Calendar.getInstance(Locale.getDefault())
        dateCalendar.time = date
        val nowCalendar = Calendar.getInstance(Locale.getDefault())
        nowCalendar.time = Date(System.currentTimeMillis())
        return when (criteria) {
            DateCriteria.MONTH -> dateCalendar[Calendar.MONTH] == nowCalendar[Calendar.MONTH]
            DateCriteria.YEAR -> dateCalendar[Calendar.YEAR] == nowCalendar[Calendar.YEAR]
        }
    }

    /**
     * A null price yields null, which setSubtitle treats like an empty string and hides the
     * subtitle line.
     */
    private fun formatPrice(currencyFormatter: CurrencyFormatter, price: Double?): String? {
        return price?.let { currencyFormatter.format(it, CurrencyDecimalMode.PRECISE) }
    }

    private fun setTypeIcon(permitCategory: PermitCategory?) {
        // INVISIBLE keeps the icon's space in the layout, both for unknown categories and when no
        // drawable is found.
        if (permitCategory == null || permitCategory.type == PermitCategoryType.UNKNOWN) {
            itemBinding.historyListItemTypeIcon.visibility = View.INVISIBLE
        } else {
            val context = itemBinding.historyListItemTypeIcon.context
            val drawable = PermitCategoryIconSelector.getListIconDrawable(permitCategory.type, context)
            if (drawable != null) {
                itemBinding.historyListItemTypeIcon.setImageDrawable(drawable)
                itemBinding.historyListItemTypeIcon.visibility = View.VISIBLE
            } else {
                itemBinding.historyListItemTypeIcon.visibility = View.INVISIBLE
            }
        }
    }

    private fun setTitle(category: String, title: String) {
        val formattedText = "$category, $title"
        val spannableString = SpannableString(formattedText)
        // The span ends at category.length + 1 to take in the comma: for "Bus" and "Day", "Bus,
        // Day" gets black bold over indices 0 to 4 exclusive, that is "Bus,".
        spannableString.setSpan(ForegroundColorSpan(Color.BLACK), 0, category.length + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(StyleSpan(Typeface.BOLD), 0, category.length + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        itemBinding.historyListItemTitle.setText(spannableString, TextView.BufferType.SPANNABLE)
    }

    private fun setSubtitle(subtitle: String?) {
        if (TextUtils.isEmpty(subtitle)) {
            itemBinding.historyListItemSubtitle.visibility = View.GONE
        } else {
            itemBinding.historyListItemSubtitle.visibility = View.VISIBLE
            itemBinding.historyListItemSubtitle.text = subtitle
        }
    }

    private fun setDate(aquiredDate: Date?) {
        if (aquiredDate != null) {
            itemBinding.historyListItemDate.text = DateFormatter.getFormattedDateText(aquiredDate)
        }
    }

    private fun setOnClickListeners(historyItem: OrderHistoryItem, presenter: HistoryActivityContract.Presenter) {
        // The lambda captures the item bound now, and a rebind replaces the listener, so a
        // recycled row reports its current item.
        itemBinding.root.setOnClickListener { presenter.onHistoryItemClicked(historyItem) }
    }
}
