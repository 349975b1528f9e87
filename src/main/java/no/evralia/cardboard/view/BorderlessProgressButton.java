/*
 * A LinearLayout that inflates a bound layout holding an inner button and hands text, clicks and
 * enabled state to that button. Construction inflates first, then applies the optional bpbText and
 * bpbTextColor XML attributes, then sets the Roboto Medium asset font, so every later call can
 * rely on binding being set.
 */
package no.evralia.cardboard.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import no.evralia.cardboard.R;
import no.evralia.cardboard.databinding.ProgressButtonBinding;

public class BorderlessProgressButton extends LinearLayout {

    private ProgressButtonBinding binding;

    public BorderlessProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Order matters: both later steps use binding.button, which exists only after inflateLayout.
     */
    private void init(Context context, AttributeSet attrs) {
        inflateLayout(context);
        if (attrs != null)
            applyTextAttributes(context, attrs);
        applyRobotoMedium(context);
    }

    /**
     * An override must still assign binding, since every other method reads binding.button.
     */
    protected void inflateLayout(Context context) {
        binding = ProgressButtonBinding.inflate(LayoutInflater.from(context), this, true);
    }

    private void applyTextAttributes(Context context, AttributeSet attrs) {
        String text;
        int textColor;
        TypedArray attrsTypedArray =
                context.obtainStyledAttributes(attrs, R.styleable.BorderlessProgressButton, 0, 0);
        text = attrsTypedArray.getString(R.styleable.BorderlessProgressButton_bpbText);
        // An absent or empty bpbText keeps the text the inflated layout already has.
        if (!TextUtils.isEmpty(text)) {
            binding.button.setText(text);
        }
        textColor = attrsTypedArray.getColor(R.styleable.BorderlessProgressButton_bpbTextColor,
                ContextCompat.getColor(context, no.evralia.parko.lund.R.color.black));
        setTextColor(binding.button, textColor);
        attrsTypedArray.recycle();
    }

    /**
     * ColorStateList uses the first entry whose states match, so the catch-all empty set must stay
     * last; the disabled, pressed and focused colors are copied from the view's current list and
     * only the default becomes textColor. Example: an enabled, pressed button fails the first
     * entry and keeps the layout's pressed color.
     */
    private void setTextColor(TextView textView, int textColor) {

        ColorStateList colorList = new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_enabled},
                        new int[]{android.R.attr.state_pressed},
                        new int[]{android.R.attr.state_focused},
                        new int[]{}
                },
                new int[]{
                        getColorForState(textView, -android.R.attr.state_enabled),
                        getColorForState(textView, android.R.attr.state_pressed),
                        getColorForState(textView, android.R.attr.state_focused),
                        textColor
                }
        );
        textView.setTextColor(colorList);

    }

    /**
     * When no entry of the current list matches the single state, the platform secondary_text_dark
     * color is returned.
     */
    private int getColorForState(TextView textView, int state) {
        return textView.getTextColors().getColorForState(new int[]{state},
                ContextCompat.getColor(textView.getContext(), android.R.color.secondary_text_dark));
    }

    private void applyRobotoMedium(Context context) {
        // createFromAsset throws when the font file is missing from assets, which fails
        // construction.
        Typeface face = Typeface.createFromAsset(context.getAssets(), "Roboto-Medium.ttf");
        binding.button.setTypeface(face);
    }

    /**
     * The listener receives the inner button, not this layout, as its View argument.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        binding.button.setOnClickListener(listener);
    }

    @Override
    public boolean callOnClick() {
        return binding.button.callOnClick();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        binding.button.setEnabled(enabled);
    }

    public String getText() {
        return binding.button.getText().toString();
    }

    public void setText(String value) {
        binding.button.setText(value);
    }
}
