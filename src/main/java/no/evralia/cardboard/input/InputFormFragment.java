/*
 * Builds a data-driven input form inside a fragment from an InputFormDefinition carried in the
 * arguments, with optional vehicle definitions, a consent definition or a feedback email address.
 * Vehicle, date, boat and boolean fields go into the special container, while every other field
 * and the consent view go into the simple container. Tapping a field starts another activity, and
 * onActivityResult writes the chosen value back into the shared InputFieldDefinition objects and
 * their views. A submit validates every field, may show a terms dialog and location permission
 * prompts, and then hands collectForm() to the host activity, which must implement
 * InputFormHandler. The host must call onActivityCreated before the public view methods, because
 * those methods use the binding and helpers it sets up.
 */
package no.evralia.cardboard.input;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import no.evralia.cardboard.boat.BoatStore;
import no.evralia.cardboard.databinding.InputFormBinding;
import no.evralia.cardboard.firebaseanalytics.FbAnalytics;
import no.evralia.cardboard.input.field.BooleanInputLayout;
import no.evralia.cardboard.input.field.ConsentFormDefinition;
import no.evralia.cardboard.input.field.InputFieldDefinition;
import no.evralia.cardboard.input.field.InputFieldLayout;
import no.evralia.cardboard.input.field.InputFieldOption;
import no.evralia.cardboard.input.field.InputFieldsListener;
import no.evralia.cardboard.input.field.ValidationResultType;
import no.evralia.cardboard.main.product.purchase.ProductPurchaseActivity;
import no.evralia.cardboard.main.vehicle.Vehicle;
import no.evralia.cardboard.main.vehicle.VehicleBundleManager;
import no.evralia.cardboard.main.vehicle.store.VehicleStore;
import no.evralia.cardboard.permit.domain.Availability;
import no.evralia.cardboard.utils.TextInputActivity;
import no.evralia.cardboard.utils.error.InputLayoutErrorWatcher;
import no.evralia.cardboard.utils.location.LocationPermissionHelper;
import no.evralia.cardboard.utils.messages.DialogFactory;
import no.evralia.cardboard.utils.visibility.MutuallyExclusiveVisibility;
import no.evralia.cardboard.view.BoatInputField;
import no.evralia.cardboard.view.ConsentView;
import no.evralia.cardboard.view.VehiclePicker;
import no.evralia.cardboard.view.action_button.ParkoFloatingActionButton;
import no.evralia.cardboard.view.action_button.ParkoRoundedActionButton;
import no.evralia.cardboard.view.datepicker.DatePickerInputFieldLayout;
import no.evralia.cardboard.view.datepicker.DatePickerListener;
import no.evralia.cardboard.view.datepicker.EditableDatePickerView;
import no.evralia.parko.lund.R;

/**
 * Child views take this fragment as their InputFieldsListener, so each value change comes back
 * through onFieldValueChanged and re-evaluates whether the submit button shows.
 */
@SuppressWarnings("FieldCanBeLocal")
public class InputFormFragment extends Fragment implements InputFieldsListener {

    /**
     * These are the argument keys for the optional extras. Each key is written only when its value
     * is non-null, and restoreBundle checks for the key before reading it, so a missing key leaves
     * the field at its default.
     */
    private static final String EXTRA_VEHICLE_FIELD_DEFINITIONS = "EXTRA_VEHICLE_DEFINITIONS";
    private final static String EXTRA_EMAIL_ADDRESS = "EXTRA_EMAIL_ADDRESS";
    private final static String EXTRA_CONSENT_DEFINITIONS = "EXTRA_CONSENT_DEFINITIONS";

    /**
     * These request codes route results in onActivityResult. The vehicle chooser answers with a
     * Vehicle bundle, free text (also used by boat fields) answers with a field name and text, and
     * the option list answers with a definition id, option text and option value.
     */
    private static final int REQUEST_CODE_CHOOSE_VEHICLE = 101;
    private static final int REQUEST_CODE_CHOOSE_TEXT = 103;
    private static final int REQUEST_CODE_CHOOSE_TEXT_MULTI_OPTION = 104;
    private InputFormBinding binding;

    /**
     * Set from the arguments in onActivityCreated and replaceable through
     * setInputFormDefinitionAndPopulate. Activity results write fieldValue straight into its
     * InputFieldDefinition objects, and collectForm later reads those objects, so they act as the
     * form's value store.
     */
    private InputFormDefinition formDefinition;
    /**
     * Remembered apart from the views so that a showProgress call made before exclusiveVisibility
     * exists still takes effect once initExclusiveVisibility runs.
     */
    private boolean progressVisible;
    private MutuallyExclusiveVisibility exclusiveVisibility;
    /**
     * Watches only the simple text fields. showErrorForResult puts its empty-field message on the
     * view through this watcher.
     */
    private InputLayoutErrorWatcher simpleFieldsErrorWatcher;
    /**
     * This is the host activity, cast in onActivityCreated. Every successful submit path ends in
     * its onValidFormSubmitted.
     */
    private InputFormHandler inputFormHandler;
    /**
     * Holds only the most recently added date picker, which is the one
     * updateAvailabilityOnDatePicker acts on.
     */
    private DatePickerInputFieldLayout datePickerFieldView;
    /**
     * Holds the vehicle definitions passed in, plus each REGNUMBER definition this form adds.
     * addedVehicleFieldDefinitions records the added ones so a repopulate can remove them first.
     * Without that, each repopulate would append the same definitions again.
     */
    private ArrayList<InputFieldDefinition> vehicleFieldDefinitions = new ArrayList<>();
    private final ArrayList<InputFieldDefinition> addedVehicleFieldDefinitions = new ArrayList<>();
    private String feedbackEmailAddress;
    /**
     * When true, the submit button shows the generic continue text instead of the form's own
     * submitText.
     */
    private boolean hasMultiplePaymentOptions = false;

    /**
     * Reset on each onActivityCreated and set only inside the terms dialog callback. After the
     * terms are accepted once, later submits skip the dialog.
     */
    private boolean agreementAccepted;
    /**
     * Kept in a field so the dialog's own button lambdas can dismiss it. Each new dialog replaces
     * the reference.
     */
    private AlertDialog permissionDialog = null;

