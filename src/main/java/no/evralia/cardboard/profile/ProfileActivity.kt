/*
 * Shows a profile edit form, fills it first from the field definitions the profile service already
 * holds and then from a network request, and on a valid submission sends the updated fields and
 * opens the main screen. All coroutines are children of one Job that onDestroy cancels, and the
 * three job fields let a submission cancel work still in flight. The cache load shows the progress
 * indicator and the network load hides it, after waiting for the cache job so the server's fields
 * are applied last. Each fragment access looks up the InputFormFragment by id, so the layout must
 * contain it before any coroutine reaches its Main step.
 */
package no.evralia.cardboard.profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AlphaAnimation
import androidx.appcompat.app.AppCompatActivity
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers.IO
import kotlinx.coroutines.Dispatchers.Main
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import no.evralia.cardboard.databinding.ProfileActivityBinding
import no.evralia.cardboard.firebaseanalytics.FbAnalytics
import no.evralia.cardboard.input.InputForm
import no.evralia.cardboard.input.InputFormDefinition
import no.evralia.cardboard.input.InputFormFragment
import no.evralia.cardboard.input.InputFormHandler
import no.evralia.cardboard.input.field.InputFieldDefinition
import no.evralia.cardboard.login.services.client.ProfileService
import no.evralia.cardboard.login.services.client.store.ProfileServiceStore
import no.evralia.cardboard.main.MainActivity
import no.evralia.cardboard.utils.error.ErrorHandler
import no.evralia.parko.lund.R

class ProfileActivity : AppCompatActivity(), InputFormHandler, CoroutineScope {
    /**
     * The context holds only the Job and no dispatcher, so launch bodies start on
     * Dispatchers.Default, which is why every UI step switches to Main explicitly.
     */
    override val coroutineContext: CoroutineContext
        get() = job
    private val job = Job()
    private var getProfileFromCacheJob: Job? = null
    private var getProfileFromNetworkJob: Job? = null
    private var updateProfileRequestJob: Job? = null

