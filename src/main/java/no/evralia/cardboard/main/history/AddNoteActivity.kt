/*
 * Lets the user edit the text note of an item whose id comes from the launching intent. onCreate
 * reads the id and the existing text, prefills the editor and builds a back button and a done
 * button. Pressing done sends the current text to the injected facade on an IO thread. On a
 * success result code the activity returns RESULT_OK with the new text and finishes; any other
 * code or a thrown error shows a dialog and leaves the screen open, and the pending request is
 * disposed in onDestroy.
 */
package no.evralia.cardboard.main.history

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.WindowManager
import dagger.hilt.android.AndroidEntryPoint
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import androidx.core.content.ContextCompat
import javax.inject.Inject
import no.evralia.cardboard.databinding.AddNoteBinding
import no.evralia.cardboard.main.history.comm.HistoryFacade
import no.evralia.cardboard.utils.messages.DialogFactory
import no.evralia.cardboard.view.action_button.ParkoFloatingActionButton
import no.evralia.cardboard.view.action_button.ParkoRoundedActionButton
import no.evralia.columbia.transport.TResultCode
import no.evralia.parko.lund.R

@AndroidEntryPoint
class AddNoteActivity : Hilt_AddNoteActivity() {

    private lateinit var binding: AddNoteBinding
    private lateinit var noteId: String
    private lateinit var noteText: String
    private var disposable: Disposable? = null

    @Inject
    lateinit var historyFacade: HistoryFacade

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AddNoteBinding.inflate(this.layoutInflater)
        setContentView(binding.root)

        // A missing extra becomes an empty string, so a launch without an id still reaches
        // updateNote with an empty item id.
        noteId = intent.getStringExtra(EXTRA_ID) ?: ""
        noteText = intent.getStringExtra(EXTRA_NOTE_TEXT) ?: ""
        // Only non-empty text is prefilled, so a null note passed to createLaunchIntent opens an
        // empty editor.
        if (noteText.isNotEmpty()) {
            binding.editText.setText(noteText)
        }

        window.decorView.setBackgroundColor(Color.WHITE)
        configureActionContentContainer()
        // The window resizes when the soft keyboard opens, and focus is requested so the editor is
        // ready for typing.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        binding.editText.requestFocus()
    }

    override fun onDestroy() {
        disposable?.dispose()
        super.onDestroy()
    }

    private fun updateNote(itemId: String, userNote: String) {
        // fromCallable runs the facade call on the IO scheduler, and results are observed on the
        // main thread so that setResult, finish and the dialogs run on the UI thread.
        disposable = Observable.fromCallable { historyFacade.updateUserNote(itemId, userNote) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ updateUserNoteResponse ->
                if (updateUserNoteResponse.resultCode == TResultCode.SUCCESS) {
                    val notifyIntent = Intent()
                    // The note is returned under the same key used at launch, so the caller reads
                    // the saved text the same way it passed it in.
                    notifyIntent.putExtra(EXTRA_NOTE_TEXT, userNote)
                    this@AddNoteActivity.setResult(Activity.RESULT_OK, notifyIntent)
                    this@AddNoteActivity.finish()
                } else {
                    showErrorMessage(
                        getString(R.string.error_title),
                        updateUserNoteResponse.errorMessage
                    )
                }
            }, { error ->
                showErrorMessage(getString(R.string.error_title), error.localizedMessage ?: error.toString())
            })
    }

    fun showErrorMessage(title: String, message: String) {
        // The dialog's button only dismisses it, so the user stays in the editor and can retry.
        DialogFactory.createSimpleDialog(this, title, message, { dialog, _ ->
            dialog.dismiss()
        }).show()
    }

    private fun configureActionContentContainer() {
        val backButton = ParkoFloatingActionButton(this)
        backButton.setImageDrawable(
            ContextCompat.getDrawable(
                this,
                R.drawable.ic_btn_back_brand
            )
        )
        backButton.setText(getString(R.string.back))
        backButton.setClickListener {
            onBackPressed()
        }

        val actionButton = ParkoRoundedActionButton(this)
        actionButton.setText(getString(R.string.done).uppercase())
        actionButton.setTextColor(R.color.white)
        actionButton.setBackground(R.drawable.rectangle_ripple_brand)
        actionButton.setClickListener {
            // The text is read at click time, so each press sends whatever the field holds then.
            updateNote(noteId, binding.editText.text.toString())
        }
        binding.actionContentContainer.addOrUpdateFloatingAction(backButton)
        binding.actionContentContainer.addRoundedActionButton(actionButton)
    }

    companion object {
        private const val EXTRA_ID = "EXTRA_ID"
        private const val EXTRA_NOTE_TEXT = "EXTRA_NOTE_TEXT"

        fun createLaunchIntent(context: Context, id: String, noteText: String?): Intent {
            val intent = Intent(context, AddNoteActivity::class.java)
            intent.putExtra(EXTRA_ID, id)
            // A null noteText is stored as a null extra, which onCreate turns into an empty
            // string.
            intent.putExtra(EXTRA_NOTE_TEXT, noteText)
            return intent
        }
    }
}
