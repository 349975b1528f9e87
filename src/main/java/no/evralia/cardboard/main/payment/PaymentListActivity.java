/*
 * Shows the user's registered payment options in a list and lets them add options, edit option
 * notes, pick a default, delete entries and save the edits. onCreate first loads the locally
 * stored options and methods, then builds the list and two button containers: the select state
 * (back, edit, add) and the edit state (cancel, save). It then asks the server for fresh options
 * only when the timestamp store says a refetch is due. registeredPaymentOptions is the working
 * copy that the adapter callbacks and returning activities change, and saving sends it through
 * PaymentOptionsFacade on an io thread. Every Rx subscription goes into compositeDisposable, which
 * onDestroy disposes.
 */
package no.evralia.cardboard.main.payment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import no.evralia.cardboard.databinding.PaymentListBinding;
import no.evralia.cardboard.firebaseanalytics.FbAnalytics;
import no.evralia.cardboard.login.services.client.store.AgreementAcceptStore;
import no.evralia.cardboard.login.services.client.store.ClientServicesStore;
import no.evralia.cardboard.main.history.domain.UserNote;
import no.evralia.cardboard.main.home.config.NoContentConfig;
import no.evralia.cardboard.main.payment.add.AddPaymentOptionActivity;
import no.evralia.cardboard.main.payment.comm.PaymentOptionsFacade;
import no.evralia.cardboard.main.payment.list.EditablePaymentListListener;
import no.evralia.cardboard.main.payment.list.PaymentListAdapter;
import no.evralia.cardboard.main.payment.store.PaymentMethodStore;
import no.evralia.cardboard.main.payment.store.PaymentOptionStore;
import no.evralia.cardboard.main.payment.store.PaymentOptionTimestampStore;
import no.evralia.cardboard.utils.OnProgressListener;
import no.evralia.cardboard.utils.TextInputActivity;
import no.evralia.cardboard.utils.error.ErrorHandler;
import no.evralia.cardboard.utils.messages.DialogFactory;
import no.evralia.cardboard.utils.visibility.MutuallyExclusiveVisibility;
import no.evralia.cardboard.view.BottomSheetListDialogFragment;
import no.evralia.cardboard.view.action_button.ParkoFloatingActionButton;
import no.evralia.cardboard.view.action_button.ParkoRoundedActionButton;
import no.evralia.parko.lund.R;

