/*
 * Builds the app's alert dialogs from string resources and caller listeners, in three styles.
 * Stock AlertDialog message dialogs use DialogInterface listeners on their positive and negative
 * buttons. Custom-layout dialogs are inflated views whose BorderlessProgressButton views take
 * View.OnClickListener callbacks. Agreement dialogs carry an HTML message with a clickable terms
 * link. Some show... methods display the dialog and return it, while others, like every create...
 * method, return an unshown dialog or a builder the caller must still show. Buttons in the custom
 * layouts are plain views, so a click does not close the dialog unless the caller's listener
 * dismisses it.
 */
package no.evralia.cardboard.utils.messages;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import java.net.URI;

import no.evralia.cardboard.utils.HtmlHelper;
import no.evralia.cardboard.view.BorderlessProgressButton;
import no.evralia.parko.lund.R;

@Deprecated
public class DialogFactory {
    /**
     * The deny listener is null here, so Cancel only closes the dialog, since stock AlertDialog
     * buttons dismiss on click whatever the listener.
     */
    public static void showProductPurchaseAgreementDialog(@NonNull Context context,
                                                          @NonNull String termsUrl,
                                                          @NonNull DialogInterface.OnClickListener acceptListener) {
        AgreementMessage agreementMessage =
                new AgreementMessage(context.getString(R.string.product_purchase_agreement_title),
                        context.getString(R.string.product_purchase_agreement_message_intro),
                        termsUrl,
                        acceptListener,
                        null);
        showAgreementLinkDialog(context, agreementMessage);
    }

    /**
     * Same dialog as the purchase agreement, except with its own title and intro, and a
     * caller-supplied listener on Cancel.
     */
    public static void showPaymentAgreementDialog(@NonNull Context context,
                                                  @NonNull String termsUrl,
                                                  @NonNull DialogInterface.OnClickListener acceptListener,
                                                  @NonNull DialogInterface.OnClickListener denyListener) {
        AgreementMessage agreementMessage =
                new AgreementMessage(context.getString(R.string.cc_pay_agreement_dialog_title),
                        context.getString(R.string.cc_pay_agreement_dialog_message_intro),
                        termsUrl,
                        acceptListener,
                        denyListener);
        showAgreementLinkDialog(context, agreementMessage);
    }

