/*
 * Supplies date strings to a spinner, one TextView row per string, inflated from
 * date_picker_spinner_item. The closed spinner shows the selected entry in the hint color with
 * zero padding, while the drop-down list shows black text. The list and hint color are read on
 * every view request, and no change notification is sent.
 */
package no.evralia.cardboard.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import no.evralia.cardboard.R;

public class SpinnerHintAdapter implements SpinnerAdapter, ListAdapter {

    private final LayoutInflater inflater;
    private List<String> datesToDisplay = new ArrayList<>();
    /**
     * Holds a color resource id, not a color value, because getView resolves it with
     * ContextCompat.getColor.
     */
    private int textColorHint;

    public SpinnerHintAdapter(Context context) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setTextColorHint(int textColorHint) {
        this.textColorHint = textColorHint;
    }

    /**
     * Keeps the caller's list itself, so later changes to it show up here; a null list makes
     * getCount throw.
     */
    public void setDates(List<String> dates) {
        this.datesToDisplay = dates;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    /**
     * Observers are not stored, so replacing the dates notifies nobody; new data appears only when
     * the spinner next asks for views.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public int getCount() {
        return datesToDisplay.size();
    }

    @Override
    public Object getItem(int position) {
        return datesToDisplay.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the string's hashCode, so equal dates share an id; hasStableIds returning
        // false tells the widget not to rely on them.
        return datesToDisplay.get(position).hashCode();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; the cast needs the item layout's root to be a TextView.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.date_picker_spinner_item, parent, false);
        }
        TextView tv = (TextView) convertView;
        tv.setText(datesToDisplay.get(position));
        tv.setTextColor(ContextCompat.getColor(convertView.getContext(), textColorHint));
        convertView.setPadding(0, 0, 0, 0);
        return tv;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.date_picker_spinner_item, parent, false);
        }
        TextView tv = (TextView) convertView;
        tv.setText(datesToDisplay.get(position));
        tv.setTextColor(ContextCompat.getColor(convertView.getContext(), no.evralia.parko.lund.R.color.black));
        convertView
                .setPadding(convertView.getPaddingLeft(), convertView.getPaddingTop(), convertView.getPaddingRight(),
                        convertView.getPaddingBottom());
        return tv;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

}
