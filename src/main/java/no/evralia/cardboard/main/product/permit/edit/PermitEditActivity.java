/*
 * Shows an input form for editing one permit and submits the edit in the background. The permit
 * comes from the launch intent extras built by createLaunchIntent and is read in onCreate before
 * the form definition and toolbar use its fields. On a valid submit, the form and permit go to
 * ProductFacade.updatePermit with the EDIT action on the io scheduler. Success logs an analytics
 * event and returns the updated permit with RESULT_OK; failure re-enables the form and hands the
 * exception to ErrorHandler. The single update subscription is kept in a field so it can be
 * disposed on resubmit or destroy.
 */
package no.evralia.cardboard.main.product.permit.edit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import no.evralia.cardboard.R;
import no.evralia.cardboard.firebaseanalytics.FbAnalytics;
import no.evralia.cardboard.input.InputForm;
import no.evralia.cardboard.input.InputFormDefinition;
import no.evralia.cardboard.input.InputFormFragment;
import no.evralia.cardboard.input.InputFormHandler;
import no.evralia.cardboard.main.product.comm.ProductFacade;
import no.evralia.cardboard.main.product.permit.Permit;
import no.evralia.cardboard.main.product.permit.PermitActionType;
import no.evralia.cardboard.main.product.permit.PermitBundleManager;
import no.evralia.cardboard.utils.error.ErrorHandler;

public class PermitEditActivity extends AppCompatActivity implements InputFormHandler {

  private Disposable permitUpdateDisposable;
  private InputFormFragment inputFormFragment;
  private Permit permit;

  public static Intent createLaunchIntent(Context context, Permit permit) {
    Bundle bundle = PermitBundleManager.createBundle(permit);
    Intent intent = new Intent(context, PermitEditActivity.class);
    intent.putExtras(bundle);
    return intent;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.permit_edit);
    // This must run before addEditFragment and configureToolbar, because both read fields of
    // permit.
    extractPermitExtras();
    addEditFragment(savedInstanceState);
    configureToolbar();
  }

  private void extractPermitExtras() {
    final Bundle intentExtra = getIntent().getExtras();
    permit = PermitBundleManager.extractPermit(intentExtra);
  }

  private void addEditFragment(Bundle savedInstanceState) {
    // On recreation, the vehicle field definitions saved by onSaveInstanceState under the same key
    // are passed back to the new fragment; on first launch null is passed.
    inputFormFragment = InputFormFragment.getInstance(createInputFormDefinition(),
        savedInstanceState != null ? (ArrayList) savedInstanceState.getSerializable("EXTRA_VEHICLE_DEFINITIONS") : null);
    addFragment(inputFormFragment);
  }

  private InputFormDefinition createInputFormDefinition() {
    InputFormDefinition inputFormDefinition = new InputFormDefinition();
    inputFormDefinition.descriptionTitle = permit.name;
    inputFormDefinition.description = permit.scope;
    inputFormDefinition.fieldDefinitions = permit.inputFieldDefinitions;
    inputFormDefinition.priceCents = 0;
    inputFormDefinition.submitText = getString(no.evralia.parko.lund.R.string.confirm);
    return inputFormDefinition;
  }

  public void addFragment(Fragment fragment) {
    FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    // replace rather than add, so that after recreation the container holds the new fragment
    // instead of gaining a second one.
    fragmentTransaction.replace(no.evralia.parko.lund.R.id.fragment_container_layout, fragment);
    fragmentTransaction.commit();
  }

  private void configureToolbar() {
    ((TextView) findViewById(no.evralia.parko.lund.R.id.toolbar_title)).setText(permit.permitCategoryName);
  }

  @Override
  public void onValidFormSubmitted(InputForm form) {
    inputFormFragment.hideProgress();
    executeUpdateRequest(form);
  }

  private void executeUpdateRequest(InputForm form) {
    // Submit is disabled while the request runs, so a second tap cannot start another update.
    // onError enables it again, while onSuccess finishes the activity instead.
    inputFormFragment.disableSubmitButton();
    inputFormFragment.showProgress();
    updatePermit(form);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    final int itemId = item.getItemId();
    // Only the toolbar home item is handled, closing the screen without setting a result; any
    // other item returns false.
    if (itemId == android.R.id.home) {
      finish();
      return true;
    }
    return false;
  }

  private void updatePermit(InputForm form) {
    // Any earlier update still running is disposed first, so at most one subscription is live and
    // an older result cannot arrive after a newer one.
    disposePermitUpdateDisposable();
    final ProductFacade productFacade = new ProductFacade(this);
    // updatePermit runs on the io scheduler, and its result or error is delivered on the main
    // thread, where onSuccess and onError touch views.
    permitUpdateDisposable = Observable.fromCallable(() -> productFacade.updatePermit(form, permit, PermitActionType.EDIT))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::onSuccess, e -> onError((Exception) e));
  }

  private void onSuccess(Permit permit) {
    FbAnalytics.logDoEditProduct(this);
    // The result intent carries the permit returned by updatePermit, not the one received at
    // launch.
    setResult(Activity.RESULT_OK, PermitBundleManager.createResultIntent(permit));
    finish();
  }

  private void onError(Exception exception) {
    inputFormFragment.enableSubmitButton();
    inputFormFragment.hideProgress();
    new ErrorHandler(this).handleError(exception);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    // The fragment field is set only after onCreate has run addEditFragment, so it is checked
    // before use.
    if (outState != null && inputFormFragment != null) {
      outState.putSerializable("EXTRA_VEHICLE_DEFINITIONS", inputFormFragment.getVehicleFieldDefinition());
    }
    super.onSaveInstanceState(outState);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Disposing here stops onSuccess or onError from running against a destroyed activity if the
    // update finishes late.
    disposePermitUpdateDisposable();
  }

  private void disposePermitUpdateDisposable() {
    if (permitUpdateDisposable != null && !permitUpdateDisposable.isDisposed()) {
      permitUpdateDisposable.dispose();
    }
  }
}
