/*
 * Lets the user pick one payment option from a list passed in the launch intent and hands it back
 * to the caller. onCreate reads the options, builds a RecyclerView in select mode with this
 * activity as the click listener, and adds a floating back button. A tapped card ends the activity
 * with RESULT_OK and the option packed into the result extras, while back, the back button and the
 * toolbar home item end it with no selection.
 */
package no.evralia.cardboard.main.payment.select;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import no.evralia.cardboard.databinding.PaymentListBinding;
import no.evralia.cardboard.main.payment.PaymentOption;
import no.evralia.cardboard.main.payment.PaymentOptionBundleManager;
import no.evralia.cardboard.main.payment.list.SelectablePaymentListListener;
import no.evralia.cardboard.utils.visibility.MutuallyExclusiveVisibility;
import no.evralia.cardboard.view.action_button.ParkoFloatingActionButton;
import no.evralia.parko.lund.R;

public class SelectPaymentActivity extends AppCompatActivity implements SelectablePaymentListListener {

    private List<PaymentOption> paymentOptions = new ArrayList<>();
    private PaymentListBinding binding;

    public static Intent createLaunchIntent(Context context, List<PaymentOption> paymentOptions) {
        Intent intent = new Intent(context, SelectPaymentActivity.class);
        // The list is cast to Serializable, so it must be a serializable List such as ArrayList or
        // the cast throws ClassCastException; the key must match the one read in
        // extractPaymentOptionsFromIntent.
        intent.putExtra("EXTRA_PAYMENT_OPTIONS", (Serializable) paymentOptions);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = PaymentListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.toolbar.setToolbarTitle(getString(R.string.select_payment_option_title));

        extractPaymentOptionsFromIntent();

        configurePaymentList();
        configureVisibility();

        addActions();
    }

    @Override
    public void onBackPressed() {
        // Back goes through finishWithCancel, so the caller gets RESULT_CANCELED and an empty data
        // intent.
        finishWithCancel();
    }

    private void finishWithCancel() {
        final Intent data = new Intent();
        setResult(Activity.RESULT_CANCELED, data);
        finish();
    }

    private void extractPaymentOptionsFromIntent() {
        if (getIntent().hasExtra("EXTRA_PAYMENT_OPTIONS")) {
            // Without the extra the field keeps its empty list, and the adapter shows no rows.
            paymentOptions = (List<PaymentOption>) getIntent().getSerializableExtra("EXTRA_PAYMENT_OPTIONS");
        }
    }

    private void configureVisibility() {
        MutuallyExclusiveVisibility visibility = new MutuallyExclusiveVisibility();
        visibility.addView(binding.noPaymentView);
        visibility.addView(binding.paymentRecyclerView);
        // The empty-state view and the list are grouped so only one of them shows, and the list is
        // the one picked here.
        visibility.setVisibleView(binding.paymentRecyclerView);
    }

    public void configurePaymentList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Passing true puts the adapter in select mode, which hides delete buttons and keeps cards
        // clickable so taps reach onPaymentContentClicked.
        PaymentOptionsListAdapter adapter = new PaymentOptionsListAdapter(true, this);
        adapter.setEditState(false);
        adapter.setPaymentOptions(paymentOptions);
        binding.paymentRecyclerView.setAdapter(adapter);
        binding.paymentRecyclerView.setLayoutManager(linearLayoutManager);
    }

    private void addActions() {
        ParkoFloatingActionButton backButton = new ParkoFloatingActionButton(this);
        backButton.setText(getString(R.string.back));
        backButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_btn_back));
        backButton.setClickListener(view -> onBackPressed());
        binding.selectStateActionContentContainer.addOrUpdateFloatingAction(backButton);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Finishing without setResult leaves the default RESULT_CANCELED, the same outcome as
            // pressing back.
            finish();
            return true;
        }
        return false;
    }

    public void finishWithPaymentOption(PaymentOption paymentOption) {
        setResult(RESULT_OK, createResultIntent(paymentOption));
        finish();
    }

    private Intent createResultIntent(PaymentOption paymentOption) {
        // The caller reads the chosen option back from these extras, so it relies on the layout of
        // the bundle PaymentOptionBundleManager builds.
        Bundle bundle = PaymentOptionBundleManager.createBundle(paymentOption);
        Intent resultIntent = new Intent();
        resultIntent.putExtras(bundle);
        return resultIntent;
    }

    @Override
    public void onPaymentContentClicked(PaymentOption paymentOption) {
        finishWithPaymentOption(paymentOption);
    }
}
