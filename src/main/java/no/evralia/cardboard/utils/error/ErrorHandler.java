/*
 * Turns exceptions into user-facing dialogs. handleError checks the exception type in a fixed
 * order: unauthorized exceptions get a dialog whose button logs the user out, and an outdated
 * protocol gets a non-cancelable update prompt. Deletion errors get a ParkoDialog, and anything
 * else gets a generic error dialog with text from ErrorMessageResolver and optional button
 * callbacks. The deletion path needs the context to be an AppCompatActivity and falls back to the
 * generic dialog when it is not. configureRxJavaErrorHandler installs a separate, process-wide
 * RxJava error hook.
 */
package no.evralia.cardboard.utils.error;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.tortevio.aquarius_http.exception.OutdatedProtocolVersionException;
import com.tortevio.aquarius_http.exception.UnauthorizedException;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.plugins.RxJavaPlugins;

import java.io.IOException;

import no.evralia.cardboard.login.comm.ReAuthException;
import no.evralia.cardboard.privacy.domain.DeleteUserException;
import no.evralia.cardboard.privacy.domain.UserPendingDeletionException;
import no.evralia.cardboard.utils.Action;
import no.evralia.cardboard.utils.LogoutManager;
import no.evralia.cardboard.utils.messages.DialogFactory;
import no.evralia.cardboard.utils.messages.DialogFactoryV2;
import no.evralia.cardboard.view.dialogs.ParkoDialog;
import no.evralia.parko.lund.R;

public class ErrorHandler {
    private final Context context;
    /**
     * Built from the same context, so messages come from the same resources as the dialogs.
     */
    private final ErrorMessageResolver messageResolver;

    public ErrorHandler(Context context) {
        this.context = context;
        this.messageResolver = new ErrorMessageResolver(context);
    }

    /**
     * True only for the two cases that handleError answers with a logout or update dialog.
     * Deletion errors do not count.
     */
    public boolean actionRequired(Exception exception) {
        return isUnauthorized(exception) || isOutdatedProtocol(exception);
    }

    /**
     * Package-private and static so that ErrorMessageResolver applies the same rule for
     * "unauthorized".
     */
    static boolean isUnauthorized(Exception exception) {
        return exception instanceof UnauthorizedException || exception instanceof ReAuthException;
    }

    private boolean isOutdatedProtocol(Exception exception) {
        return exception instanceof OutdatedProtocolVersionException;
    }

    public Dialog handleError(Exception exception) {
        return handleError(exception, null);
    }

    public Dialog handleError(Exception exception, Action dismissErrorAction) {
        return handleError(exception, dismissErrorAction, null);
    }

    /**
     * The checks run in order, so an exception that matches the unauthorized rule never reaches
     * the later branches. The brace-less else-if guards only the Crashlytics call: generic
     * exceptions with a non-empty message are recorded, and the dialog lines below run for every
     * exception that did not return earlier.
     */
    public Dialog handleError(Exception exception, Action dismissErrorAction, Action secondaryErrorAction) {
        Log.w("ErrorHandler", "handleError: ", exception);
        if (isUnauthorized(exception)) {
            return showUnauthorizedDialog(getErrorMessage(exception));
        } else if (isOutdatedProtocol(exception)) {
            return showForceUpdateDialog(((OutdatedProtocolVersionException) exception).getUpgradeURL());
        } else if (isDeleteUserException(exception)) {
            return showUserDeletionErrorDialog(exception);
        } else if (!TextUtils.isEmpty(exception.getMessage()))
            FirebaseCrashlytics.getInstance().recordException(exception);
        // A null action gives a null listener, and that null is passed to DialogFactory as it is.
        DialogInterface.OnClickListener clickListener = createErrorDismissListener(dismissErrorAction);
        DialogInterface.OnClickListener secondaryClickListener = createErrorDismissListener(secondaryErrorAction);
        return DialogFactory.showErrorDialog(context, getErrorMessage(exception), clickListener, secondaryClickListener);
    }