    private static void showAgreementLinkDialog(final Context context, AgreementMessage agreementMessage) {
        AlertDialog dialog = createAgreementLinkDialog(context, agreementMessage);
        // The message TextView is only looked up after show() because, until the dialog is shown,
        // findViewById returns null. Setting LinkMovementMethod is what makes the anchor in the
        // HTML message respond to taps instead of being styled text only.
        dialog.show();
        TextView textView = ((TextView) dialog.findViewById(android.R.id.message));
        if (textView != null) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private static AlertDialog createAgreementLinkDialog(final Context context, AgreementMessage agreementMessage) {
        // Relative terms paths are resolved against a fixed base before they go into the link.
        String termsUrl = ensureValidAgreementUrl(agreementMessage.getTermsUrl());
        // The format resource takes the intro text and the URL as its two arguments, and its text
        // is parsed as HTML by HtmlHelper.fromHtml, so the URL ends up inside a link.
        String msg = context.getString(R.string.agreement_dialog_message_html,
                agreementMessage.getMessageIntro(),
                termsUrl);
        // Not cancelable, so the user must pick Cancel or Accept. Back presses and taps outside do
        // nothing.
        return new AlertDialog.Builder(context, R.style.AlertDialogStyle)
                .setTitle(agreementMessage.getTitle())
                .setMessage(HtmlHelper.fromHtml(msg))
                .setNegativeButton(context.getString(R.string.cancel), agreementMessage.getDenyListener())
                .setPositiveButton(context.getString(R.string.accept), agreementMessage.getAcceptListener())
                .setCancelable(false)
                .create();
    }

    /**
     * An absolute URL passes through unchanged. Anything else, including an empty string, is
     * appended as an already-encoded path to a fixed HTTPS base, so "terms/parking" becomes that
     * base followed by "/terms/parking" with existing escapes kept as they are.
     */
    private static String ensureValidAgreementUrl(String termsUrl) {
        if (!isAbsoluteUrl(termsUrl)) {
            Uri baseUri = Uri.parse("https://parking.example");
            termsUrl = baseUri.buildUpon().appendEncodedPath(termsUrl).build().toString();
        }
        return termsUrl;
    }

    private static boolean isAbsoluteUrl(String url) {
        // URI.create throws IllegalArgumentException for text that is not a valid URI, such as a
        // string containing a space. That exception is not caught here and reaches the caller of
        // the show method.
        return !TextUtils.isEmpty(url) && URI.create(url).isAbsolute();
    }

    /**
     * Titles the dialog with the generic error string and shows a single Close button.
     */
    public static Dialog showErrorDialog(Context context,
                                         String message,
                                         DialogInterface.OnClickListener closeListener) {
        AlertDialog dialog = createErrorDialog(context, context.getString(R.string.error_title), message,
                closeListener);
        dialog.show();
        return dialog;
    }

    /**
     * Passing a null or empty title makes createErrorDialog leave the title area out entirely.
     */
    public static Dialog showErrorDialog(Context context,
                                         String title,
                                         String message,
                                         DialogInterface.OnClickListener closeListener) {
        AlertDialog dialog = createErrorDialog(context, title, message,
                closeListener);
        dialog.show();
        return dialog;
    }

    /**
     * Adding a retry listener switches to the two-button layout with Retry and Close.
     */
    public static Dialog showErrorDialog(Context context,
                                         String message,
                                         DialogInterface.OnClickListener closeListener,
                                         DialogInterface.OnClickListener retryListener) {
        AlertDialog dialog = createErrorDialog(context, context.getString(R.string.error_title), message,
                closeListener,
                retryListener);
        dialog.show();
        return dialog;
    }

    /**
     * A null retry listener is what selects the single-button variant below.
     */
    private static AlertDialog createErrorDialog(Context context,
                                                 String title,
                                                 String message,
                                                 DialogInterface.OnClickListener closeListener) {
        return createErrorDialog(context,
                title,
                message,
                closeListener,
                null);
    }

    private static AlertDialog createErrorDialog(Context context,
                                                 String title,
                                                 String message,
                                                 DialogInterface.OnClickListener closeListener,
                                                 DialogInterface.OnClickListener retryListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogStyle);
        // Skipped for empty text so that no blank title bar appears above the message.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message)
                .setCancelable(false);
        // With no retry listener, Close is the positive button. With one, Retry takes the positive
        // slot and Close moves to the negative slot, so the positions of the buttons change
        // between the two variants.
        if (retryListener == null) {
            builder.setPositiveButton(context.getString(R.string.close), closeListener);
        } else {
            builder.setPositiveButton(context.getString(R.string.retry), retryListener)
                    .setNegativeButton(context.getString(R.string.close), closeListener);
        }

        return builder.create();
    }

    /**
     * Only builds. The caller still has to call show() on the returned builder. The EditText
     * becomes the whole content view, and a View can have only one parent, so the same EditText
     * cannot sit in two dialogs at once.
     */
    public static AlertDialog.Builder showSendReceiptDialog(Context context, EditText emailList,
                                                            DialogInterface.OnClickListener onSendClickListener) {
        return createSendReceiptDialog(context, context.getString(R.string.order_history_details_button_send_receipt),
                emailList, onSendClickListener);
    }

    private static AlertDialog.Builder createSendReceiptDialog(Context context, String title, EditText emailList,
                                                               DialogInterface.OnClickListener onSendClickListener) {
        // Cancel gets an empty listener and closes through the stock button behaviour. Unlike most
        // dialogs here, this one can be dismissed with back or an outside tap.
        return new AlertDialog.Builder(context, R.style.AlertDialogStyle)
                .setTitle(title)
                .setView(emailList)
                .setPositiveButton(context.getString(R.string.order_history_details_button_send), onSendClickListener)
                .setNegativeButton(context.getString(R.string.cancel),
                        (DialogInterface dialog, int which) -> {
                        }).setCancelable(true);
    }


    /**
     * Accept comes first in this method's parameters, but is passed in the generic builder's order
     * (deny, then accept). With no icon and start-aligned text, it reads as a plain consent
     * prompt.
     */
    public static AlertDialog createFirebaseLoggingAgreementDialog(@NonNull Context context,
                                               View.OnClickListener acceptListener,
                                               View.OnClickListener denyListener) {
        return createGenericAcceptOrDenyDialog(context,
                null,
                context.getString(R.string.firebase_analytics_agreement_dialog_title),
                context.getString(R.string.firebase_analytics_agreement_dialog_message),
                context.getString(R.string.accept),
                context.getString(R.string.deny),
                true,
                denyListener,
                acceptListener);
    }

