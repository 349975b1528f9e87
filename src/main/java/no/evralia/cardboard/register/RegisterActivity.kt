package no.evralia.cardboard.register

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import no.evralia.cardboard.StartupActivity
import no.evralia.cardboard.comm.RequestExecutorFactory
import no.evralia.cardboard.comm.RequestFactory
import no.evralia.cardboard.input.InputForm
import no.evralia.cardboard.input.InputFormDefinition
import no.evralia.cardboard.input.InputFormFragment
import no.evralia.cardboard.input.InputFormHandler
import no.evralia.cardboard.input.field.InputFieldMarshaller
import no.evralia.cardboard.login.account.AccountPersistor
import no.evralia.cardboard.login.services.register.RegisterServiceStore
import no.evralia.cardboard.main.account.AccountStatusFacade
import no.evralia.cardboard.transport.TRegistrationRequest
import no.evralia.cardboard.transport.TRegistrationResponse
import no.evralia.cardboard.utils.error.ErrorHandler
import no.evralia.parko.lund.R

/**
 * Registration of a verified user who has no active parking service yet: the form of the stored
 * RegisterService is sent with POST client/register, then the account is refreshed and startup
 * routes on.
 */
class RegisterActivity : AppCompatActivity(), InputFormHandler {
    private val errorHandler = ErrorHandler(this)

    companion object {
        fun createLaunchIntent(context: Context): Intent = Intent(context, RegisterActivity::class.java)

        /**
         * True for a user with a token but no active service, when registration is offered. The
         * user id is checked first, because the register store opens the user's database.
         */
        fun shouldRegister(context: Context): Boolean {
            val accountPersistor = AccountPersistor(context)
            if (accountPersistor.userId == null || !accountPersistor.hasToken() || accountPersistor.hasActiveServiceId()) {
                return false
            }
            return RegisterServiceStore(context).get() != null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.register_activity)
        if (savedInstanceState == null) {
            val definition = InputFormDefinition().apply {
                fieldDefinitions = RegisterServiceStore(this@RegisterActivity).get()?.inputFieldDefinitions ?: emptyList()
                submitText = getString(R.string.register_submit)
            }
            supportFragmentManager.beginTransaction()
                .replace(R.id.register_fragment_container, InputFormFragment.getInstance(definition, null))
                .commit()
        }
    }

    override fun onValidFormSubmitted(inputForm: InputForm) {
        val fragment = supportFragmentManager.findFragmentById(R.id.register_fragment_container) as? InputFormFragment
        fragment?.showProgress()
        lifecycleScope.launch {
            try {
                withContext(Dispatchers.IO) { register(inputForm) }
                startActivity(StartupActivity.createLaunchIntent(this@RegisterActivity))
                finish()
            } catch (e: Exception) {
                fragment?.hideProgress()
                errorHandler.handleError(e)
            }
        }
    }

    /**
     * After registering (or finding the account registered), the account refresh stores the new
     * active service and its client services.
     */
    private fun register(inputForm: InputForm) {
        val body = TRegistrationRequest()
        body.fields = InputFieldMarshaller.toTransportFormFieldValues(inputForm)
        val request = RequestFactory.createPostRequest("client/register", body)
        try {
            RequestExecutorFactory.create(this).execute(request, TRegistrationResponse::class.java)
        } catch (e: AlreadyRegisteredException) {
            // The account exists already (an earlier attempt or another device): carry on with it.
        }
        AccountStatusFacade(this).verifyAccount()
    }
}
