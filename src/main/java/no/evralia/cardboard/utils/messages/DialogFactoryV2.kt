/*
 * Builds the app's dialogs in three styles. Some are AlertDialogs whose content is an inflated
 * view binding, with texts, visibility and button listeners set in code. Warnings use a plain
 * AlertDialog with cancel and confirm buttons, and the ParkoDialog creators build from a
 * ParkoDialogInfo. The progress and neutral creators return the dialog without showing it, while
 * showWarningDialog and showAcceptOrDenyDialog show it themselves; the accept-or-deny variant also
 * returns it so the caller can dismiss it later.
 */
package no.evralia.cardboard.utils.messages

import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import no.evralia.cardboard.databinding.GenericAcceptOrDenyDialogViewBinding
import no.evralia.cardboard.databinding.NeutralDialogViewBinding
import no.evralia.cardboard.databinding.ProgressDialogLayoutBinding
import no.evralia.cardboard.utils.setGone
import no.evralia.cardboard.utils.setVisible
import no.evralia.cardboard.view.dialogs.ParkoDialog
import no.evralia.cardboard.view.dialogs.ParkoDialogInfo
import no.evralia.parko.lund.R

object DialogFactoryV2 {

  @JvmStatic
  fun createParkingFacilityGateUnlockSuccessDialog(context: Context): AlertDialog {
    return createGenericProgressDialog(
      context,
      context.getString(R.string.progress_dialog_facility_gate_unlock_success_title),
      context.getString(R.string.progress_dialog_facility_gate_unlock_success_welcome_in),
      showProgress = false,
      cancelable = false
    )
  }

  @JvmStatic
  fun createParkingFacilityGateUnlockProgressDialog(
    context: Context, onCancel: () -> Unit
  ): AlertDialog {
    // Cancelable, with a spinner and no body text, so only the title and the cancel button show
    // beside the progress bar.
    return createGenericProgressDialog(
      context,
      context.getString(R.string.progress_dialog_facility_gate_unlock_progress_title),
      null,
      showProgress = true,
      cancelable = true,
      onCancel = onCancel
    )
  }

  private fun createGenericProgressDialog(
    context: Context,
    title: CharSequence,
    body: CharSequence?,
    showProgress: Boolean,
    cancelable: Boolean,
    onCancel: (() -> Unit)? = null
  ): AlertDialog {
    val builder = AlertDialog.Builder(context)
    val inflater = LayoutInflater.from(context)
    val dialogContentView = ProgressDialogLayoutBinding.inflate(inflater, null, false)

    builder.setView(dialogContentView.root)

    dialogContentView.progressDialogTitle.text = title

    // A null, empty or whitespace-only body hides the text view, so no blank line takes up space.
    if (body.isNullOrBlank()) {
      dialogContentView.progressDialogBodyText.visibility = View.GONE
    } else {
      dialogContentView.progressDialogBodyText.visibility = View.VISIBLE
      dialogContentView.progressDialogBodyText.text = body
    }

    if (showProgress) {
      dialogContentView.progressDialogProgressBar.visibility = View.VISIBLE
    } else {
      dialogContentView.progressDialogProgressBar.visibility = View.GONE
    }

    // The builder's cancelable flag governs back presses and outside taps. The cancel button's
    // visibility follows the same flag, so a non-cancelable dialog offers no way out.
    val dialog = builder.setCancelable(cancelable).create()

    if (cancelable) {
      dialogContentView.dialogCancelButton.visibility = View.VISIBLE
      // The click only invokes onCancel and does not dismiss the dialog. A back press closes the
      // dialog without calling onCancel.
      dialogContentView.dialogCancelButton.setOnClickListener {
        onCancel?.invoke()
      }
    } else {
      dialogContentView.dialogCancelButton.visibility = View.GONE
    }

    return dialog
  }


  fun showWarningDialog(
    context: Context,
    message: String,
    positiveButtonText: String,
    listener: DialogInterface.OnClickListener
  ) {
    createWarningDialog(context, message, positiveButtonText, listener).show()
  }

  fun showWarningDialog(context: Context, message: String, listener: DialogInterface.OnClickListener) {
    // Same as the overload above, with the OK string as the confirm label.
    createWarningDialog(context, message, context.getString(R.string.ok), listener).show()
  }

  private fun createWarningDialog(
    context: Context,
    message: String,
    positiveButtonText: String,
    listener: DialogInterface.OnClickListener
  ): AlertDialog {
    return AlertDialog.Builder(context, R.style.AlertDialogStyle)
      .setTitle(context.getString(R.string.warning_title))
      .setMessage(message)
      .setNegativeButton(context.getString(R.string.cancel), null)
      .setPositiveButton(positiveButtonText, listener)
      .setCancelable(true)
      .create()
  }