    /**
     * The create() result is discarded and the builder is returned, so the caller shows it. Since
     * cancelable is never set, the builder default applies and the dialog can be dismissed without
     * pressing OK.
     */
    public static AlertDialog.Builder createSimpleDialog(Context context, String title, String content, DialogInterface.OnClickListener okListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogStyle);
        builder.setTitle(title)
                .setMessage(content)
                .setPositiveButton(context.getString(R.string.ok), okListener)
                .create();

        return builder;
    }

    /**
     * Same shape as createSimpleDialog, but with a caller-chosen label on the positive button and
     * a Cancel button.
     */
    public static AlertDialog.Builder createCancelableDialog(Context context, String title, String content, String okMessage, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogStyle);
        builder.setTitle(title)
                .setMessage(content)
                .setPositiveButton(okMessage, okListener)
                .setNegativeButton(context.getString(R.string.cancel), cancelListener)
                .create();

        return builder;
    }

    /**
     * Centred text with an icon. It is not cancelable, so the user must choose Activate or Deny.
     */
    public static AlertDialog createLocationPermissionDialog(@NonNull Context context,
                                                             View.OnClickListener denyListener,
                                                             View.OnClickListener acceptListener) {
        return createGenericAcceptOrDenyDialog(context,
                ContextCompat.getDrawable(context, R.drawable.ic_location_permission_icon),
                context.getString(R.string.location_permission_dialog_title),
                context.getString(R.string.location_permission_dialog_content),
                context.getString(R.string.location_permission_dialog_activate_button_text),
                context.getString(R.string.location_permission_dialog_deny_button_text),
                false,
                denyListener,
                acceptListener);
    }

    /**
     * Same layout and button roles as the location permission dialog, but with a pin icon and
     * Cancel as the deny label.
     */
    public static AlertDialog createWeNeedYourLocationForBikeHotelDialog(@NonNull Context context,
                                                                         View.OnClickListener denyListener,
                                                                         View.OnClickListener acceptListener) {
        return createGenericAcceptOrDenyDialog(context,
                ContextCompat.getDrawable(context, R.drawable.ic_location_pin),
                context.getString(R.string.we_need_your_position_dialog_title),
                context.getString(R.string.bike_location_permission_dialog_we_need_your_position_content),
                context.getString(R.string.location_permission_dialog_activate_button_text),
                context.getString(R.string.cancel),
                false,
                denyListener,
                acceptListener);
    }

    /**
     * Reuses the accept-or-deny layout, labelling the buttons "choose" and "no" for picking a main
     * payment card.
     */
    public static AlertDialog createChooseAsDefaultCardDialog(@NonNull Context context,
                                                              View.OnClickListener denyListener,
                                                              View.OnClickListener acceptListener) {
        return createGenericAcceptOrDenyDialog(context,
                ContextCompat.getDrawable(context, R.drawable.ic_pennant),
                context.getString(R.string.payment_option_chose_as_main_card_dialog_title),
                context.getString(R.string.payment_option_chose_as_main_card_dialog_body),
                context.getString(R.string.choose),
                context.getString(R.string.no),
                false,
                denyListener,
                acceptListener);
    }

    /**
     * Creates an unstyled builder, so the context's default dialog theme applies. Every id looked
     * up below must exist in the inflated layout, or findViewById returns null and the first
     * setter call on it throws.
     */
    private static AlertDialog createGenericAcceptOrDenyDialog(@NonNull Context context,
                                                               Drawable icon,
                                                               String title,
                                                               String content,
                                                               String acceptBtn,
                                                               String denyBtn,
                                                               boolean leftAlignedText,
                                                               View.OnClickListener denyListener,
                                                               View.OnClickListener acceptListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        View dialogView = View.inflate(context, no.evralia.cardboard.R.layout.generic_accept_or_deny_dialog_view, null);
        builder.setView(dialogView);

        BorderlessProgressButton deny = dialogView.findViewById(R.id.acceptOrDenyDialogDenyButton);
        BorderlessProgressButton accept = dialogView.findViewById(R.id.acceptOrDenyDialogAcceptButton);
        TextView messageTitle = dialogView.findViewById(R.id.acceptOrDenyDialogTitle);
        TextView messageContent = dialogView.findViewById(R.id.acceptOrDenyDialogContent);
        ImageView iconView = dialogView.findViewById(R.id.acceptOrDenyDialogIcon);

        // The Firebase prompt passes a null icon, which leaves the image view empty.
        iconView.setImageDrawable(icon);
        messageTitle.setText(title);
        messageContent.setText(content);
        // Only switches to start alignment. When false, the gravity set in the layout stays in
        // effect.
        if (leftAlignedText) {
            messageContent.setGravity(Gravity.START);
            messageTitle.setGravity(Gravity.START);
        }

        deny.setText(denyBtn);
        accept.setText(acceptBtn);
        // These are ordinary view click listeners, so the dialog stays open after a click unless
        // the listener dismisses it.
        deny.setOnClickListener(denyListener);
        accept.setOnClickListener(acceptListener);

        return builder.setCancelable(false).create();
    }

    /**
     * The listener, despite its name, goes on the single close button of the neutral layout.
     */
    public static AlertDialog createParkingAssistantErrorDialog(@NonNull Context context,
                                                                View.OnClickListener denyListener) {
        return createGenericNeutralDialog(context,
                ContextCompat.getDrawable(context, R.drawable.ic_parking_assistant_location_bluetooth),
                context.getString(R.string.parking_assistant_error_dialog_title),
                context.getString(R.string.parking_assistant_error_dialog_body_text),
                denyListener);
    }

    /**
     * Same icon, title and content strings as createWeNeedYourLocationDialog, so the two produce
     * identical dialogs.
     */
    public static AlertDialog createLocationPermissionPermanentlyDeniedForBikeHotelDialog(@NonNull Context context,
                                                                                          View.OnClickListener closeListener) {
        return createGenericNeutralDialog(context,
                ContextCompat.getDrawable(context, R.drawable.ic_location_pin),
                context.getString(R.string.we_need_your_position_dialog_title),
                context.getString(R.string.we_need_your_position_dialog_content),
                closeListener);
    }

    /**
     * Uses a dedicated error icon with the bike permission strings, on the same one-button layout
     * as the other neutral dialogs.
     */
    public static AlertDialog createNotPossibleToUnlockBikeHotelDialog(@NonNull Context context,
                                                                       View.OnClickListener closeListener) {
        return createGenericNeutralDialog(context,
                ContextCompat.getDrawable(context, R.drawable.ic_bike_hotel_error),
                context.getString(R.string.bike_location_permission_needed_title),
                context.getString(R.string.bike_location_permission_needed_content),
                closeListener);
    }

    public static AlertDialog createWeNeedYourLocationDialog(@NonNull Context context,
                                                             View.OnClickListener closeListener) {
        return createGenericNeutralDialog(context,
                ContextCompat.getDrawable(context, R.drawable.ic_location_pin),
                context.getString(R.string.we_need_your_position_dialog_title),
                context.getString(R.string.we_need_your_position_dialog_content),
                closeListener);
    }

    /**
     * All four neutral dialogs share this one-button layout. Since the close button is a plain
     * view and the dialog is not cancelable, the close listener is the only way out.
     */
    private static AlertDialog createGenericNeutralDialog(@NonNull Context context,
                                                          Drawable icon,
                                                          String title,
                                                          String content,
                                                          View.OnClickListener closeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        View dialogView = View.inflate(context, no.evralia.cardboard.R.layout.parking_assistant_failed_dialog, null);
        builder.setView(dialogView);

        ImageView iconView = dialogView.findViewById(R.id.permissionDialogIcon);
        TextView messageTitle = dialogView.findViewById(R.id.permissionDialogTitle);
        TextView messageContent = dialogView.findViewById(R.id.permissionDialogContent);
        BorderlessProgressButton cancelButton = dialogView.findViewById(R.id.closeButton);

        iconView.setImageDrawable(icon);
        messageTitle.setText(title);
        messageContent.setText(content);
        cancelButton.setOnClickListener(closeListener);

        return builder.setCancelable(false).create();
    }

    /**
     * Despite the name, this only creates the dialog. The caller must call show() on the result.
     */
    public static AlertDialog showMaxParkingTimeExceedDialog(@NonNull Context context,
                                                             @NonNull String message,
                                                             @NonNull View.OnClickListener closeListener) {
        return createMaxParkingTimeExceedDialog(context, message, closeListener);
    }

    private static AlertDialog createMaxParkingTimeExceedDialog(@NonNull Context context,
                                                                @NonNull String message,
                                                                @NonNull View.OnClickListener closeListener) {
        // Only the content text varies. The title and any icon come from the layout itself.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        View dialogView = View.inflate(context, no.evralia.cardboard.R.layout.max_parking_time_exceed_dialog_view, null);
        builder.setView(dialogView);

        BorderlessProgressButton closeButton = dialogView.findViewById(R.id.dialogCloseButton);
        closeButton.setOnClickListener(closeListener);

        TextView dialogContent = dialogView.findViewById(R.id.dialogContent);
        dialogContent.setText(message);

        return builder.setCancelable(false).create();
    }

    /**
     * Like showMaxParkingTimeExceedDialog, this returns an unshown dialog.
     */
    public static AlertDialog showUnlockPermitErrorDialog(@NonNull Context context,
                                                          @NonNull String content,
                                                          View.OnClickListener denyListener,
                                                          View.OnClickListener acceptListener) {
        return createUnlockPermitErrorDialog(context, content, denyListener,
                acceptListener);
    }

    private static AlertDialog createUnlockPermitErrorDialog(@NonNull Context context,
                                                             @NonNull String content,
                                                             View.OnClickListener denyListener,
                                                             View.OnClickListener acceptListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        View dialogView = View.inflate(context, no.evralia.cardboard.R.layout.unlock_permit_error_dialog_view, null);
        builder.setView(dialogView);

        BorderlessProgressButton denyButton = dialogView.findViewById(R.id.permissionDialogDenyButton);
        BorderlessProgressButton activateButton = dialogView.findViewById(R.id.permissionActivateButton);
        TextView contentView = dialogView.findViewById(R.id.permissionDialogContent);

        denyButton.setOnClickListener(denyListener);
        activateButton.setOnClickListener(acceptListener);
        contentView.setText(content);

        // Cancelable is never set, so this is the builder default. Unlike the other custom-layout
        // dialogs, it closes on back or an outside tap.
        return builder.create();
    }

    /**
     * Each of the three text views is hidden with GONE when its string is null or empty, so it
     * takes no space, and the dialog shrinks to the parts actually given. Passing all three empty
     * leaves only the close button.
     */
    public static AlertDialog createPermitActionDialog(@NonNull Context context, String title, String bigContent, String smallContent, View.OnClickListener closeListener) {
        View permitActionDialogView = View.inflate(context, no.evralia.cardboard.R.layout.permit_action_dialog_view, null);
        TextView permitActionDialogTitle = permitActionDialogView.findViewById(R.id.permitActionDialogTitle);
        TextView permitActionDialogBigContent = permitActionDialogView.findViewById(R.id.permitActionDialogBigContent);
        TextView permitActionDialogSmallContent = permitActionDialogView.findViewById(R.id.permitActionDialogSmallContent);
        BorderlessProgressButton closeRentAndAccessPermitButton = permitActionDialogView.findViewById(R.id.permitActionDialogCloseButton);

        if (title != null && !title.isEmpty()) {
            permitActionDialogTitle.setText(title);
        } else {
            permitActionDialogTitle.setVisibility(View.GONE);
        }

        if (bigContent != null && !bigContent.isEmpty()) {
            permitActionDialogBigContent.setText(bigContent);
        } else {
            permitActionDialogBigContent.setVisibility(View.GONE);
        }

        if (smallContent != null && !smallContent.isEmpty()) {
            permitActionDialogSmallContent.setText(smallContent);
        } else {
            permitActionDialogSmallContent.setVisibility(View.GONE);
        }

        closeRentAndAccessPermitButton.setOnClickListener(closeListener);

        // The view is fully filled in before it is handed to the builder. No style is passed, so
        // the context theme applies.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(permitActionDialogView);

        builder.setCancelable(false);

        return builder.create();
    }

    /**
     * Always shows the generic unexpected-error message, with Retry as the positive button and
     * Close as the negative one. This matches the retry variant of createErrorDialog, but the
     * dialog is shown before it is returned.
     */
    public static Dialog showLoadingPermitPageErrorDialog(Context context,
                                                          DialogInterface.OnClickListener closeListener,
                                                          DialogInterface.OnClickListener retryListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogStyle);
        builder.setTitle(context.getString(R.string.error_title));

        Dialog dialog = builder.setMessage(context.getString(R.string.error_unexpected))
                .setNegativeButton(context.getString(R.string.close), closeListener)
                .setPositiveButton(context.getString(R.string.retry), retryListener)
                .setCancelable(false)
                .create();

        dialog.show();

        return dialog;
    }
}
