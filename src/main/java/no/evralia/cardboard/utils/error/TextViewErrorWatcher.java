/*
 * ErrorWatcher for TextViews that shows an error by coloring both the text and the hint in the
 * error color. Clearing the error restores black text and the hint color. All colors are resolved
 * once in the constructor. Each hook throws IllegalArgumentException for a view that is not a
 * TextView.
 */
package no.evralia.cardboard.utils.error;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import no.evralia.parko.lund.R;

public class TextViewErrorWatcher extends ErrorWatcher {
    private int textColor;
    private int hintColor;
    private int errorColor;

    public TextViewErrorWatcher(Context context) {
        super(context);
        // Colors are read once here, so later theme or resource changes are not picked up.
        initColors(context, R.color.black, R.color.colorHintText);
    }

    private void initColors(Context context, int inputColor, int hintColor) {
        textColor = ContextCompat.getColor(context, inputColor);
        this.hintColor = ContextCompat.getColor(context, hintColor);
        errorColor = ContextCompat.getColor(context, R.color.colorErrorText);
    }

    @Override
    protected void addTextWatcher(View view) {
        if (!(view instanceof TextView)) {
            // Throws before watch registers the view, so a rejected view never enters the watched
            // list.
            throw new IllegalArgumentException("This error watcher only supports TextView.");
        }
        final TextView textView = (TextView) view;
        textView.addTextChangedListener(new ErrorTextWatcher(view));
    }

    @Override
    protected void addErrorToView(String errorMsg, View view) {
        if (!(view instanceof TextView)) {
            throw new IllegalArgumentException("This error watcher only supports TextView.");
        }
        final TextView textView = (TextView) view;
        textView.setTextColor(errorColor);
        // The hint is recolored too, so an empty field still shows the error.
        textView.setHintTextColor(errorColor);
    }

    @Override
    public void clearError(View view) {
        if (!(view instanceof TextView)) {
            throw new IllegalArgumentException("This error watcher only supports TextView.");
        }
        final TextView textView = (TextView) view;
        // Restores the colors resolved in the constructor, not whatever colors the view had before
        // the error.
        textView.setTextColor(textColor);
        textView.setHintTextColor(hintColor);
    }
}