    private val errorHandler: ErrorHandler by lazy { ErrorHandler(this) }
    private val profileServiceStore: ProfileServiceStore by lazy { ProfileServiceStore(this) }
    private val profileService: ProfileService? by lazy { profileServiceStore.get() }
    private val profileRequests: ProfileRequests by lazy { ProfileRequests(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ProfileActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Runs before any coroutine starts, so a missing service or id throws during onCreate.
        validateSetup()
        addInputFragment()
        FbAnalytics.logShowUserProfileUpdateForm(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the parent stops pending loads and updates along with it.
        job.cancel()
    }

    override fun onValidFormSubmitted(inputForm: InputForm) {
        // Stops both loads so a late network response cannot replace the form being submitted, and
        // drops any earlier update still running.
        cancelJobs()
        executeUpdateRequest(inputForm)
    }

    private fun validateSetup() {
        profileService ?: throw IllegalStateException("Can not access profile without a profile service.")
        // takeIf yields null for a null, empty or blank id, so each of those throws the same way.
        profileService?.parkingServiceId.takeIf { it.isNullOrBlank().not() }
                ?: throw IllegalStateException("Can not access profile without a parking service id.")
    }

    private fun addInputFragment() {
        setProfileFromCacheAndShowProgress()
        setProfileFromNetworkAndHideProgress()
    }

    private fun setProfileFromCacheAndShowProgress() {
        getProfileFromCacheJob = launch {
            val definitionFromCache = withContext(IO) {
                // When the service holds no definitions, null is passed through as the field list.
                createInputFormDefinition(profileService?.inputFieldDefinitions)
            }

            withContext(Main) {
                showProgress()
                fragment.setInputFormDefinitionAndPopulate(definitionFromCache)
            }
        }
    }

    private fun setProfileFromNetworkAndHideProgress() {
        getProfileFromNetworkJob = launch {
            var exception: Exception? = null
            val profileFields = ArrayList<InputFieldDefinition>()
            withContext(IO) {
                try {
                    profileFields.addAll(profileRequests.executeGetProfileRequest())
                } catch (e: Exception) {
                    // The failure is only recorded: the cached form stays in place and no error is
                    // shown.
                    exception = e
                }
            }

            // The cached form must not replace the server's form when the network answers first.
            getProfileFromCacheJob?.join()
            withContext(Main) {
                // Only a successful fetch replaces the form, while hideProgress runs in both
                // cases.
                exception.let {
                    if (it == null) {
                        val definition = createInputFormDefinition(profileFields)
                        fragment.setInputFormDefinitionAndPopulate(definition)
                    }
                }
                hideProgress()
            }
        }
    }

    private fun createInputFormDefinition(fieldDefinitions: List<InputFieldDefinition>?): InputFormDefinition {
        return InputFormDefinition().apply {
            this.fieldDefinitions = fieldDefinitions
            priceCents = 0
            submitText = getString(R.string.profile_update_submit)
        }
    }

    private fun cancelJobs() {
        getProfileFromCacheJob?.cancel()
        getProfileFromNetworkJob?.cancel()
        updateProfileRequestJob?.cancel()
    }

    private fun executeUpdateRequest(form: InputForm) {
        fragment.showProgress()
        updateProfileRequestJob = launch {
            var exception: Exception? = null
            val profileFieldDefinitions = ArrayList<InputFieldDefinition>()
            withContext(IO) {
                try {
                    // Field values are assigned before the request runs, so a failed request still
                    // leaves them set on the objects the service returned.
                    profileFieldDefinitions.addAll(updateProfileFieldDefinitions(form))
                    profileRequests.executeUpdateRequest(profileFieldDefinitions)
                } catch (e: Exception) {
                    exception = e
                }
            }

            withContext(Main) {
                // Short pause before reporting the result.
                delay(1000)

                exception.let {
                    if (it == null) {
                        onUpdateSuccess(profileFieldDefinitions)
                    } else {
                        // On failure the user stays on the form; on success progress is never
                        // hidden because the activity finishes.
                        errorHandler.handleError(it)
                        hideProgress()
                    }
                }
            }
        }
    }

    private fun updateProfileFieldDefinitions(inputForm: InputForm): List<InputFieldDefinition> {
        val definitions = profileService?.inputFieldDefinitions
        return if (definitions != null) {
            updateDefinitionsWithInputForm(definitions, inputForm)
        } else {
            // With no stored definitions, an empty list is sent and, on success, saved.
            ArrayList()
        }
    }

    private fun updateDefinitionsWithInputForm(
        definitions: List<InputFieldDefinition>,
        inputForm: InputForm
    ): List<InputFieldDefinition> {
        // Each definition takes the form value keyed by its fieldName, changing the given objects
        // in place, and the same list is returned.
        definitions.forEach { it.fieldValue = inputForm.formFields.get(it.fieldName) }
        return definitions
    }

    private fun showProgress() {
        val fadeIn = AlphaAnimation(0.0f, 1.0f)
        // Fades the indicator from transparent to opaque over 2000 ms.
        fadeIn.duration = 2000
        fadeIn.interpolator = AccelerateDecelerateInterpolator()

        fragment.showProgressWithAnimation(fadeIn)
    }

    /**
     * Being a getter, it searches supportFragmentManager on every use, and the cast throws if the
     * id does not resolve to an InputFormFragment.
     */
    private val fragment get() = supportFragmentManager.findFragmentById(R.id.inputFormFragment) as InputFormFragment

    private fun hideProgress() {
        fragment.hideProgress()
    }

    private fun onUpdateSuccess(profileFieldsDefinitions: List<InputFieldDefinition>) {
        FbAnalytics.logDoUserProfileUpdated(this)
        // Stores the definitions holding the submitted values before leaving, and finish keeps
        // this screen off the back stack.
        profileServiceStore.saveInputFields(profileFieldsDefinitions)
        startActivity(MainActivity.createLaunchIntent(this))
        finish()
    }

    companion object {
        /**
         * Plain intent with no extras, since the activity reads everything from the profile
         * service store.
         */
        fun createLaunchIntent(context: Context) = Intent(context, ProfileActivity::class.java)
    }
}
