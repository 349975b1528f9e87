/*
 * Builds, in code, a vertical button: a 48 dp icon on a round background above a label of up to
 * two lines, with 4 dp padding. Type, label, click listener and an optional shop config are kept
 * in fields, so copyConfigFromButton can move them from a newly built button onto one already
 * shown. equals and hashCode look only at type and label.
 */
package no.evralia.cardboard.view.action_button;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.util.Objects;

import no.evralia.cardboard.main.home.config.ActionButtonType;
import no.evralia.cardboard.main.home.config.PermitShopButtonConfig;
import no.evralia.cardboard.utils.ExtensionsKt;
import no.evralia.parko.lund.R;

/**
 * Round icon with a label below it, used in the action button strip.
 * <p>
 * Two buttons are equal when they have the same type and label. The pager adapter relies on this
 * to recognise a freshly built button as one it already shows and only copy the new config over.
 */
public class ParkoFloatingActionButton extends LinearLayout {
    private final ImageView iconView;
    private final TextView labelView;
    private ActionButtonType buttonType;
    private PermitShopButtonConfig permitShopButtonConfig;
    /**
     * Kept alongside the view's own listener because View has no getter for it.
     * copyConfigFromButton reads it from here.
     */
    private OnClickListener clickListener;

    public ParkoFloatingActionButton(Context context) {
        // The shorter constructors pass a null shop config. Only the four-argument constructor
        // sets it directly; otherwise it changes only through copyConfigFromButton.
        this(context, null, 0, null);
    }

    public ParkoFloatingActionButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0, null);
    }

    public ParkoFloatingActionButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, null);
    }

    public ParkoFloatingActionButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr,
                                     @Nullable PermitShopButtonConfig permitShopButtonConfig) {
        super(context, attrs, defStyleAttr);
        this.permitShopButtonConfig = permitShopButtonConfig;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // dp values are converted to pixels with the view's display density.
        int padding = dp(4);
        setPadding(padding, padding, padding, padding);

        iconView = new ImageView(context);
        int iconSize = dp(48);
        LayoutParams iconParams = new LayoutParams(iconSize, iconSize);
        iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        iconView.setBackgroundResource(R.drawable.floating_action_button_background);
        addView(iconView, iconParams);

        labelView = new TextView(context);
        labelView.setGravity(Gravity.CENTER_HORIZONTAL);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        labelView.setTextColor(ContextCompat.getColor(context, R.color.black));
        labelView.setMaxLines(2);
        LayoutParams labelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        labelParams.topMargin = dp(4);
        addView(labelView, labelParams);
    }

    public String getText() {
        // Converts the label's CharSequence to a String. An unset label gives "", so equals never
        // sees null here.
        return labelView.getText().toString();
    }

    public void setText(String text) {
        labelView.setText(text);
        // The content description matches the label, so accessibility services read the label for
        // the whole button.
        setContentDescription(text);
    }

    public void setImageDrawable(@Nullable Drawable drawable) {
        iconView.setImageDrawable(drawable);
    }

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
        // Stored as well as set on the view, so copyConfigFromButton can pass it on.
        setOnClickListener(clickListener);
    }

    public void setButtonType(ActionButtonType buttonType) {
        this.buttonType = buttonType;
    }

    @Nullable
    public ActionButtonType getButtonType() {
        return buttonType;
    }

    @Nullable
    public PermitShopButtonConfig getPermitShopButtonConfig() {
        return permitShopButtonConfig;
    }

    /**
     * Takes over label, icon, click listener, type and shop config of the other button.
     */
    public void copyConfigFromButton(ParkoFloatingActionButton other) {
        setText(other.getText());
        setImageDrawable(other.iconView.getDrawable());
        setButtonType(other.buttonType);
        permitShopButtonConfig = other.permitShopButtonConfig;
        // A null listener on the other button keeps this button's listener. Label, icon, type and
        // shop config are always overwritten, even with null.
        if (other.clickListener != null) {
            setClickListener(other.clickListener);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof ParkoFloatingActionButton)) return false;
        ParkoFloatingActionButton other = (ParkoFloatingActionButton) obj;
        // Icon, listener and shop config are ignored. For example, two buttons of the same type
        // labelled "Done" are equal. Changing the label or type changes both equality and the
        // hash.
        return buttonType == other.buttonType && getText().equals(other.getText());
    }

    @Override
    public int hashCode() {
        // Hashes the same two values that equals compares, keeping the two consistent.
        return Objects.hash(buttonType, getText());
    }

    private int dp(int value) {
        return ExtensionsKt.dpAsPixels(this, value);
    }
}
