/*
 * View binding for the active charge card layout. It either inflates the layout or wraps a view
 * already inflated. It exposes the title, detail, connector and vehicle texts, the progress bar
 * and three buttons as fields. Both inflate overloads end in bind, which looks up each child by id
 * once, so callers need no repeated findViewById.
 */
package no.evralia.cardboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import no.evralia.parko.lund.R;

public final class ActiveChargeCardBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView chargeCardTitle;
    @NonNull
    public final TextView chargeCardDetail;
    @NonNull
    public final TextView chargeCardConnector;
    @NonNull
    public final TextView chargeCardVehicle;
    @NonNull
    public final ProgressBar chargeCardProgress;
    @NonNull
    public final Button chargeCardAbortButton;
    @NonNull
    public final Button chargeCardStopButton;
    @NonNull
    public final Button chargeCardRemoveButton;

    /**
     * Private, so instances come only from bind.
     */
    private ActiveChargeCardBinding(LinearLayout rootView, TextView chargeCardTitle, TextView chargeCardDetail, TextView chargeCardConnector, TextView chargeCardVehicle, ProgressBar chargeCardProgress, Button chargeCardAbortButton, Button chargeCardStopButton, Button chargeCardRemoveButton) {
        this.rootView = rootView;
        this.chargeCardTitle = chargeCardTitle;
        this.chargeCardDetail = chargeCardDetail;
        this.chargeCardConnector = chargeCardConnector;
        this.chargeCardVehicle = chargeCardVehicle;
        this.chargeCardProgress = chargeCardProgress;
        this.chargeCardAbortButton = chargeCardAbortButton;
        this.chargeCardStopButton = chargeCardStopButton;
        this.chargeCardRemoveButton = chargeCardRemoveButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Without a parent, the root gets no layout params from a container.
     */
    @NonNull
    public static ActiveChargeCardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActiveChargeCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToParent false so the root itself is returned; the parent still
        // supplies layout params, and attaching happens explicitly below.
        View root = inflater.inflate(R.layout.active_charge_card, parent, false);
        // Needs a non-null parent when attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActiveChargeCardBinding bind(@NonNull View view) {
        // The cast requires the layout's root to be a LinearLayout; any other view throws
        // ClassCastException.
        LinearLayout rootView = (LinearLayout) view;
        // Lookups are not checked for null, so bind relies on the layout containing every one of
        // these ids.
        TextView chargeCardTitle = rootView.findViewById(R.id.chargeCardTitle);
        TextView chargeCardDetail = rootView.findViewById(R.id.chargeCardDetail);
        TextView chargeCardConnector = rootView.findViewById(R.id.chargeCardConnector);
        TextView chargeCardVehicle = rootView.findViewById(R.id.chargeCardVehicle);
        ProgressBar chargeCardProgress = rootView.findViewById(R.id.chargeCardProgress);
        Button chargeCardAbortButton = rootView.findViewById(R.id.chargeCardAbortButton);
        Button chargeCardStopButton = rootView.findViewById(R.id.chargeCardStopButton);
        Button chargeCardRemoveButton = rootView.findViewById(R.id.chargeCardRemoveButton);
        return new ActiveChargeCardBinding(rootView, chargeCardTitle, chargeCardDetail, chargeCardConnector, chargeCardVehicle, chargeCardProgress, chargeCardAbortButton, chargeCardStopButton, chargeCardRemoveButton);
    }
}