    /**
     * Null means the form has no consent view and never checks location permission.
     */
    private ConsentFormDefinition consentFormDefinition;

    /**
     * Same as the three-argument factory without a consent definition, so no consent view is
     * shown.
     */
    public static InputFormFragment getInstance(InputFormDefinition inputFormDefinition, ArrayList<InputFieldDefinition> vehicleFieldDefinitions) {
        return getInstance(inputFormDefinition, vehicleFieldDefinitions, null);
    }

    public static InputFormFragment getInstance(InputFormDefinition inputFormDefinition,
                                                ArrayList<InputFieldDefinition> vehicleFieldDefinitions,
                                                ConsentFormDefinition consentFormDefinition) {
        InputFormFragment fragment = new InputFormFragment();
        fragment.setArguments(getBundle(inputFormDefinition, vehicleFieldDefinitions, consentFormDefinition));
        return fragment;
    }

    /**
     * Starts from the bundle holding the serialized form definition and adds the vehicle and
     * consent extras only when they are non-null.
     */
    private static Bundle getBundle(InputFormDefinition inputFormDefinition,
                                    ArrayList<InputFieldDefinition> vehicleFieldDefinitions,
                                    ConsentFormDefinition consentFormDefinition) {
        Bundle bundle = InputFormDefinitionBundleManager.createBundle(inputFormDefinition);
        if (vehicleFieldDefinitions != null) {
            bundle.putSerializable(EXTRA_VEHICLE_FIELD_DEFINITIONS, vehicleFieldDefinitions);
        }
        if (consentFormDefinition != null) {
            bundle.putSerializable(EXTRA_CONSENT_DEFINITIONS, consentFormDefinition);
        }
        return bundle;
    }