    private Dialog showUserDeletionErrorDialog(Exception exception) {
        try {
            // If the context is not an AppCompatActivity, this cast throws, and the catch below
            // falls back to the generic dialog.
            FragmentManager fragmentManager = ((AppCompatActivity) context).getSupportFragmentManager();
            String message = !TextUtils.isEmpty(exception.getMessage()) ? exception.getMessage() : context.getString(R.string.error_unknown);
            ParkoDialog parkoDialog;
            String tag;
            // A pending deletion gets an untitled dialog with a warning icon under the tag
            // "LogInErrorDialog". Other deletion failures get a titled dialog with no icon.
            if (exception instanceof UserPendingDeletionException) {
                parkoDialog = DialogFactoryV2.INSTANCE.createParkoDialogNeutral(null, message, context.getString(R.string.close), R.drawable.ic_warning, true);
                tag = "LogInErrorDialog";
            }
            else {parkoDialog = DialogFactoryV2.INSTANCE.createParkoDialogNeutral(context.getString(R.string.privacy_dialog_deletion_failed_error_title), message, context.getString(R.string.close), null, true);
                tag = "DeleteRejectedErrorDialog";
            }
            ParkoDialog finalParkoDialog = parkoDialog;
            ParkoDialog.OnDialogButtonClickListener parkoDialogClickListener = new ParkoDialog.OnDialogButtonClickListener() {
                @Override
                public void onNeutralClick(String dialogTag) {
                    finalParkoDialog.dismiss();
                }

                @Override
                public void onPositiveClick(String dialogTag) {
                }

                @Override
                public void onNegativeClick(String dialogTag) {
                }
            };
            parkoDialog.setButtonClickListeners(parkoDialogClickListener);
            // showNow commits the fragment at once, so getDialog on the next line can return the
            // dialog it created.
            parkoDialog.showNow(fragmentManager, tag);
            return parkoDialog.getDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when the ParkoDialog path threw. The generic dialog here has no click
        // listener.
        return DialogFactory.showErrorDialog(context, getErrorMessage(exception), null);
    }

    private boolean isDeleteUserException(Exception exception) {
        return exception instanceof DeleteUserException;
    }

    private DialogInterface.OnClickListener createErrorDismissListener(Action dismissErrorAction) {
        if (dismissErrorAction != null) {
            return (dialog, which) -> dismissErrorAction.execute();
        }
        return null;
    }

    private Dialog showUnauthorizedDialog(String message) {
        // Pressing this dialog's button always calls LogoutManager.logOut with the handler's
        // context.
        return DialogFactory.showErrorDialog(context, message, (dialog, which) -> LogoutManager.logOut(context));
    }

    private Dialog showForceUpdateDialog(String upgradeURL) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.error_forced_update_title)
                .setMessage(R.string.error_forced_update_message)
                .setCancelable(false);
        // With an upgrade URL the button opens it. Without one, a plain OK button only closes the
        // dialog.
        if (!TextUtils.isEmpty(upgradeURL)) {
            builder.setPositiveButton(R.string.error_forced_update_accept,
                    (dialog, which) -> openExternalURL(upgradeURL));
        } else {
            builder.setPositiveButton(android.R.string.ok, null);
        }
        final AlertDialog dialog = builder.create();
        // The dialog is shown before it is returned, so callers get a dialog that is already
        // visible.
        dialog.show();
        return dialog;
    }

    private void openExternalURL(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(intent);
    }

    private String getErrorMessage(Exception exception) {
        return messageResolver.getErrorMessage(exception);
    }

    // Global RxJava error handler: I/O and interruption errors are ignored, likely bugs are
    // passed on to the thread's uncaught exception handler and anything else is logged.
    public static void configureRxJavaErrorHandler() {
        // This replaces any earlier RxJava error handler for the whole process.
        RxJavaPlugins.setErrorHandler(e -> {
            if (e instanceof UndeliverableException) {
                // Unwrap the original exception
                e = e.getCause();
            }

            // Ignore these exceptions
            if (e instanceof IOException) return;
            if (e instanceof InterruptedException) return;

            // Likely bugs are passed on to the uncaught exception handler
            if ((e instanceof NullPointerException) || (e instanceof IllegalArgumentException)) {
                // With no uncaught-exception handler on the current thread, the error is silently
                // dropped.
                Thread.UncaughtExceptionHandler handler = Thread.currentThread().getUncaughtExceptionHandler();
                if (handler != null) {
                    handler.uncaughtException(Thread.currentThread(), e);
                }
            } else if (e instanceof IllegalStateException) {
                // Unhandled error that leaked through, pass on to the uncaught exception handler
                Thread.UncaughtExceptionHandler handler = Thread.currentThread().getUncaughtExceptionHandler();
                if (handler != null) {
                    handler.uncaughtException(Thread.currentThread(), e);
                }
                return;
            } else {
                // Any other type, for example an unrelated RuntimeException, is only logged.
                Log.w("RxJavaErrorHandler", "Undeliverable exception received, not sure what to do", e);
            }
        });
    }

    /**
     * Casts the throwable to Exception before the checks. Unlike handleError, the fallback shows a
     * fixed loading-permit-page dialog with no resolved message and no Crashlytics record.
     * Deletion errors are not handled separately here.
     */
    public Dialog handleLoadingPermitPageError(Throwable exception, Action dismissErrorAction, Action secondaryErrorAction) {
        if (isUnauthorized((Exception) exception)) {
            return showUnauthorizedDialog(getErrorMessage((Exception) exception));
        } else if (isOutdatedProtocol((Exception) exception)) {
            return showForceUpdateDialog(((OutdatedProtocolVersionException) exception).getUpgradeURL());
        } else {
            DialogInterface.OnClickListener clickListener = createErrorDismissListener(dismissErrorAction);
            DialogInterface.OnClickListener secondaryClickListener = createErrorDismissListener(secondaryErrorAction);
            return DialogFactory.showLoadingPermitPageErrorDialog(context, clickListener, secondaryClickListener);
        }
    }
}
