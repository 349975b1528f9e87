/*
 * Fragments for the login steps on a navigation graph: a terms gate, phone number entry with an
 * optional web challenge, and SMS code entry. Each step builds its own LoginViewModel from a
 * LoginFacade and the AcceptTermsStore, observes its loginState and acts on each new state once.
 * The phone step asks for a challenge URL before requesting a validation code, then passes the
 * phone number to the code step; a verified code restarts StartupActivity and finishes the current
 * activity.
 */
package no.evralia.cardboard.login.view

import android.os.Bundle
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import kotlinx.coroutines.launch
import no.evralia.cardboard.BuildConfig
import no.evralia.cardboard.StartupActivity
import no.evralia.cardboard.login.LoginState
import no.evralia.cardboard.login.LoginUtils.setOnKeyboardSendListener
import no.evralia.cardboard.login.LoginViewModel
import no.evralia.cardboard.login.comm.LoginFacade
import no.evralia.cardboard.login.services.client.store.AcceptTermsStore
import no.evralia.cardboard.terms.UnregisteredTermsActivity
import no.evralia.cardboard.utils.error.ErrorMessageResolver
import no.evralia.parko.lund.R

/**
 * Base of the login steps: each step has its own LoginViewModel and shows errors in its error text.
 */
abstract class LoginStepFragment(layoutId: Int) : Fragment(layoutId) {
    /**
     * The factory runs lazily on first access, so requireContext is called only once the fragment
     * is attached.
     */
    protected val viewModel: LoginViewModel by viewModels {
        LoginViewModel.Factory(LoginFacade(requireContext()), AcceptTermsStore(requireContext()))
    }

    // LiveData replays its last state when the view is recreated (e.g. after Back); a state is
    // acted on only once.
    private var handledState: LoginState? = null

    /**
     * Runs onState once per state object: the check uses !==, so a new object counts even when
     * equal to the last, and handledState lives on the fragment, surviving view recreation.
     */
    protected fun observeLoginState(onState: (LoginState) -> Unit) {
        // Bound to viewLifecycleOwner, so the observer goes away with the view and a recreated
        // view registers its own.
        viewModel.loginState.observe(viewLifecycleOwner) { state ->
            if (state !== handledState) {
                handledState = state
                onState(state)
            }
        }
    }

    protected fun showError(errorText: TextView, exception: Exception) {
        errorText.text = ErrorMessageResolver(requireContext()).getErrorMessage(exception)
        errorText.visibility = View.VISIBLE
    }
}

/**
 * Terms gate: shown only when the build names terms to accept and they are not accepted yet.
 */
class LoginTermsFragment : LoginStepFragment(R.layout.login_terms_fragment) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // When the view model reports the terms accepted, this step forwards straight to the phone
        // step and sets up no buttons.
        if (viewModel.termsAreAccepted()) {
            // Posted, so the first navigation does not run inside the initial fragment transaction.
            view.post { if (isAdded) findNavController().navigate(R.id.action_login_terms_to_phone) }
            return
        }
        view.findViewById<Button>(R.id.login_terms_read_button).setOnClickListener {
            // Opens the terms link from the build configuration in a separate activity; reading
            // alone does not mark them accepted.
            startActivity(UnregisteredTermsActivity.createLaunchIntent(requireContext(), BuildConfig.TERMS_AND_CONDITIONS_LINK))
        }
        view.findViewById<Button>(R.id.login_terms_accept_button).setOnClickListener {
            viewModel.setTermsAccepted(true)
            findNavController().navigate(R.id.action_login_terms_to_phone)
        }
    }
}

/**
 * Phone number entry. When the server asks a challenge, its page opens here; the page answers by
 * going to parko://challenge?challengeResponse=..., which is sent along with the code request.
 */
