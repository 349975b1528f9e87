/*
 * Lets the user type an email address or pick one saved earlier, checks it, saves it and returns
 * it to the caller as the activity result. Every route leads to onEmailSelected: the keyboard's
 * done action, the confirm button, and a list row tapped through EmailListListener. A valid
 * address is stored with addOrUpdateEmail and returned under "EXTRA_TEXT_CONTENT". An invalid one
 * opens a dialog that reopens the keyboard. The lazy store feeds the lazy list, which feeds the
 * adapter, and the text-change subscription kept in disposable ends in onDestroy.
 */
package no.evralia.cardboard.main.history

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Patterns
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.appbar.AppBarLayout
import com.jakewharton.rxbinding3.widget.textChanges
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.Locale
import no.evralia.cardboard.databinding.EmailInputActivityBinding
import no.evralia.cardboard.main.history.email.EmailAddressesStore
import no.evralia.cardboard.main.history.email.EmailListAdapter
import no.evralia.cardboard.main.history.email.EmailListListener
import no.evralia.cardboard.utils.messages.DialogFactory
import no.evralia.cardboard.view.action_button.ParkoFloatingActionButton
import no.evralia.cardboard.view.action_button.ParkoRoundedActionButton
import no.evralia.parko.lund.R

class EmailInputActivity : AppCompatActivity(), EmailListListener {
    private lateinit var binding: EmailInputActivityBinding
    /**
     * The three lazy fields are first read when configureEmailList sets the adapter. That read
     * loads emailList from the store once, and the adapter keeps that snapshot.
     */
    private val emailListAdapter: EmailListAdapter by lazy { EmailListAdapter(this, emailList) }
    private val emailAddressesStore: EmailAddressesStore by lazy { EmailAddressesStore(this) }
    private val emailList: List<String> by lazy { emailAddressesStore.emails }
    /**
     * Stays null until initTextChangeObserver subscribes.
     */
    private var disposable: Disposable? = null

    companion object {
        /**
         * Uses the same extra key that finishWithEmailAsResult writes the chosen address under.
         */
        fun createLaunchIntent(context: Context, textContent: String?): Intent {
            val intent = Intent(context, EmailInputActivity::class.java)
            intent.putExtra("EXTRA_TEXT_CONTENT", textContent)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = EmailInputActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        window.decorView.setBackgroundColor(Color.WHITE)

        // These setup calls touch binding, so they must come after inflate and setContentView.
        initTextChangeObserver()
        configureActionContentContainer()
        configureEmailList()

        binding.emailInputContainer.setOnClickListener { showSoftKeyboardForInput() }
        // Returning false means the listener never consumes the action. On done, the typed text
        // goes through the same validation as the confirm button.
        binding.emailEditText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                onEmailContentClicked(binding.emailEditText.text.toString())
            }
            false
        }
        binding.yellowHintView.setOnClickListener { showSoftKeyboardForView(binding.emailEditText) }

