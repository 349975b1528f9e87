/*
 * Shows payment options as cards in a RecyclerView, each card created in code and placed inside an
 * inflated list item container. Two flags shape each bind: select mode, fixed at construction,
 * hides delete buttons and keeps cards clickable so a tap reports the option to the listener,
 * while edit mode can be toggled later and is passed to every card. Replacing the list or changing
 * the edit flag rebinds all rows.
 */
package no.evralia.cardboard.main.payment.select;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import no.evralia.cardboard.R;
import no.evralia.cardboard.main.payment.PaymentOption;
import no.evralia.cardboard.main.payment.list.SelectablePaymentListListener;
import no.evralia.cardboard.main.payment.view.PaymentOptionCardView;

public class PaymentOptionsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<PaymentOption> paymentOptions;
    private boolean isEditMode = false;
    private boolean isSelectMode;
    private SelectablePaymentListListener paymentListListener;

    PaymentOptionsListAdapter(boolean isSelectMode, SelectablePaymentListListener paymentListListener) {
        this.isSelectMode = isSelectMode;
        this.paymentListListener = paymentListListener;
        paymentOptions = new ArrayList<>();
    }

    /**
     * Only stores the flag; notifyDataSetChanged then rebinds every visible row so each card picks
     * up the new mode.
     */
    public void setEditState(boolean isEditMode) {
        this.isEditMode = isEditMode;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup cardContainer = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.card_list_item, parent, false);

        PaymentOptionCardView cardView = new PaymentOptionCardView(parent.getContext());
        // PaymentViewHolder finds the card again as child 0 of the view with the card container
        // id, so the card must stay that first child.
        cardContainer.addView(cardView);

        return new PaymentViewHolder(cardContainer);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PaymentViewHolder paymentViewHolder = (PaymentViewHolder) holder;

        // A null entry is skipped, leaving the holder showing whatever it was last bound to.
        if (getPaymentOption(position) != null) {
            paymentViewHolder.bindPaymentOption(getPaymentOption(position), isEditMode);
        }
    }

    @Override
    public int getItemCount() {
        // A null list passed to setPaymentOptions counts as empty here.
        if (paymentOptions != null) {
            return paymentOptions.size();
        } else {
            return 0;
        }
    }

    public void setPaymentOptions(List<PaymentOption> paymentOptions) {
        // The list is kept by reference, so changes the caller makes to it later show only after
        // another notify.
        this.paymentOptions = paymentOptions;
        notifyDataSetChanged();
    }

    private PaymentOption getPaymentOption(int position) {
        return paymentOptions.get(position);
    }

    private class PaymentViewHolder extends RecyclerView.ViewHolder {

        private PaymentOptionCardView cardView;

        PaymentViewHolder(View itemView) {
            super(itemView);

            bindViews(itemView);
        }

        private void bindViews(View itemView) {
            cardView = (PaymentOptionCardView) ((ViewGroup) itemView.findViewById(no.evralia.parko.lund.R.id.card_list_item_card_container)).getChildAt(0);
        }

        private void bindPaymentOption(PaymentOption paymentOption, boolean isEditMode) {
            cardView.bindPaymentOption(paymentOption);
            cardView.showDeleteButton(shouldShowDeleteButton(paymentOption));
            cardView.setEditMode(isEditMode);
            setOnClickListeners(paymentOption);
        }

        private boolean shouldShowDeleteButton(PaymentOption paymentOption) {
            // In select mode no card shows delete; otherwise the option's deletable flag decides.
            return !isSelectMode && paymentOption.deletable;
        }


        private void setOnClickListeners(PaymentOption paymentOption) {

            cardView.setOnClickListener(view -> paymentListListener.onPaymentContentClicked(paymentOption));

            // setOnClickListener makes the view clickable, so clearing clickable must come after
            // it; outside select mode the listener stays attached but taps are not delivered.
            if (!isSelectMode) {
                cardView.setClickable(false);
            }
        }
    }
}