class LoginPhoneFragment : LoginStepFragment(R.layout.login_phone_fragment) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val phoneInput = view.findViewById<EditText>(R.id.login_phone_input)
        val challengeView = view.findViewById<WebView>(R.id.login_challenge_web_view)
        val submitButton = view.findViewById<Button>(R.id.login_phone_submit)
        val errorText = view.findViewById<TextView>(R.id.login_phone_error)

        challengeView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(webView: WebView, request: WebResourceRequest): Boolean {
                val uri = request.url
                // Any other scheme returns false, so the web view loads the challenge's own pages
                // normally.
                if (uri.scheme != CHALLENGE_SCHEME) return false
                challengeView.visibility = View.GONE
                // The phone number is read from the field again when the page answers, so an edit
                // made while the challenge was open is the one sent; getQueryParameter gives null
                // if the parameter is absent.
                viewModel.requestValidationCode(phoneInput.text.toString().trim(), uri.getQueryParameter("challengeResponse"))
                return true
            }
        }

        val submit: () -> Unit = {
            val phoneNumber = phoneInput.text.toString().trim()
            errorText.visibility = View.GONE
            if (phoneNumber.isEmpty()) {
                errorText.setText(R.string.login_phone_number_missing)
                errorText.visibility = View.VISIBLE
            } else {
                submitButton.isEnabled = false
                // Runs in the view's lifecycle scope, so the coroutine is cancelled if the view is
                // destroyed first.
                viewLifecycleOwner.lifecycleScope.launch {
                    val url = viewModel.requestUserChallenge()
                    // A null or empty URL means no challenge: the code is requested at once with a
                    // null response, and the button is re-enabled by the state observer once a
                    // state other than Loading arrives.
                    if (url.isNullOrEmpty()) {
                        viewModel.requestValidationCode(phoneNumber, null)
                    } else {
                        // Submitting again fetches a new challenge.
                        submitButton.isEnabled = true
                        challengeView.visibility = View.VISIBLE
                        challengeView.loadUrl(url)
                    }
                }
            }
        }
        submitButton.setOnClickListener { submit() }
        phoneInput.setOnKeyboardSendListener(submit)

        observeLoginState { state ->
            submitButton.isEnabled = state !is LoginState.Loading
            // On success the phone number from the state, not the input field, goes to the code
            // step as its argument; errors show under the input.
            when (state) {
                is LoginState.CodeRequestSuccess -> findNavController().navigate(
                    R.id.action_login_phone_to_code, bundleOf(LoginCodeFragment.ARG_PHONE_NUMBER to state.phoneNumber)
                )
                is LoginState.Error -> showError(errorText, state.exception)
                else -> {}
            }
        }
    }

    companion object {
        /**
         * Scheme of the URL the challenge page navigates to when answered.
         */
        private const val CHALLENGE_SCHEME = "parko"
    }
}

/**
 * SMS code entry. A verified login starts over at StartupActivity, which routes the user on.
 */
class LoginCodeFragment : LoginStepFragment(R.layout.login_code_fragment) {

    companion object {
        const val ARG_PHONE_NUMBER = "ARG_PHONE_NUMBER"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A missing argument becomes an empty number rather than a crash, and verifyCode then
        // receives it as is.
        val phoneNumber = requireArguments().getString(ARG_PHONE_NUMBER) ?: ""
        val codeInput = view.findViewById<EditText>(R.id.login_code_input)
        val submitButton = view.findViewById<Button>(R.id.login_code_submit)
        val errorText = view.findViewById<TextView>(R.id.login_code_error)

        // An empty code is ignored: the error is hidden and no request is made.
        val submit: () -> Unit = {
            val code = codeInput.text.toString().trim()
            errorText.visibility = View.GONE
            if (code.isNotEmpty()) viewModel.verifyCode(phoneNumber, code)
        }
        submitButton.setOnClickListener { submit() }
        codeInput.setOnKeyboardSendListener(submit)

        observeLoginState { state ->
            submitButton.isEnabled = state !is LoginState.Loading
            when (state) {
                is LoginState.VerifyCodeRequestSuccess -> {
                    // The login restarts at StartupActivity, and finishing this activity keeps
                    // Back from returning to the code step.
                    startActivity(StartupActivity.createLaunchIntent(requireContext()))
                    requireActivity().finish()
                }
                is LoginState.Error -> showError(errorText, state.exception)
                else -> {}
            }
        }
    }
}