        // INVISIBLE hides the list but keeps its space in the layout, unlike GONE.
        if (emailList.isEmpty()) {
            binding.emailListContainer.visibility = View.INVISIBLE
        }
        // The cast requires the app bar to sit in a CoordinatorLayout. A Behavior is created when
        // none is set, so the `!!` below has one to work on.
        val layoutParams = binding.appBarLayout.layoutParams as CoordinatorLayout.LayoutParams
        if (layoutParams.behavior == null) {
            layoutParams.behavior = AppBarLayout.Behavior()
        }
        val behavior = layoutParams.behavior as AppBarLayout.Behavior?
        // Only let the app bar be dragged while the email list can still scroll up
        behavior!!.setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
            override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                return binding.emailsRecyclerView.canScrollVertically(-1) || binding.emailsRecyclerView.canScrollVertically(-1)
            }
        })
        // Hide the action buttons while the soft keyboard takes up the screen
        binding.container.viewTreeObserver.addOnGlobalLayoutListener {
            // Runs on every layout pass. With a root height of 2000 the threshold is 240: a
            // container of 1400 gives 600, so the buttons hide, and a container of 1900 gives 100,
            // so they show.
            val heightDiff = binding.container.rootView.height - binding.container.height
            if (heightDiff > 0.12 * binding.container.rootView.height) {
                binding.actionContentContainer.visibility = View.GONE
            } else {
                binding.actionContentContainer.visibility = View.VISIBLE
            }
        }
        binding.emailEditText.requestFocus()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The `?.` skips disposal when no subscription exists.
        disposable?.dispose()
    }

    override fun onEmailContentClicked(email: String) {
        onEmailSelected(email)
    }

    private fun showSoftKeyboardForInput() {
        showSoftKeyboardForView(binding.emailEditText)
    }

    @SuppressLint("ClickableViewAccessibility") private fun configureEmailList() {
        val recyclerLayoutManager = LinearLayoutManager(this)
        binding.emailsRecyclerView.layoutManager = recyclerLayoutManager
        binding.emailsRecyclerView.adapter = emailListAdapter
        // onRecyclerTouched returns false, so the list still scrolls and handles row taps after
        // the keyboard is hidden.
        binding.emailsRecyclerView.setOnTouchListener { view: View?, motionEvent: MotionEvent? -> onRecyclerTouched() }
    }

    private fun initTextChangeObserver() {
        // RxBinding's textChanges emits the current text on subscribe, so the hint starts visible
        // while the field is empty.
        disposable = binding.emailEditText.textChanges()
            .map { charSequence ->
                if (charSequence.isEmpty()) {
                    binding.yellowHintView.visibility = View.VISIBLE
                } else {
                    binding.yellowHintView.visibility = View.GONE
                }
                charSequence
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe()
    }

    private fun configureActionContentContainer() {
        val btnBack = ParkoFloatingActionButton(this)
        btnBack.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_btn_back_brand))
        val backButtonLabel = getString(R.string.back)
        btnBack.setText(backButtonLabel)
        // Going back leaves the result unset, so the caller gets the default cancelled result.
        btnBack.setClickListener { view: View? -> onBackPressed() }
        val confirmButton =
            ParkoRoundedActionButton(this)
        // Uppercases with the device's default locale.
        val confirmText = getString(R.string.done).uppercase(Locale.getDefault())
        confirmButton.setText(confirmText)
        confirmButton.setTextColor(R.color.white)
        confirmButton.setBackground(R.drawable.rectangle_ripple_brand)
        // Reads the field at click time, not at setup.
        confirmButton.setClickListener { view: View? -> onEmailSelected(binding.emailEditText.text.toString()) }
        binding.actionContentContainer.addOrUpdateFloatingAction(btnBack)
        binding.actionContentContainer.addRoundedActionButton(confirmButton)
    }

    private fun onEmailSelected(emailContent: String) {
        if (isValidEmail(emailContent)) {
            // Saving before finishing means the next launch lists this address.
            emailAddressesStore.addOrUpdateEmail(emailContent)
            finishWithEmailAsResult(emailContent)
        } else {
            showInvalidEmailMessageDialog()
        }
    }

    private fun showInvalidEmailMessageDialog() {
        val dialog = DialogFactory.createSimpleDialog(
            this,
            "",
            getString(R.string.register_error_invalid_email)
        ) { dialog: DialogInterface, _: Int ->
            dialog.dismiss()
            // Reopens the keyboard so the user can correct the address at once.
            showSoftKeyboardForInput()
        }
        dialog.show()
    }

    private fun finishWithEmailAsResult(emailText: String) {
        val bundle = Bundle()
        // The caller must read this same key from the result intent.
        bundle.putString("EXTRA_TEXT_CONTENT", emailText)
        // now place it into a new activityIntent that will be sent back to the calling activity
        val activityIntent = Intent()
        activityIntent.putExtras(bundle)
        // This is the only place that sets RESULT_OK.
        setResult(RESULT_OK, activityIntent)
        finish()
    }

    private fun onRecyclerTouched(): Boolean {
        // The event is not consumed; the keyboard is only dismissed.
        hideSoftKeyboard()
        return false
    }

    private fun hideSoftKeyboard() {
        // Hides the keyboard using the edit text's window token, with no flags.
        val softKeyboardManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager?
        softKeyboardManager?.hideSoftInputFromWindow(binding.emailEditText.windowToken, 0)
    }

    private fun showSoftKeyboardForView(view: View) {
        // Focus comes first because showSoftInput opens the keyboard for the view that has focus.
        view.requestFocus()
        val softKeyboardManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager?
        softKeyboardManager?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    private fun isValidEmail(target: CharSequence?): Boolean {
        // TextUtils.isEmpty treats both null and "" as empty, so the matcher only sees non-empty
        // text.
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches()
    }
}