public class PaymentListActivity extends AppCompatActivity implements EditablePaymentListListener,

        BottomSheetListDialogFragment.DialogCallback<PaymentMethod> {
    /**
     * The two request codes let onActivityResult tell a finished add flow apart from a finished
     * note edit.
     */
    private static final int ADD_PAYMENT_REQUEST = 201;
    private static final int EDIT_OPTION_NOTE_REQUEST = 202;

    protected PaymentListAdapter paymentListAdapter;
    protected LinearLayoutManager layoutManager;

    protected PaymentOptionStore paymentOptionStore;
    protected PaymentMethodStore paymentMethodStore;
    private PaymentOptionTimestampStore timestampStore;
    /**
     * Collects every subscription made here so that onDestroy can dispose all of them in one call.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private MutuallyExclusiveVisibility recyclerNoPaymentMutualExclusive;
    /**
     * Every payment method from the store, read by the add button's visibility check and by the
     * method picker.
     */
    private List<PaymentMethod> allPaymentMethods = new ArrayList<>();
    /**
     * Working list of options. The default and delete callbacks and note results change it in
     * place, saving sends it, and cancelling replaces it with the store's contents.
     */
    private List<PaymentOption> registeredPaymentOptions = new ArrayList<>();
    private PaymentOptionsFacade paymentFacade;
    private ErrorHandler errorHandler;

    private ParkoFloatingActionButton editButton;
    private ParkoFloatingActionButton addButton;
    private ParkoRoundedActionButton saveButton;

    /**
     * Kept in a field so that the dialog's own click lambdas can dismiss it.
     */
    private AlertDialog dialog = null;
    private PaymentListBinding binding;
    /**
     * Set only when the add button finds a number of configurable methods other than one, and read
     * by onPause.
     */
    PaymentMethodSelectDialogFragment paymentMethodDialogFragment;

    public static Intent createLaunchIntent(Context context) {
        return new Intent(context, PaymentListActivity.class);
    }

    /**
     * Payments count as supported when the client services store returns any pay service.
     */
    public static boolean paymentServiceSupported(Context context) {
        return new ClientServicesStore(context).getPayService() != null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = PaymentListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        FbAnalytics.logShowPaymentMethods(this);

        binding.toolbar.setToolbarTitle(getString(R.string.payment_list_toolbar_title));

        timestampStore = new PaymentOptionTimestampStore(this);
        paymentOptionStore = new PaymentOptionStore();
        paymentMethodStore = new PaymentMethodStore();
        paymentFacade = new PaymentOptionsFacade(this);
        errorHandler = new ErrorHandler(this);

        // The order matters: the lists must be loaded before the buttons and adapter read them,
        // and configureVisibility must run before configurePaymentList, which calls
        // updateViewsVisibility.
        setPaymentLists();

        configureVisibility();

        createNoContentConfig();

        configurePaymentList();

        addSelectStateActions();
        addEditStateActions();
        // The fetch runs last, so that its result lands on an adapter and buttons that already
        // exist.
        fetchPaymentOptionsIfAppropriate();
    }

    /**
     * Replaces both field lists with whatever the local stores currently hold; no request is made
     * here.
     */
    private void setPaymentLists() {
        registeredPaymentOptions = paymentOptionStore.getPaymentOptions();
        allPaymentMethods = paymentMethodStore.getPaymentMethods();
    }

    private void createNoContentConfig() {
        NoContentConfig noContentConfig = new NoContentConfig(getString(R.string.payment_list_empty_card_title),
                getString(R.string.payment_list_empty_card_content),
                ContextCompat.getDrawable(this, R.drawable.ic_illu_empty_payment),
                false);
        binding.noPaymentView.populateContent(noContentConfig);
    }

    private void addSelectStateActions() {

        addBackAction();
        addEditAction();
        addAddAction();
    }

    private void addBackAction() {
        ParkoFloatingActionButton backButton = new ParkoFloatingActionButton(this);
        backButton.setText(getString(R.string.back));
        backButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_btn_back));
        backButton.setClickListener(view -> onBackPressed());
        binding.selectStateActionContentContainer.addOrUpdateFloatingAction(backButton);
    }

    /**
     * The edit button is shown only while at least one registered option has an editable property.
     */
    private void addEditAction() {
        editButton = new ParkoFloatingActionButton(this);
        editButton.setText(getString(R.string.edit_payment_cards_button_text));
        editButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_btn_edit));
        editButton.setClickListener(view -> setEditState());
        setEditButtonVisibility();
        binding.selectStateActionContentContainer.addOrUpdateFloatingAction(editButton);
    }

    private void setEditButtonVisibility() {
        editButton.setVisibility(paymentOptionsContainsAtLeastOneEditableProperty() ? View.VISIBLE : View.GONE);
    }

    private void addAddAction() {
        addButton = new ParkoFloatingActionButton(this);
        addButton.setText(getString(R.string.payment_list_add));
        addButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_btn_add_payment));
        addButton.setClickListener(view -> onAddPaymentMethodButtonClick());
        setAddButtonVisibility();
        binding.selectStateActionContentContainer.addOrUpdateFloatingAction(addButton);
    }

    /**
     * With exactly one configurable method the picker is skipped and the agreement or add flow
     * starts directly. Any other count, zero included, opens the bottom-sheet picker with the
     * configurable methods and the registered options.
     */
    private void onAddPaymentMethodButtonClick  () {
        List<PaymentMethod> configurableMethods = PaymentUtils.getAllClientConfigurableMethods(allPaymentMethods);
        if (configurableMethods.size() == 1) {
            onAddPaymentClicked(configurableMethods.get(0));
        } else {
            paymentMethodDialogFragment = PaymentMethodSelectDialogFragment.newInstance(configurableMethods, registeredPaymentOptions, this);
            paymentMethodDialogFragment.show(getSupportFragmentManager(), "PaymentMethodSelectDialogFragment");
        }
    }

    /**
     * The add button is hidden when PaymentUtils reports no accessible method given the options
     * already registered.
     */
    private void setAddButtonVisibility() {
        boolean hasAccessiblePaymentOptions = PaymentUtils.hasAccessiblePaymentMethods( allPaymentMethods, registeredPaymentOptions);
        addButton.setVisibility(hasAccessiblePaymentOptions ? View.VISIBLE : View.GONE);

    }

    /**
     * Returns true at the first option with an editable property and false for an empty list.
     */
    private boolean paymentOptionsContainsAtLeastOneEditableProperty() {
        for (PaymentOption option : registeredPaymentOptions) {
            if (option.hasEditableProperty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Entering edit state sets the adapter flag, shows the hint about the default option and swaps
     * the button containers.
     */
    private void setEditState() {
        paymentListAdapter.setEditState(true);
        binding.infoAboutDefaultPaymentOption.setVisibility(View.VISIBLE);
        setEditStateActions();
    }

    private void setEditStateActions() {
        // fromAction hides the select container at once on the calling thread. Because of
        // observeOn, the edit container is shown on a later main-thread pass, and doOnEvent shows
        // it on completion or on error.
        Disposable disposable = Completable
                .fromAction(() -> binding.selectStateActionContentContainer.setVisibility(View.GONE))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnEvent(throwable -> binding.editStateActionContentContainer.setVisibility(View.VISIBLE))
                .subscribe();

        compositeDisposable.add(disposable);
    }

    /**
     * Builds the edit-state container. saveButton is kept in a field so that saveEdits can drive
     * its progress indicator.
     */
    private void addEditStateActions() {
        ParkoFloatingActionButton cancelButton = new ParkoFloatingActionButton(this);
        cancelButton.setText(getString(R.string.cancel));
        cancelButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_btn_close));
        cancelButton.setClickListener(view -> onEditCancelled());

        saveButton = new ParkoRoundedActionButton(this);
        saveButton.setText(getString(R.string.save_changes_to_payment_cards_button_text));
        saveButton.setClickListener(view -> saveEdits());
        binding.editStateActionContentContainer.addOrUpdateFloatingAction(cancelButton);
        binding.editStateActionContentContainer.addRoundedActionButton(saveButton);
    }

    /**
     * Cancelling discards in-place edits by reloading the list from the store and giving it to the
     * adapter before leaving edit state.
     */
    private void onEditCancelled() {
        setSelectStateActions();
        binding.infoAboutDefaultPaymentOption.setVisibility(View.GONE);
        registeredPaymentOptions = paymentOptionStore.getPaymentOptions();
        paymentListAdapter.setPaymentOptions(registeredPaymentOptions);
        paymentListAdapter.setEditState(false);
        hideSoftKeyboard();
    }

    private void setSelectStateActions() {
        // With no schedulers, both visibility changes run in order on the caller's thread.
        Disposable disposable = Completable
                .fromAction(() -> binding.editStateActionContentContainer.setVisibility(View.GONE))
                .doOnEvent(throwable -> binding.selectStateActionContentContainer.setVisibility(View.VISIBLE))
                .subscribe();
        compositeDisposable.add(disposable);
    }

    private void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View view = getWindow().getCurrentFocus();
        // The keyboard is hidden only when a view has focus and the input method is accepting
        // text.
        if (null != view && null != imm && imm.isAcceptingText()) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The hint and keyboard go away at once, but the adapter leaves edit state only when the
     * request succeeds in onEditsFinished. After an error the list stays editable.
     */
    private void saveEdits() {
        onEditCardsConfirmed(new OnProgressListener() {
            @Override
            public void showProgress() {
                saveButton.showProgress();
            }

            @Override
            public void hideProgress() {
                saveButton.hideProgress();
            }
        });
        binding.infoAboutDefaultPaymentOption.setVisibility(View.GONE);
        hideSoftKeyboard();
    }

    @Override
    public void onUserNoteClicked(String paymentOptionReferenceId, String
            currentNote, int maxLength) {
        Intent intent = TextInputActivity.createLaunchIntent(this, paymentOptionReferenceId,
                currentNote, getString(R.string.payment_option_name_title), maxLength);
        startActivityForResult(intent, EDIT_OPTION_NOTE_REQUEST);
    }

    private void onAddPaymentClicked(PaymentMethod paymentMethod) {
        // The add screen opens only after the agreement is accepted, and acceptance is recorded
        // first. There is no neutral action.
        if (shouldShowAgreement(this, paymentMethod)) {
            showAgreementDialog(this, paymentMethod, (dialog, which) -> {
                setAgreementAccepted(paymentMethod, getBaseContext());
                launchAddPaymentOption(paymentMethod);
            }, null);
        } else {
            launchAddPaymentOption(paymentMethod);
        }
    }

    private void configurePaymentList() {
        layoutManager = new LinearLayoutManager(this);
        // The adapter starts with the list loaded from the store, and updateViewsVisibility then
        // picks the list or the empty view.
        paymentListAdapter = new PaymentListAdapter(this);
        paymentListAdapter.setPaymentOptions(registeredPaymentOptions);
        binding.paymentRecyclerView.setAdapter(paymentListAdapter);
        binding.paymentRecyclerView.setLayoutManager(layoutManager);
        updateViewsVisibility();
    }

    private void updateViewsVisibility() {
        // The empty-state view is shown when the adapter has no items; otherwise the recycler is
        // shown.
        recyclerNoPaymentMutualExclusive.setOneViewVisibleAndRestInvisible(paymentListAdapter.isEmpty() ? binding.noPaymentView : binding.paymentRecyclerView);
    }

    public static void setAgreementAccepted(PaymentMethod paymentMethod, Context context) {
        // Acceptance is stored per methodId, so each method asks only once.
        new AgreementAcceptStore(context).setAgreementAccepted(paymentMethod.methodId, true);
    }

    public static void showAgreementDialog(Context context, PaymentMethod paymentMethod, DialogInterface.OnClickListener positiveClickListener, DialogInterface.OnClickListener neutralClickListener) {
        DialogFactory.showPaymentAgreementDialog(context, paymentMethod.agreementUrl, positiveClickListener, neutralClickListener);
    }

    private void launchAddPaymentOption(PaymentMethod paymentMethod) {
        startActivityForResult(AddPaymentOptionActivity.createLaunchIntent(this, paymentMethod), ADD_PAYMENT_REQUEST);
    }

    public static boolean shouldShowAgreement(Context context, PaymentMethod paymentMethod) {
        AgreementAcceptStore agreementAcceptStore = new AgreementAcceptStore(context);
        // Example: an agreementUrl of null gives false; a non-null URL whose methodId is not yet
        // accepted gives true.
        return paymentMethod.agreementUrl != null && !agreementAcceptStore.isAgreementAccepted(paymentMethod.methodId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // Extras are read from data on every OK result, before the request code is checked.
            Bundle extras = data.getExtras();

            switch (requestCode) {
                case ADD_PAYMENT_REQUEST: {
                    PaymentOption paymentOption = PaymentOptionBundleManager.extractPaymentOption(extras);

                    // When no option can be extracted from the bundle, nothing is added.
                    if (paymentOption != null) {
                        handleAddedPaymentOption(paymentOption);
                    }
                    break;
                }
                case EDIT_OPTION_NOTE_REQUEST: {
                    String paymentOptionId = null;
                    // A missing text extra leaves note as null, and the updated UserNote then
                    // carries null text.
                    String note = extras != null
                            && extras.containsKey("EXTRA_TEXT_CONTENT")
                            ?
                            extras.getString("EXTRA_TEXT_CONTENT")
                            :
                            null;
                    if (extras != null
                            && extras.containsKey("EXTRA_ID")) {
                        paymentOptionId =
                                extras.getString("EXTRA_ID");
                    }
                    if (paymentOptionId != null) {
                        // Options are matched by reference id. Only a match that already has a
                        // userNote is updated, keeping its editable flag, and the method returns
                        // at that first update. A match without a note is skipped and the search
                        // continues.
                        for (PaymentOption paymentOption : registeredPaymentOptions) {
                            if (Objects.equals(
                                    paymentOption.getReferenceId(),
                                    paymentOptionId)
                            ) {
                                if (paymentOption.userNote != null) {
                                    UserNote updatedUserNote =
                                            new UserNote(note,
                                                    paymentOption.userNote.getEditable());

                                    paymentOption.userNote = updatedUserNote;
                                    paymentListAdapter.updatePaymentOption(
                                            paymentOption
                                    );
                                    return;
                                }
                            }
                        }
                    }
                    break;
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            if (requestCode == ADD_PAYMENT_REQUEST) {
                fetchPaymentOptions();
            }
        }
    }

    /**
     * The new option goes to the top of the list, which then scrolls up. The option is also
     * recorded in the working list, the buttons and empty state are refreshed, select state
     * returns and analytics are logged.
     */
    private void handleAddedPaymentOption(PaymentOption paymentOption) {
        paymentListAdapter.addPaymentOption(0, paymentOption);
        layoutManager.scrollToPositionWithOffset(0, 0);
        registeredPaymentOptions.add(paymentOption);
        onPaymentOptionsChanged();
        setSelectStateActions();
        FbAnalytics.logDoAddPayment(this);
        if (shouldAskToBeDefaultPaymentOption(paymentOption)) {
            showAskToBeDefaultPaymentOptionDialog(paymentOption);
        }
    }

    /**
     * An option that is already default is never offered. Otherwise both the new option and at
     * least one option in the store, not the working list, must allow being set as default.
     * Example: the new option allows it but no stored option does, so the result is false.
     */
    private boolean shouldAskToBeDefaultPaymentOption(PaymentOption paymentOption) {
        if (paymentOption.defaultPaymentOption.isDefault()) {
            return false;
        }
        List<PaymentOption> allPaymentOptions = paymentOptionStore.getPaymentOptions();
        boolean anyOptionCanBeDefault = false;
        for (PaymentOption aPaymentOption : allPaymentOptions) {
            if (aPaymentOption.defaultPaymentOption.getCanBeSetAsDefault()) {
                anyOptionCanBeDefault = true;
                break;
            }
        }
        return paymentOption.defaultPaymentOption.getCanBeSetAsDefault() && anyOptionCanBeDefault;
    }

    private void showAskToBeDefaultPaymentOptionDialog(PaymentOption paymentOption) {
        // The first button only dismisses. The second starts the default update with the list-wide
        // progress bar and dismisses at once, without waiting for the request.
        dialog = DialogFactory.createChooseAsDefaultCardDialog(this,
                v -> dialog.dismiss(),
                v -> {
                    updateDefaultPaymentOption(paymentOption, new OnProgressListener() {
                        @Override
                        public void showProgress() {
                            binding.paymentOptionListProgress.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void hideProgress() {
                            binding.paymentOptionListProgress.setVisibility(View.GONE);
                        }
                    });
                    dialog.dismiss();
                });
        dialog.show();
    }

    /**
     * Registers the empty view and the recycler so that showing one hides the other.
     */
    private void configureVisibility() {
        recyclerNoPaymentMutualExclusive = new MutuallyExclusiveVisibility();
        recyclerNoPaymentMutualExclusive.addView(binding.noPaymentView);
        recyclerNoPaymentMutualExclusive.addView(binding.paymentRecyclerView);
    }

    private void fetchPaymentOptionsIfAppropriate() {
        // When no refetch is due, the locally stored options stay as loaded in onCreate.
        if (timestampStore.isRefetchDue()) {
            fetchPaymentOptions();
        }
    }

    private void fetchPaymentOptions() {
        binding.paymentOptionListProgress.setVisibility(View.VISIBLE);

        // The facade call runs on an io thread. Its result or error is delivered on the main
        // thread, and the progress bar stays until either arrives.
        Single<List<PaymentOption>> observable =
                Single
                        .fromCallable(
                                () -> paymentFacade.fetchPaymentOptions()
                        );

        Disposable disposable = observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPaymentOptionsFetched, this::onPaymentOptionsFacadeOperationError);

        compositeDisposable.add(disposable);
    }

    /**
     * Records the fetch time, hands the new list to the adapter, then clears and refills the
     * working list in place, treating null as empty. Finally it refreshes the buttons and the
     * empty state.
     */
    private void onPaymentOptionsFetched(List<PaymentOption> paymentOptions) {
        binding.paymentOptionListProgress.setVisibility(View.GONE);
        timestampStore.setPaymentOptionsFetchedAtTimestamp();
        paymentListAdapter.setPaymentOptions(paymentOptions);
        paymentListAdapter.notifyDataSetChanged();
        registeredPaymentOptions.clear();
        if (paymentOptions != null) {
            registeredPaymentOptions.addAll(paymentOptions);
        }
        onPaymentOptionsChanged();
    }

    /**
     * Hides the progress bar and passes the failure to ErrorHandler after casting it to Exception.
     */
    private void onPaymentOptionsFacadeOperationError(Throwable e) {
        binding.paymentOptionListProgress.setVisibility(View.GONE);
        errorHandler.handleError((Exception) e);
    }

    @Override
    public void onPaymentDeleteClicked(PaymentOption paymentOption) {
        int deleteIndex = registeredPaymentOptions.indexOf(paymentOption);
        if (deleteIndex > -1) {
            registeredPaymentOptions.remove(deleteIndex);
            paymentListAdapter.removePaymentOption(paymentOption);
        }
    }


    @Override
    public void onDefaultButtonClicked(PaymentOption paymentOption) {
        if (!paymentOption.defaultPaymentOption.isDefault()) {
            Completable completable = Completable.fromAction(getUpdateDefaultPaymentOptionAction(paymentOption));
            Disposable disposable = completable.subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread()).doOnEvent(throwable -> paymentListAdapter.notifyDataSetChanged()).subscribe();
            compositeDisposable.add(disposable);
        }
    }

    /**
     * Clears every option's default flag and sets the chosen one's while building the action, not
     * when it runs. The chosen option must be in the working list, because indexOf would otherwise
     * give -1 for get.
     */
    private Action getUpdateDefaultPaymentOptionAction(PaymentOption paymentOption) {
        for (PaymentOption option : registeredPaymentOptions) {
            option.defaultPaymentOption.setDefault(false);
        }
        int defaultIndex = registeredPaymentOptions.indexOf(paymentOption);
        registeredPaymentOptions.get(defaultIndex).defaultPaymentOption.setDefault(true);
        return () -> paymentListAdapter.setPaymentOptions(registeredPaymentOptions);
    }

    /**
     * Sends the whole working list as update requests. doOnEvent hides progress on success or
     * error before the subscriber runs, and success is handled as a fresh fetch through
     * onEditsFinished.
     */
    public void onEditCardsConfirmed(OnProgressListener onProgressListener) {
        onProgressListener.showProgress();

        Single<List<PaymentOption>> updatedOptionsSingle = Single
                .fromCallable(
                        () ->
                                paymentFacade.sendEditsAsUpdatePaymentOptionRequests(this, registeredPaymentOptions)
                );

        Disposable disposable = updatedOptionsSingle
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnEvent((paymentOptions, throwable) ->
                        onProgressListener.hideProgress())
                .subscribe(this::onEditsFinished, this::onPaymentOptionsFacadeOperationError);

        compositeDisposable.add(disposable);
    }

    /**
     * Same pattern as onEditCardsConfirmed, but it sends only the selected option's reference id
     * and receives the full updated list back.
     */
    private void updateDefaultPaymentOption(PaymentOption selectedPaymentOption, OnProgressListener onProgressListener) {
        onProgressListener.showProgress();

        Single<List<PaymentOption>> updatedOptionsSingle = Single
                .fromCallable(
                        () ->
                                paymentFacade.updateDefaultPaymentOption(
                                        selectedPaymentOption.getReferenceId()
                                )
                );

        Disposable disposable = updatedOptionsSingle
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnEvent((paymentOptions, throwable) ->
                        onProgressListener.hideProgress())
                .subscribe(this::onEditsFinished, this::onPaymentOptionsFacadeOperationError);

        compositeDisposable.add(disposable);
    }

    /**
     * Reuses the fetch handler to replace the lists and fetch timestamp, then returns to select
     * state.
     */
    private void onEditsFinished(List<PaymentOption> paymentOptions) {
        onPaymentOptionsFetched(paymentOptions);
        setSelectStateActions();
        paymentListAdapter.setEditState(false);
    }

    /**
     * Called after any change to the working list, so that the add and edit buttons and the empty
     * state match it.
     */
    private void onPaymentOptionsChanged() {
        setAddButtonVisibility();
        setEditButtonVisibility();
        updateViewsVisibility();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The method picker, once created, is dismissed every time the activity pauses.
        if (paymentMethodDialogFragment != null) {
            paymentMethodDialogFragment.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops pending io results from reaching views after the activity is destroyed.
        disposeDisposable();
    }

    private void disposeDisposable() {
        compositeDisposable.dispose();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each time the activity becomes visible, the title and the empty state are refreshed.
        setTitle(getString(R.string.payment_list_title));
        updateViewsVisibility();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home item closes the screen; every other item is reported as unhandled.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    public void onBottomDialogItemClicked(PaymentMethod item) {
        // Same agreement-then-add flow as onAddPaymentClicked, for a method chosen in the picker.
        // Acceptance here is stored with the activity as context.
        if (shouldShowAgreement(this, item)) {
            showAgreementDialog(this, item, (dialog, which) -> {
                setAgreementAccepted(item, this);
                launchAddPaymentOption(item);
            }, null);
        } else {
            launchAddPaymentOption(item);
        }
    }

    @Override
    public void onBottomDialogClose() {

    }
}