    /**
     * Passes the feedback address so that createFieldForDefinition can prefill every EMAIL field
     * with it. The value is stored as a serializable String and read back with getString under the
     * same key.
     */
    public static InputFormFragment getInstanceForFeedbackActivity(InputFormDefinition inputFormDefinition, String feedbackEmailAddress) {
        InputFormFragment fragment = new InputFormFragment();
        Bundle bundle = InputFormDefinitionBundleManager.createBundle(inputFormDefinition);
        if (feedbackEmailAddress != null) {
            bundle.putSerializable(EXTRA_EMAIL_ADDRESS, feedbackEmailAddress);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding lives only between here and onDestroyView. Any method that touches binding
        // must run inside that window.
        binding = InputFormBinding.inflate(inflater, container, false);
        if (getActivity() != null) {
            getActivity().getWindow().setBackgroundDrawableResource(R.color.white);
        }
        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Saved state is read first and the arguments second, so when both carry a key the
        // argument value is the one kept.
        restoreBundle(savedInstanceState);
        restoreBundle(getArguments());
        // Throws ClassCastException if the host activity does not implement InputFormHandler.
        inputFormHandler = (InputFormHandler) getActivity();
        exclusiveVisibility = new MutuallyExclusiveVisibility();
        simpleFieldsErrorWatcher = new InputLayoutErrorWatcher(getActivity());
        agreementAccepted = false;
        formDefinition = getFormDefinitionFromArguments();
        // Must run before population: the action buttons have to exist so the text and visibility
        // calls made during population can find the submit button. The error watcher and
        // exclusiveVisibility created above are likewise needed by addInputLayout and
        // initVisibility.
        addActions();
        setInputFormDefinitionAndPopulate(formDefinition);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped here so the destroyed view hierarchy is not kept alive. Later calls that use
        // binding will throw until a new view is created.
        binding = null;
    }

    /**
     * The argument is unboxed, so it must not be null. The label is refreshed only when the flag
     * actually changes. For example, switching from false to true makes the button show the
     * continue string instead of formDefinition.submitText.
     */
    public void setHasMultiplePaymentOptions(Boolean hasMultiplePaymentOptions) {
        boolean hasChanged = hasMultiplePaymentOptions != this.hasMultiplePaymentOptions;
        this.hasMultiplePaymentOptions = hasMultiplePaymentOptions;
        if (hasChanged) {
            setSubmitButtonText();
        }
    }

    /**
     * Each extra is read only if its key is present, so a null bundle or a missing key keeps the
     * current field value.
     */
    private void restoreBundle(Bundle bundle) {
        if (bundle != null) {
            if (bundle.containsKey(EXTRA_VEHICLE_FIELD_DEFINITIONS)) {
                restoreVehicleDefinitions(bundle);
            }
            if (bundle.containsKey(EXTRA_EMAIL_ADDRESS)) {
                restoreEmailAddress(bundle);
            }
            if (bundle.containsKey(EXTRA_CONSENT_DEFINITIONS)) {
                restoreConsentDefinition(bundle);
            }
        }
    }

    private void restoreVehicleDefinitions(Bundle bundle) {
        vehicleFieldDefinitions = (ArrayList<InputFieldDefinition>) bundle.getSerializable(EXTRA_VEHICLE_FIELD_DEFINITIONS);
    }

    private void restoreEmailAddress(Bundle bundle) {
        feedbackEmailAddress = bundle.getString(EXTRA_EMAIL_ADDRESS, null);
    }

    private void restoreConsentDefinition(Bundle bundle) {
        consentFormDefinition = (ConsentFormDefinition) bundle.getSerializable(EXTRA_CONSENT_DEFINITIONS);
    }

    /**
     * A ProductPurchaseActivity host supplies its own submit button, which getSubmitButton asks it
     * for. Every other host gets the back and next buttons built into this fragment's action
     * container.
     */
    private void addActions() {
        Activity activity = getActivity();
        if (activity != null) {
            if (activity instanceof ProductPurchaseActivity) {
                //Activity has its own action button.
            } else {
                useDifferentActionButtonsWhenApplicable(activity);
            }
        }
    }

    private void useDifferentActionButtonsWhenApplicable(Activity activity) {
        binding.actionContentContainer.setVisibility(VISIBLE);
        // Buttons are created only while the container is empty, so a repeated call does not stack
        // a second back and next pair.
        if (binding.actionContentContainer.isEmpty()) {
            ParkoFloatingActionButton backActionButton = new ParkoFloatingActionButton(activity);
            backActionButton.setText(getString(R.string.back));
            backActionButton.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_btn_back));
            backActionButton.setClickListener(view -> activity.onBackPressed());

            ParkoRoundedActionButton nextActionButton = new ParkoRoundedActionButton(activity);
            nextActionButton.setClickListener(view -> onSubmitClicked());
            // The new button is labelled directly because it is not yet in the container for
            // getSubmitButton to find.
            setSubmitButtonText(nextActionButton);

            binding.actionContentContainer.addOrUpdateFloatingAction(backActionButton);
            binding.actionContentContainer.addRoundedActionButton(nextActionButton);
        }
    }

    @Nullable
    private InputFormDefinition getFormDefinitionFromArguments() {
        return InputFormDefinitionBundleManager.extractInputFormDefinition(getArguments());
    }

    /**
     * Rebuilds every field view from the given definition. A null definition leaves the existing
     * views in place. The host is still notified with a form collected from whatever views are
     * showing.
     */
    public void setInputFormDefinitionAndPopulate(InputFormDefinition formDefinition) {
        this.formDefinition = formDefinition;
        if (formDefinition != null) {
            setDescription();
            addInputFields();
            setProgressText();
            setSubmitButtonText();
            initVisibility();
        }
        if (getActivity() instanceof InputFormChangeListener) {
            ((InputFormChangeListener) getActivity()).onInputFormPopulated(collectForm());
        }
    }

    /**
     * The title and the description are each shown only when non-empty, and the container hides
     * when both are empty. For example, an empty title with the description "x" shows only the
     * description inside a visible container.
     */
    private void setDescription() {
        boolean hasTitle = !TextUtils.isEmpty(formDefinition.descriptionTitle);
        if (hasTitle) {
            binding.descriptionTitleView.setText(formDefinition.descriptionTitle);
        }
        binding.descriptionTitleView.setVisibility(hasTitle ? VISIBLE : GONE);

        boolean hasDescription = !TextUtils.isEmpty(formDefinition.description);
        if (hasDescription) {
            binding.descriptionView.setExpandableText(formDefinition.description);
        }
        binding.descriptionView.setVisibility(hasDescription ? VISIBLE : GONE);

        boolean hasDescriptions = hasTitle || hasDescription;
        binding.descriptionContainerView.setVisibility(hasDescriptions ? VISIBLE : GONE);
    }

    /**
     * Clears both containers and takes back the vehicle definitions added by the previous
     * population before rebuilding. Skipping this would leave stale views and duplicate vehicle
     * definitions.
     */
    private void addInputFields() {
        binding.specialFieldsContainer.removeAllViews();
        binding.simpleFieldsContainer.removeAllViews();
        vehicleFieldDefinitions.removeAll(addedVehicleFieldDefinitions);
        addedVehicleFieldDefinitions.clear();

        if (formDefinition.fieldDefinitions != null) {
            for (int i = 0, definitionsSize = formDefinition.fieldDefinitions.size(); i < definitionsSize; i++) {
                InputFieldDefinition fieldDefinition = formDefinition.fieldDefinitions.get(i);
                InputFieldType inputFieldType = fieldDefinition.inputFieldType;
                if (inputFieldType == InputFieldType.REGNUMBER) {
                    // The picker is created before its definition joins the list. For the first
                    // REGNUMBER field of a form with no vehicle definitions passed in, the list is
                    // still empty, so the picker is prefilled only when its definition has a
                    // value. A second REGNUMBER field always sees the first one in the list.
                    addVehiclePicker(fieldDefinition);
                    vehicleFieldDefinitions.add(fieldDefinition);
                    addedVehicleFieldDefinitions.add(fieldDefinition);
                } else if (inputFieldType == InputFieldType.DATE) {
                    addDatePicker(fieldDefinition);
                } else if (inputFieldType == InputFieldType.BOAT_ID) {
                    addBoatField(fieldDefinition);
                } else if (inputFieldType == InputFieldType.BOOL) {
                    addBooleanInputField(fieldDefinition);
                } else {
                    // Every remaining type becomes a tappable InputFieldLayout in the simple
                    // container.
                    addInputLayout(fieldDefinition);
                }
            }
        }
        // The consent view is added after the text fields, so it is the last child of the simple
        // container.
        addConsentCheckBox();

        if (binding.specialFieldsContainer.getChildCount() > 0) {
            binding.specialFieldsContainer.setVisibility(VISIBLE);
        }
        if (binding.simpleFieldsContainer.getChildCount() > 0) {
            binding.simpleFieldsContainer.setVisibility(VISIBLE);
        }
    }

    private void addBooleanInputField(InputFieldDefinition fieldDefinition) {
        // Goes into the special container, where the special-field validators check it through
        // hasValidInput.
        BooleanInputLayout booleanInputFieldView = new BooleanInputLayout(requireContext());
        booleanInputFieldView.bind(fieldDefinition);
        booleanInputFieldView.setInputFieldListener(this);
        binding.specialFieldsContainer.addView(booleanInputFieldView);
    }

    /**
     * The consent view is validated through the InputValidator cast in the simple-field
     * validators. It returns INVALID_CONSENT while unaccepted, and collectForm adds nothing for
     * it.
     */
    private void addConsentCheckBox() {
        if (consentFormDefinition != null) {
            ConsentView consentCheckBoxView = new ConsentView(requireContext());
            consentCheckBoxView.setInputFieldsListener(this);
            consentCheckBoxView.setConsentText(consentFormDefinition.getConsentText());
            binding.simpleFieldsContainer.addView(consentCheckBoxView);
        }
    }

    private void addVehiclePicker(InputFieldDefinition fieldDefinition) {
        // A null picker, which occurs when the fragment is detached, is simply not added.
        VehiclePicker vehiclePicker = createVehiclePicker(fieldDefinition);
        if (vehiclePicker != null) {
            binding.specialFieldsContainer.addView(vehiclePicker);
        }
    }

    private void addBoatField(InputFieldDefinition fieldDefinition) {
        // Fields with no value show the boat the BoatStore last recorded. A tap opens free-text
        // input, and the confirmed text returns through setTextFromResult.
        BoatInputField inputField = new BoatInputField(requireContext());
        inputField.init(fieldDefinition, this);
        inputField.setOnClickListener(view -> onBoatInputFieldClicked(fieldDefinition));
        String fieldValue = fieldDefinition.fieldValue;
        inputField.updateBoatId((fieldValue == null || fieldValue.isEmpty())
                ? new BoatStore(requireContext()).getLastUsedBoat()
                : fieldValue);
        binding.specialFieldsContainer.addView(inputField);
    }

    private VehiclePicker createVehiclePicker(InputFieldDefinition fieldDefinition) {
        Activity activity = getActivity();
        if (activity != null) {
            VehiclePicker vehiclePicker = new VehiclePicker(getActivity(), fieldDefinition, this);
            vehiclePicker.setOnClickListener(view -> {
                // A definition with options opens the option list. That result arrives under the
                // multi-option code and is shown as a default vehicle built from the option text.
                // Without options the vehicle chooser opens, and setVehicleFromResult handles its
                // result.
                if (fieldDefinition.inputFieldOptions != null && !fieldDefinition.inputFieldOptions.isEmpty()) {
                    startActivityForResult(InputOptionSelectActivity.createLaunchIntent(activity, fieldDefinition), REQUEST_CODE_CHOOSE_TEXT_MULTI_OPTION);
                } else {
                    startActivityForResult(VehiclePicker.createLaunchIntent(activity, fieldDefinition), REQUEST_CODE_CHOOSE_VEHICLE);
                }
            });
            // Prefilling prefers a stored vehicle with the same registration number and otherwise
            // builds a default vehicle from that number. When no number can be found, the picker
            // is updated with null.
            if (fieldDefinition.fieldValue != null || isNotTheFirstVehicleDefinition()) {
                String parkingLotRegNumber = getRegNumberFromDefinition(fieldDefinition);
                Vehicle preLoadedVehicle = new VehicleStore().findFirstVehicleByRegNumber(parkingLotRegNumber);
                if (preLoadedVehicle == null && parkingLotRegNumber != null) {
                    preLoadedVehicle = Vehicle.createDefault(activity, parkingLotRegNumber);
                }
                vehiclePicker.updateVehicleView(preLoadedVehicle);
            }
            return vehiclePicker;
        }
        return null;
    }

    /**
     * Maps the stored value to the matching option's display text. For example, the options [value
     * "7", text "AB123"] with fieldValue "7" give "AB123". With no options or no match, the raw
     * fieldValue is returned.
     */
    private String getRegNumberFromDefinition(InputFieldDefinition fieldDefinition) {
        List<InputFieldOption> inputFieldOptions = fieldDefinition.inputFieldOptions;
        if (inputFieldOptions != null && !inputFieldOptions.isEmpty()) {
            for (InputFieldOption option : fieldDefinition.inputFieldOptions) {
                if (Objects.equals(option.getValue(), fieldDefinition.fieldValue)) {
                    return option.getText();
                }
            }
        }
        return fieldDefinition.fieldValue;
    }

    private boolean isNotTheFirstVehicleDefinition() {
        return !vehicleFieldDefinitions.isEmpty();
    }

    /**
     * Each DATE field overwrites datePickerFieldView, so with several date fields only the last
     * one receives availability updates.
     */
    private void addDatePicker(InputFieldDefinition fieldDefinition) {
        datePickerFieldView = new DatePickerInputFieldLayout(requireContext());
        datePickerFieldView.init(fieldDefinition, this);
        binding.specialFieldsContainer.addView(datePickerFieldView);
    }

    private void addInputLayout(InputFieldDefinition fieldDefinition) {
        InputFieldLayout textInputLayout = createFieldForDefinition(fieldDefinition);
        // The layout is registered with the watcher so that showErrorForResult can put an error
        // message on it.
        simpleFieldsErrorWatcher.watch(textInputLayout);
        binding.simpleFieldsContainer.addView(textInputLayout);
    }

    private InputFieldLayout createFieldForDefinition(InputFieldDefinition fieldDefinition) {
        InputFieldLayout inputFieldLayout = new InputFieldLayout(requireContext());
        inputFieldLayout.setFieldDefinition(fieldDefinition);
        inputFieldLayout.setClearButtonListener(this);
        // Applies only when a non-empty feedback address was passed, and it overwrites any value
        // the EMAIL definition already had.
        if (!TextUtils.isEmpty(feedbackEmailAddress) && fieldDefinition.inputFieldType == InputFieldType.EMAIL) {
            // The value is what collectForm sends, so it is set along with the shown text.
            fieldDefinition.fieldValue = feedbackEmailAddress;
            inputFieldLayout.setText(feedbackEmailAddress);
        }
        inputFieldLayout.setOnClickListener(view -> onInputFieldLayoutClicked(fieldDefinition));
        return inputFieldLayout;
    }

    /**
     * Does nothing when the fragment is detached. A field without options opens free-text entry,
     * and one with options opens the option list. Both results come back through
     * setTextFromResult.
     */
    private void onInputFieldLayoutClicked(InputFieldDefinition fieldDefinition) {
        Context context = getContext();
        if (context != null) {
            if (fieldDefinition.inputFieldOptions == null || fieldDefinition.inputFieldOptions.isEmpty()) {
                startActivityForResult(TextInputActivity.createLaunchIntent(context, fieldDefinition), REQUEST_CODE_CHOOSE_TEXT);
            } else {
                startActivityForResult(InputOptionSelectActivity.createLaunchIntent(context, fieldDefinition), REQUEST_CODE_CHOOSE_TEXT_MULTI_OPTION);
            }
        }
    }

    private void onBoatInputFieldClicked(InputFieldDefinition fieldDefinition) {
        startActivityForResult(TextInputActivity.createLaunchIntent(requireContext(), fieldDefinition, getString(R.string.boat_input_title)), REQUEST_CODE_CHOOSE_TEXT);
    }

    /**
     * Falls back to the generic please-wait string when the definition gives no progress text.
     */
    private void setProgressText() {
        if (!TextUtils.isEmpty(formDefinition.progressText)) {
            binding.progressTextView.setText(formDefinition.progressText);
        } else {
            binding.progressTextView.setText(getString(R.string.please_wait));
        }
    }

    private void setSubmitButtonText() {
        ParkoRoundedActionButton submitButton = getSubmitButton();
        setSubmitButtonText(submitButton);
    }

    private void setSubmitButtonText(ParkoRoundedActionButton submitButton) {
        if (submitButton != null) {
            submitButton.setText(getSubmitButtonText());
        }
    }

    /**
     * The form's own submitText is used only with a single payment option. Multiple options, or a
     * null definition, give the continue string.
     */
    private String getSubmitButtonText() {
        if (formDefinition != null && !hasMultiplePaymentOptions) {
            return formDefinition.submitText;
        }
        return getString(R.string.action_button_text_continue);
    }

    /**
     * Validates every field and marks the errors; an invalid form stops here. A valid form first
     * passes through the terms dialog when terms are set and not yet accepted, then through the
     * location checks when the consent requires them, and is then submitted. Nothing is submitted
     * while the fragment has no activity.
     */
    public void onSubmitClicked() {
        boolean isValid = validateAllFieldsAndSetErrorStates();
        if (isValid) {
            hideSoftKeyboard();
            if (getActivity() != null) {
                if (shouldShowAgreementDialog()) {
                    DialogFactory.showProductPurchaseAgreementDialog(getActivity(), formDefinition.termsUrl, (dialogInterface, button) -> {
                        // Marked accepted before continuing, so a submit that stops at a
                        // permission dialog skips the terms on the next try.
                        agreementAccepted = true;

                        if (shouldCheckLocationPermissions()) {
                            checkPermissionsBeforeSubmitting();
                        } else {
                            inputFormHandler.onValidFormSubmitted(collectForm());
                        }
                    });
                    // Logged when the terms dialog is shown, not when it is accepted.
                    FbAnalytics.logShowProductTerms(getActivity());
                } else if (shouldCheckLocationPermissions()) {
                    checkPermissionsBeforeSubmitting();
                } else {
                    inputFormHandler.onValidFormSubmitted(collectForm());
                }
            }
        }
    }

    private boolean shouldShowAgreementDialog() {
        // Dereferences formDefinition, so it must be non-null by the time a submit happens.
        return !agreementAccepted && !TextUtils.isEmpty(formDefinition.termsUrl);
    }

    private boolean shouldCheckLocationPermissions() {
        return consentFormDefinition != null && consentFormDefinition.getRequiresLocation();
    }

    /**
     * There are three outcomes. With location services off, a dialog is shown whose button only
     * dismisses it, and the form is not submitted. With fine location already granted, the form is
     * submitted at once. Otherwise a dialog offers one button that submits without asking and one
     * that requests the permission, whose answer arrives in onRequestPermissionsResult.
     */
    private void checkPermissionsBeforeSubmitting() {
        if (LocationPermissionHelper.locationServicesNotEnabled(requireContext())) {
            permissionDialog = DialogFactory.createWeNeedYourLocationDialog(requireContext(),
                    view -> permissionDialog.dismiss());
            permissionDialog.show();
        } else if (LocationPermissionHelper.hasFineLocationPermission(requireContext())) {
            inputFormHandler.onValidFormSubmitted(collectForm());
        } else {
            permissionDialog = DialogFactory.createLocationPermissionDialog(requireContext(),
                    view -> {
                        inputFormHandler.onValidFormSubmitted(collectForm());
                        permissionDialog.dismiss();
                    },
                    view -> {
                        LocationPermissionHelper.requestFineLocationPermission(this);
                        permissionDialog.dismiss();
                    });
            permissionDialog.show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LocationPermissionHelper.handlePermissionsResult(this, requestCode, permissions, grantResults,
                () -> {
                    inputFormHandler.onValidFormSubmitted(collectForm());
                    return null;
                },
                () -> {
                    permissionDialog = DialogFactory.createLocationPermissionPermanentlyDeniedForBikeHotelDialog(requireContext(),
                            view -> {
                                permissionDialog.dismiss();
                                inputFormHandler.onValidFormSubmitted(collectForm());
                            });
                    permissionDialog.show();
                    return null;
                },
                () -> {
                    inputFormHandler.onValidFormSubmitted(collectForm());
                    return null;
                });
    }

    /**
     * Runs on every population, so the progress state, the submit button and the fee text are all
     * re-derived from the new fields.
     */
    private void initVisibility() {
        initExclusiveVisibility();
        setSubmitButtonVisibility();
        setConvenienceFeeVisibility();
    }

    private void initExclusiveVisibility() {
        exclusiveVisibility.addView(binding.outerInputContainer);
        exclusiveVisibility.addView(binding.progressLayout);
        // Honours a showProgress call made before population, because progressVisible is stored
        // apart from the views.
        exclusiveVisibility.setVisibleView(progressVisible ? binding.progressLayout : binding.outerInputContainer);
    }

    /**
     * Uses the silent validators, so the button stays hidden until every field is valid without
     * error marks appearing. It is recalculated after each activity result and each field change.
     */
    private void setSubmitButtonVisibility() {
        boolean fieldsValid = allFieldsValid();
        if (fieldsValid) {
            showSubmitButton();
        } else {
            hideSubmitButton();
        }
    }

    private void setConvenienceFeeVisibility() {
        if (shouldShowConvenienceFee()) {
            binding.convenienceFeeTextView.setVisibility(VISIBLE);
        } else {
            binding.convenienceFeeTextView.setVisibility(GONE);
        }
    }

    private boolean shouldShowConvenienceFee() {
        return false;
    }

    private boolean allFieldsValid() {
        // Because && short-circuits, the simple fields are checked only once every special field
        // passes.
        return validateSpecialInputFields() && validateSimpleInputFields();
    }

    private boolean validateAllFieldsAndSetErrorStates() {
        // With the same short-circuit, simple fields get their error marks only on a submit where
        // all special fields are already valid.
        return validateSpecialInputFieldsAndSetErrorStates() && validateSimpleInputFieldsAndSetErrorStates();
    }

    /**
     * Counts instead of returning early, so every invalid special field gets its error state in
     * the same pass. Children of other types are skipped.
     */
    private boolean validateSpecialInputFieldsAndSetErrorStates() {
        int invalidCount = 0;
        for (int i = 0; i < binding.specialFieldsContainer.getChildCount(); i++) {
            View child = binding.specialFieldsContainer.getChildAt(i);
            if (child instanceof VehiclePicker) {
                boolean hasValidInput = ((VehiclePicker) child).hasValidVehicleInput();
                if (!hasValidInput) {
                    invalidCount++;
                    ((VehiclePicker) child).setVehicleError();
                }
            } else if (child instanceof DatePickerInputFieldLayout) {
                boolean hasValidInput = ((DatePickerInputFieldLayout) child).hasValidInput();
                if (!hasValidInput) {
                    invalidCount++;
                    ((DatePickerInputFieldLayout) child).setInputError();
                }
            } else if (child instanceof BoatInputField) {
                boolean hasValidInput = ((BoatInputField) child).hasValidInput();
                if (!hasValidInput) {
                    invalidCount++;
                    ((BoatInputField) child).setFieldError();
                }
            } else if (child instanceof BooleanInputLayout) {
                boolean hasValidInput = ((BooleanInputLayout) child).hasValidInput();
                if (!hasValidInput) {
                    invalidCount++;
                    ((BooleanInputLayout) child).setErrorState();
                }
            }
        }
        return invalidCount == 0;
    }

    /**
     * Every child of the simple container is cast to InputValidator, so anything added there must
     * implement it. That includes the text layouts and the consent view.
     */
    private boolean validateSimpleInputFieldsAndSetErrorStates() {
        int invalidCount = 0;
        for (int i = 0; i < binding.simpleFieldsContainer.getChildCount(); i++) {
            View child = binding.simpleFieldsContainer.getChildAt(i);
            ValidationResultType result = (((InputValidator) child).validate());
            if (result != ValidationResultType.VALID) {
                invalidCount++;
                showErrorForResult(child, result);
            }
        }
        return invalidCount == 0;
    }

    /**
     * Checks the same way as the error-marking version but changes no view state, so it can run on
     * every change to decide whether the submit button shows.
     */
    private boolean validateSpecialInputFields() {
        int invalidCount = 0;
        for (int i = 0; i < binding.specialFieldsContainer.getChildCount(); i++) {
            View child = binding.specialFieldsContainer.getChildAt(i);
            if (child instanceof VehiclePicker) {
                boolean hasValidInput = ((VehiclePicker) child).hasValidVehicleInput();
                if (!hasValidInput) {
                    invalidCount++;
                }
            } else if (child instanceof DatePickerInputFieldLayout) {
                boolean hasValidInput = ((DatePickerInputFieldLayout) child).hasValidInput();
                if (!hasValidInput) {
                    invalidCount++;
                }
            } else if (child instanceof BoatInputField) {
                boolean hasValidInput = ((BoatInputField) child).hasValidInput();
                if (!hasValidInput) {
                    invalidCount++;
                }
            } else if (child instanceof BooleanInputLayout) {
                boolean hasValidInput = ((BooleanInputLayout) child).hasValidInput();
                if (!hasValidInput) {
                    invalidCount++;
                }
            }
        }
        return invalidCount == 0;
    }

    /**
     * Silent counterpart of the simple-field check, used only to decide whether the submit button
     * shows.
     */
    private boolean validateSimpleInputFields() {
        int invalidCount = 0;
        for (int i = 0; i < binding.simpleFieldsContainer.getChildCount(); i++) {
            View child = binding.simpleFieldsContainer.getChildAt(i);
            ValidationResultType result = ((InputValidator) child).validate();
            if (result != ValidationResultType.VALID) {
                invalidCount++;
            }
        }
        return invalidCount == 0;
    }

    /**
     * Only INVALID_EMPTY gets a message and an unticked consent its error colour. Other non-valid
     * results still block submit but show no error text.
     */
    private void showErrorForResult(View view, ValidationResultType result) {
        String error = null;
        if (result == ValidationResultType.INVALID_EMPTY) {
            error = getString(R.string.register_error_empty_field);
        } else if (result == ValidationResultType.INVALID_CONSENT) {
            ((ConsentView) view).setErrorState();
        }
        if (error != null) {
            simpleFieldsErrorWatcher.setError(view, error);
        }
    }

    /**
     * Needs a focused view, because its window token is what the keyboard is hidden from. Without
     * focus nothing happens.
     */
    private void hideSoftKeyboard() {
        if (getActivity() != null && getActivity().getCurrentFocus() != null) {
            View focusedView = getActivity().getCurrentFocus();
            InputMethodManager ime = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (ime != null) {
                ime.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
            }
        }
    }

    /**
     * Adds vehicles, simple fields, dates, boat fields and boolean fields, in that order. Vehicle
     * values come from the vehicle shown in each picker. Every other value is read from its
     * InputFieldDefinition, which activity results keep up to date.
     */
    public InputForm collectForm() {
        InputForm.InputFormBuilder builder = new InputForm.InputFormBuilder();
        addVehicleFieldsToFormBuilder(builder);
        addSimpleFieldsToFormBuilder(builder);
        addDatePickerFieldsToFormBuilder(builder);
        addBoatInputFieldsToFormBuilder(builder);
        addBooleanInputFieldBuilder(builder);
        return builder.build();
    }

    private void addVehicleFieldsToFormBuilder(InputForm.InputFormBuilder builder) {
        for (int i = 0; i < binding.specialFieldsContainer.getChildCount(); i++) {
            View child = binding.specialFieldsContainer.getChildAt(i);
            if (child instanceof VehiclePicker) {
                VehiclePicker vehiclePicker = (VehiclePicker) child;
                addVehicleFieldToFormBuilder(vehiclePicker, builder);
            }
        }
    }

    /**
     * The field is added even when the value is null, for example while no vehicle has been
     * picked yet. A picker without a field definition has no key and adds nothing.
     */
    private void addVehicleFieldToFormBuilder(VehiclePicker vehiclePicker, InputForm.InputFormBuilder builder) {
        if (vehiclePicker != null) {
            Vehicle vehicle = vehiclePicker.getVehicle();
            InputFieldDefinition fieldDefinition = vehiclePicker.getVehicleFieldDefinition();
            String key = fieldDefinition != null ? fieldDefinition.fieldName : null;
            String value = vehicle != null ? vehicle.regNumber : null;
            if (key != null) {
                builder.addField(key, value);
            }
        }
    }

    private void addDatePickerFieldsToFormBuilder(InputForm.InputFormBuilder builder) {
        for (int i = 0; i < binding.specialFieldsContainer.getChildCount(); i++) {
            View child = binding.specialFieldsContainer.getChildAt(i);
            if (child instanceof DatePickerInputFieldLayout) {
                InputFieldDefinition fieldDefinition = ((DatePickerInputFieldLayout) child).getFieldDefinition();
                addField(builder, fieldDefinition);
            }
        }
    }

    private void addBooleanInputFieldBuilder(InputForm.InputFormBuilder builder) {
        for (int i = 0; i < binding.specialFieldsContainer.getChildCount(); i++) {
            View child = binding.specialFieldsContainer.getChildAt(i);
            if (child instanceof BooleanInputLayout) {
                InputFieldDefinition fieldDefinition = ((BooleanInputLayout) child).getFieldDefinition();
                addField(builder, fieldDefinition);
            }
        }
    }

    /**
     * Skips a null definition or an empty field name. The value is added as-is and may be null.
     */
    private void addField(InputForm.InputFormBuilder builder, InputFieldDefinition fieldDefinition) {
        if (fieldDefinition != null &&
                !(TextUtils.isEmpty(fieldDefinition.fieldName) || TextUtils.isEmpty(fieldDefinition.fieldName))) {
            String key = fieldDefinition.fieldName;
            String value = fieldDefinition.fieldValue;
            builder.addField(key, value);
        }
    }

    private void addBoatInputFieldsToFormBuilder(InputForm.InputFormBuilder builder) {
        for (int i = 0; i < binding.specialFieldsContainer.getChildCount(); i++) {
            View child = binding.specialFieldsContainer.getChildAt(i);
            if (child instanceof BoatInputField) {
                InputFieldDefinition fieldDefinition = ((BoatInputField) child).getFieldDefinition();
                addField(builder, fieldDefinition);
            }
        }
    }

    /**
     * Only InputFieldLayout children are read, so the consent view in the same container adds no
     * field.
     */
    private void addSimpleFieldsToFormBuilder(InputForm.InputFormBuilder builder) {
        for (int i = 0; i < binding.simpleFieldsContainer.getChildCount(); i++) {
            View child = binding.simpleFieldsContainer.getChildAt(i);
            if (child instanceof InputFieldLayout) {
                InputFieldDefinition fieldDefinition = ((InputFieldLayout) child).getFieldDefinition();
                if (fieldDefinition != null) {
                    String key = fieldDefinition.fieldName;
                    String value = fieldDefinition.fieldValue;
                    builder.addField(key, value);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without an intent are dropped, and the submit visibility
        // is not refreshed for them.
        if (resultCode == Activity.RESULT_OK && data != null) {
            Bundle result = data.getExtras();
            switch (requestCode) {
                case REQUEST_CODE_CHOOSE_VEHICLE:
                    setVehicleFromResult(result);
                    break;
                case REQUEST_CODE_CHOOSE_TEXT:
                    // Free text uses one string as both the stored value and the shown text.
                    if (result != null && result.containsKey("EXTRA_ID") && result.containsKey("EXTRA_TEXT_CONTENT")) {
                        String fieldName = result.getString("EXTRA_ID");
                        String fieldValueAndDisplayText = result.getString("EXTRA_TEXT_CONTENT");
                        setTextFromResult(fieldName, fieldValueAndDisplayText, fieldValueAndDisplayText);
                    }
                    break;
                case REQUEST_CODE_CHOOSE_TEXT_MULTI_OPTION:
                    // Only the definition id and the value are required. A missing option text
                    // makes getString return null, so the value is stored and the view is given
                    // null text.
                    if (result != null && result.containsKey("EXTRA_DEFINITION_ID") && result.containsKey("EXTRA_INPUT_OPTION_VALUE")) {
                        String definitionId = result.getString("EXTRA_DEFINITION_ID");
                        String optionText = result.getString("EXTRA_INPUT_OPTION_TEXT");
                        String optionValue = result.getString("EXTRA_INPUT_OPTION_VALUE");
                        setTextFromResult(definitionId, optionText, optionValue);
                    }
                    break;
            }
            // Re-evaluated after every accepted result, since a newly filled field can make the
            // whole form valid.
            setSubmitButtonVisibility();
        }
    }

    /**
     * Finds the first definition whose fieldName matches and stores the value in it, so validation
     * and collectForm see the new value. The visible view is then updated according to the field
     * type. For example, the option text "AB123" with the value "7" on a REGNUMBER field stores
     * "7" and shows a default vehicle built from "AB123".
     */
    private void setTextFromResult(String fieldName, String displayText, String fieldValue) {
        if (formDefinition.fieldDefinitions != null) {
            for (int i = 0, size = formDefinition.fieldDefinitions.size(); i < size; i++) {
                InputFieldDefinition definition = formDefinition.fieldDefinitions.get(i);
                if (Objects.equals(definition.fieldName, fieldName)) {
                    definition.fieldValue = fieldValue;
                    if (definition.inputFieldType == InputFieldType.REGNUMBER) {
                        VehiclePicker vehiclePicker = findVehiclePicker(definition);
                        if (vehiclePicker != null) {
                            vehiclePicker.updateVehicleView(Vehicle.createDefault(getContext(), displayText));
                        }
                    } else if (definition.inputFieldType == InputFieldType.BOAT_ID) {
                        BoatInputField boatInputField = findBoatInputField(definition);
                        if (boatInputField != null) {
                            boatInputField.onUserConfirmedBoatIdInput(displayText);
                        }
                    } else {
                        for (int j = 0; j < binding.simpleFieldsContainer.getChildCount(); j++) {
                            View child = binding.simpleFieldsContainer.getChildAt(j);
                            if (!(child instanceof InputFieldLayout)) continue;
                            InputFieldLayout inputFieldLayout = (InputFieldLayout) child;
                            // Matches by reference, so this relies on the layout returning the
                            // same definition object it was given.
                            if (inputFieldLayout.getFieldDefinition() == definition) {
                                inputFieldLayout.setText(displayText);
                                break;
                            }
                        }
                    }
                    // Stops at the first match, so a later definition with the same name is never
                    // updated.
                    return;
                }
            }
        }
    }

    /**
     * The chooser's bundle carries both the vehicle and its field definition, and the definition
     * selects the picker. When no picker matches, this throws IllegalStateException instead of
     * dropping the result.
     */
    private void setVehicleFromResult(Bundle data) {
        Vehicle vehicle = VehicleBundleManager.extractVehicle(data);
        InputFieldDefinition vehicleFieldDefinition = VehicleBundleManager.extractVehicleFieldDefinition(data);
        VehiclePicker vehiclePicker = findVehiclePicker(vehicleFieldDefinition);
        if (vehiclePicker != null) {
            vehiclePicker.updateVehicleView(vehicle);
        } else {
            throw new IllegalStateException("Unable to handle activity result. No matching vehiclePicker found in layout.");
        }
    }

    @Nullable
    private VehiclePicker findVehiclePicker(InputFieldDefinition definition) {
        for (int i = 0; i < binding.specialFieldsContainer.getChildCount(); i++) {
            View child = binding.specialFieldsContainer.getChildAt(i);
            if (child instanceof VehiclePicker) {
                VehiclePicker vehiclePicker = (VehiclePicker) child;
                InputFieldDefinition vehicleDefinition = vehiclePicker.getVehicleFieldDefinition();
                if (vehicleDefinition != null && definition != null && Objects.equals(vehicleDefinition.fieldName, definition.fieldName)) {
                    return vehiclePicker;
                }
            }
        }
        return null;
    }

    @Nullable
    private BoatInputField findBoatInputField(InputFieldDefinition definition) {
        for (int i = 0; i < binding.specialFieldsContainer.getChildCount(); i++) {
            View child = binding.specialFieldsContainer.getChildAt(i);
            if (child instanceof BoatInputField) {
                BoatInputField boatInputField = (BoatInputField) child;
                InputFieldDefinition inputFieldDefinition = boatInputField.getFieldDefinition();
                if (inputFieldDefinition != null && definition != null && Objects.equals(inputFieldDefinition.fieldName, definition.fieldName)) {
                    return boatInputField;
                }
            }
        }
        return null;
    }

    /**
     * Switches to the progress layout first, so the animation runs on a visible view. The binding
     * must exist.
     */
    public void showProgressWithAnimation(Animation animation) {
        showProgress();
        binding.progressLayout.startAnimation(animation);
    }

    /**
     * The flag is set even before exclusiveVisibility exists. initExclusiveVisibility will then
     * show progress when the form is populated.
     */
    public void showProgress() {
        progressVisible = true;
        if (exclusiveVisibility != null) {
            exclusiveVisibility.setVisibleView(binding.progressLayout);
        }
    }

    /**
     * Also clears any animation that showProgressWithAnimation started. Before population only the
     * flag changes.
     */
    public void hideProgress() {
        progressVisible = false;
        if (exclusiveVisibility != null) {
            exclusiveVisibility.setVisibleView(binding.outerInputContainer);
            binding.progressLayout.clearAnimation();
        }
    }

    public void showSubmitButton() {
        ParkoRoundedActionButton submitButton = getSubmitButton();
        if (submitButton != null) {
            submitButton.setVisibility(VISIBLE);
        }
    }

    /**
     * Returns null unless isVisible() is true, so every submit-button call made while the fragment
     * is not visible does nothing.
     */
    private ParkoRoundedActionButton getSubmitButton() {
        FragmentActivity activity = getActivity();
        if (isVisible()) {
            if (activity instanceof ProductPurchaseActivity) {
                return ((ProductPurchaseActivity) activity).getSubmitButton();
            } else {
                return binding.actionContentContainer.getFirstRoundedActionButton();
            }
        }
        return null;
    }

    public void hideSubmitButton() {
        ParkoRoundedActionButton submitButton = getSubmitButton();
        if (submitButton != null) {
            submitButton.setVisibility(GONE);
        }
    }

    public void enableSubmitButton() {
        ParkoRoundedActionButton submitButton = getSubmitButton();
        if (submitButton != null) {
            submitButton.setEnabled(true);
        }
    }

    public void disableSubmitButton() {
        ParkoRoundedActionButton submitButton = getSubmitButton();
        if (submitButton != null) {
            submitButton.setEnabled(false);
        }
    }

    /**
     * Re-applies the empty checks from formDefinition, so parts with no text stay hidden. It needs
     * a non-null definition.
     */
    public void showDescription() {
        setDescription();
    }

    public void hideDescription() {
        binding.descriptionContainerView.setVisibility(GONE);
    }

    /**
     * Returns the fragment's own list rather than a copy, so callers see the REGNUMBER definitions
     * added and removed by addInputFields.
     */
    public ArrayList<InputFieldDefinition> getVehicleFieldDefinition() {
        return vehicleFieldDefinitions;
    }

    /**
     * Date changes are also forwarded with the full collected form to a host that implements
     * DatePickerListener. Every change then re-evaluates the submit button.
     */
    @Override
    public void onFieldValueChanged(View view) {
        if (view instanceof EditableDatePickerView) {
            EditableDatePickerView datePickerView = (EditableDatePickerView) view;
            Activity activity = getActivity();
            if (activity instanceof DatePickerListener) {
                ((DatePickerListener) activity).onDatePickerUpdate(collectForm(), datePickerView.fieldDefinition);
            }
        }

        setSubmitButtonVisibility();
    }

    /**
     * Needs at least one DATE field in the form, and acts only on the most recently added date
     * picker.
     */
    public void updateAvailabilityOnDatePicker(Availability availability) {
        datePickerFieldView.showAvailability(availability);
    }
}
