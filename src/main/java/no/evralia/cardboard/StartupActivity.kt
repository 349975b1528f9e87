/*
 * Routes the app at launch to its first real screen. A user whose account is stored as logged in
 * waits for StartupModel to refresh the account details: the startupState LiveData is observed
 * before forwarding. Other users go straight to registration, the introduction or login. Every
 * route passes through startNextActivity, which starts the target with a fade and finishes this
 * activity. An optional extra set by createLaunchIntent can name the screen to open once the
 * account is ready. If the refresh fails, a still logged-in user continues with the stored data;
 * otherwise ErrorHandler reports the error.
 */
package no.evralia.cardboard

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.google.firebase.crashlytics.FirebaseCrashlytics
import no.evralia.cardboard.beacon.settings.ParkingAssistantSettingsActivity
import no.evralia.cardboard.databinding.StartupActivityBinding
import no.evralia.cardboard.intro.IntroductionActivity
import no.evralia.cardboard.login.LoginActivity
import no.evralia.cardboard.login.account.AccountPersistor
import no.evralia.cardboard.main.MainActivity
import no.evralia.cardboard.main.payment.PaymentListActivity
import no.evralia.cardboard.register.RegisterActivity
import no.evralia.cardboard.utils.error.ErrorHandler
import no.evralia.cardboard.view.StartupModel
import no.evralia.parko.lund.R

class StartupActivity : AppCompatActivity() {
  private val viewModel: StartupModel by viewModels()
  private lateinit var binding: StartupActivityBinding
  private lateinit var accountPersistor: AccountPersistor
  private val errorHandler = ErrorHandler(this)

  companion object {
    // Holds a screen name; selectStartActivity only recognises "PaymentListActivity" and
    // "ParkingAssistantSettingsActivity", and any other value or no value means MainActivity.
    private const val KEY_NEXT_ACTIVITY = "KEY_NEXT_ACTIVITY"

    @JvmStatic
    fun createLaunchIntent(context: Context): Intent {
      return createLaunchIntent(context, null)
    }
    fun createLaunchIntent(context: Context, nextActivity: String?): Intent {
      val intent = Intent(context, StartupActivity::class.java)
      // NEW_TASK allows launching from a non-activity context; CLEAR_TOP removes activities above
      // an existing StartupActivity in the task.
      intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
      // A null target leaves the extra unset, so selectStartActivity falls back to MainActivity.
      if (nextActivity != null) intent.putExtra(KEY_NEXT_ACTIVITY, nextActivity)
      return intent
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Giving the binding the view model and a lifecycle owner lets layout expressions follow its
    // LiveData while this activity is active.
    binding = StartupActivityBinding.inflate(layoutInflater).apply {
      viewModel = this@StartupActivity.viewModel
      lifecycleOwner = this@StartupActivity
    }
    setContentView(binding.root)

    accountPersistor = AccountPersistor(this)
    configureStatusBar()

    // Only logged-in users wait for an account refresh; everyone else is forwarded at once, and
    // the view model is never asked to load.
    if (accountPersistor.isLoggedIn()) {
      updateAccount()
    } else {
      // Checks run in order: registration wins over the introduction, and the introduction wins
      // over login.
      val nextActivity = when {
        RegisterActivity.shouldRegister(this) -> RegisterActivity.createLaunchIntent(this)
        IntroductionActivity.shouldShowIntro(this) -> IntroductionActivity.createLauncherIntent(this)
        else -> LoginActivity.createLauncherIntent(this)
      }
      startNextActivity(nextActivity)
    }
  }

  private fun configureStatusBar() {
    binding.startUpAppbar.toolbar.toolbar.setBackgroundColor(
        ContextCompat.getColor(this, R.color.brandBackgroundColor)
    )
    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    window.statusBarColor =
        ContextCompat.getColor(this, R.color.brandBackgroundColor)
  }

  private fun updateAccount() {
    // The observer is attached before the refresh starts so that the Loading, Complete and error
    // states all reach handleStartupStateChange.
    viewModel.startupState.observe(this) { newState -> handleStartupStateChange(newState) }
    viewModel.updateAccountDetails()
  }

  private fun handleStartupStateChange(state: StartupModel.StartupState) {
    if (state is StartupModel.StartupState.Loading) {
      Log.d("StartupActivity", "Loading user data...")
    } else if (state is StartupModel.StartupState.Complete) {
      startNextActivity(selectStartActivity())
    } else if (state is StartupModel.StartupState.StartupError) {
      handleException(state)
    }
  }

  private fun handleException(e: StartupModel.StartupState.StartupError) {
    // Login status is checked again at error time: if the stored account still counts as logged
    // in, the app proceeds with that data instead of showing the error.
    if (accountPersistor.isLoggedIn()) {
      logInDespiteAccountUpdateErrors()
    } else {
      showErrorMessage(e)
    }
  }

  private fun logInDespiteAccountUpdateErrors() {
    FirebaseCrashlytics.getInstance().log("Account updating failed at startup. Trying to log in with existing data.")
    Log.w("StartupActivity", "Account updating failed at startup. Trying to log in with existing data.")
    startNextActivity(selectStartActivity())
  }

  private fun showErrorMessage(e: StartupModel.StartupState.StartupError) {
    // The first callback only closes; the second relaunches this activity with its own intent, so
    // any KEY_NEXT_ACTIVITY extra survives the retry.
    errorHandler.handleError(e.exception, {
      finish()
    }, {
      // Restart this activity
      finish()
      startActivity(intent)
    })
  }

  private fun startNextActivity(intent: Intent) {
    startActivity(intent)
    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    finish()
  }

  private fun selectStartActivity(): Intent {
    // With the extra "PaymentListActivity" the payment list opens; with no extras the chain yields
    // null and MainActivity is chosen.
    return when (intent?.extras?.getString(KEY_NEXT_ACTIVITY)) {
      "PaymentListActivity" -> PaymentListActivity.createLaunchIntent(this)
      "ParkingAssistantSettingsActivity" -> ParkingAssistantSettingsActivity.createLaunchIntent(this)
      else -> MainActivity.createLaunchIntent(this)
    }
  }
}