  fun createNeutralDialog(
    context: Context,
    title: String?,
    message: String,
    onClose: (() -> Unit)?
  ): AlertDialog {
    val inflater = LayoutInflater.from(context)
    val dialogContentView = NeutralDialogViewBinding.inflate(inflater, null, false)

    dialogContentView.neutralDialogContent.text = message
    // A null or blank title hides the title view; the message is always shown.
    if (title.isNullOrBlank()) {
      dialogContentView.neutralDialogTitle.setVisible(false)
    } else {
      dialogContentView.neutralDialogTitle.setVisible(true)
      dialogContentView.neutralDialogTitle.text = title
    }

    val alertDialog = AlertDialog.Builder(context)
      .setView(dialogContentView.root)
      .create()

    // onClose is reported by the dismiss listener below
    dialogContentView.closeButton.setOnClickListener {
      alertDialog.dismiss()
    }
    // The builder keeps its default cancelable state, so back presses and outside taps also end
    // here and call onClose, not only the close button.
    alertDialog.setOnDismissListener {
      onClose?.invoke()
    }

    return alertDialog
  }


  fun showAcceptOrDenyDialog(
    context: Context,
    drawable: Drawable?,
    title: String?,
    message: String,
    onAcceptText: String,
    onDenyText: String,
    onAccept: () -> Unit,
    onDeny: (() -> Unit)? = null
  ): AlertDialog {

    val inflater = LayoutInflater.from(context)
    val dialogContentView = GenericAcceptOrDenyDialogViewBinding.inflate(inflater, null, false)

    if (drawable != null) {
      dialogContentView.acceptOrDenyDialogIcon.setVisible()
      dialogContentView.acceptOrDenyDialogIcon.setImageDrawable(drawable)
    } else {
      dialogContentView.acceptOrDenyDialogIcon.setGone()
    }

    if (title.isNullOrBlank()) {
      dialogContentView.acceptOrDenyDialogTitle.setGone()
    } else {
      dialogContentView.acceptOrDenyDialogTitle.setVisible()
      dialogContentView.acceptOrDenyDialogTitle.text = title
    }

    dialogContentView.acceptOrDenyDialogContent.text = message

    val alertDialog = AlertDialog.Builder(context)
      .setView(dialogContentView.root)
      .setCancelable(true)
      .create()

    dialogContentView.acceptOrDenyDialogAcceptButton.text = onAcceptText
    // The dialog is dismissed before the callback runs, so anything the callback shows is not
    // layered under this dialog.
    dialogContentView.acceptOrDenyDialogAcceptButton.setOnClickListener {
      alertDialog.dismiss()
      onAccept.invoke()
    }

    dialogContentView.acceptOrDenyDialogDenyButton.text = onDenyText
    dialogContentView.acceptOrDenyDialogDenyButton.setOnClickListener {
      alertDialog.dismiss()
      // onDeny is optional. Cancelling by a back press or an outside tap dismisses the dialog
      // without calling either callback.
      onDeny?.invoke()
    }

    alertDialog.show()

    return alertDialog
  }

  /**
   * Only the neutral button text goes into the info object, and the cancelable flag is applied to
   * the returned ParkoDialog.
   */
  fun createParkoDialogNeutral(
    title: String?,
    body: String,
    neutralButtonText: String,
    iconResId: Int?,
    cancelable: Boolean
  ) : ParkoDialog {
    return ParkoDialog.getInstance(
      createParkoDialogInfoObject(
        title = title,
        body = body,
        neutralButtonText = neutralButtonText,
        iconResId = iconResId
      )
    ).apply { setCancelable(cancelable) }
  }

  /**
   * Passes positive and negative labels but no neutral one, and leaves the ParkoDialog's
   * cancelable setting as getInstance returns it.
   */
  fun createParkoDialogWithChoice(
    title: String?,
    body: String,
    positiveButtonText: String,
    negativeButtonText: String?,
    iconResId: Int?
  ) : ParkoDialog {
    return ParkoDialog.getInstance(
      createParkoDialogInfoObject(
        title = title,
        body = body,
        positiveButtonText = positiveButtonText,
        negativeButtonText = negativeButtonText,
        iconResId = iconResId
      )
    )
  }

  /**
   * Any button label a caller does not pass stays null, so each creator fills only the buttons its
   * style uses.
   */
  private fun createParkoDialogInfoObject(
    title: String?,
    body: String,
    positiveButtonText: String? = null,
    neutralButtonText: String? = null,
    negativeButtonText: String? = null,
    iconResId: Int?
  ): ParkoDialogInfo {
    return ParkoDialogInfo(
      title = title,
      body = body,
      positiveButtonText = positiveButtonText,
      neutralButtonText = neutralButtonText,
      negativeButtonText = negativeButtonText,
      iconResId = iconResId
    )
  }
}
