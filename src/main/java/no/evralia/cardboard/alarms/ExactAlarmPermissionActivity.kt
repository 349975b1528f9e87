/*
 * Shows a screen about the exact-alarm permission in one of three modes read from the view model's
 * screenType: first reminder, banner reminder, or a success screen without the settings button.
 * The view model is built with its starting mode taken from a boolean launch extra. Content is
 * bound in onCreate and again on every later onResume, so returning from the system settings page
 * shows whatever mode the view model reports then. Each bind logs a screen view to analytics and
 * rewires the skip button, which closes the screen, informs the view model and logs which reminder
 * was dismissed.
 */
package no.evralia.cardboard.alarms

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import no.evralia.cardboard.alarms.ExactAlarmPermissionViewModel.ScreenType
import no.evralia.cardboard.databinding.ExactAlarmPermissionBinding
import no.evralia.cardboard.firebaseanalytics.FbAnalytics
import no.evralia.cardboard.utils.HtmlHelper
import no.evralia.parko.lund.R

class ExactAlarmPermissionActivity : AppCompatActivity() {
  companion object {
    fun createLaunchIntent(context: Context, isInitialScreen: Boolean): Intent {
      val launchIntent = Intent(context, ExactAlarmPermissionActivity::class.java)
      // The boolean selects the view model's starting screen type, as resolved in the viewModel
      // delegate below.
      launchIntent.putExtra(ExactAlarmPermissionViewModel.INITIAL_SCREEN, isInitialScreen)
      return launchIntent
    }
  }

  private lateinit var binding: ExactAlarmPermissionBinding

  // True from onCreate's bind until the following onResume, which then needs no second bind.
  private var boundInCreate = false

  /**
   * An extra of true gives FIRST_REMINDER; false, a missing extra or no extras at all give
   * BANNER_REMINDER.
   */
  private val viewModel: ExactAlarmPermissionViewModel by viewModels {
    ExactAlarmPermissionViewModel.Factory(
      this,
      if (intent.extras?.getBoolean(ExactAlarmPermissionViewModel.INITIAL_SCREEN) == true)
        ScreenType.FIRST_REMINDER else ScreenType.BANNER_REMINDER
    )
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = ExactAlarmPermissionBinding.inflate(layoutInflater)
    setContentView(binding.root)
    bindContent()
    boundInCreate = true
  }

  override fun onResume() {
    super.onResume()
    // onResume also runs right after onCreate, so the flag skips that duplicate bind and its
    // second analytics event; later resumes, such as after visiting settings, bind again.
    if (boundInCreate) {
      boundInCreate = false
    } else {
      bindContent()
    }
  }

  private fun bindContent() {
    // The type is read once per bind, so the skip listener logs the type that was shown when it
    // was attached.
    val screenType = viewModel.screenType
    if (screenType == ScreenType.GOOD_JOB) {
      bindContentGoodJob()
      FbAnalytics.logShowExactAlarmActivatedScreen(this)
    } else {
      bindReminderSameContent(screenType)
      FbAnalytics.logShowExactAlarmInfoScreen(this)
    }
    // The listener is replaced on every bind, so only the latest screen type drives the skip
    // action.
    binding.skipButton.setOnClickListener {
      finish()
      viewModel.skipButtonClicked()
      logEventToAnalytics(screenType)
    }
  }

  private fun bindReminderSameContent(screenType: ScreenType) {
    binding.notificationIllustration.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_exact_alarm_reminder_alert))
    binding.notificationIllustration.contentDescription = resources.getText(R.string.exact_alarm_permission_illustration_warning)
    binding.notificationTitle.text = resources.getText(R.string.exact_alarm_permission_reminder_title)
    binding.notificationContent.text = HtmlHelper.fromHtml(resources.getString(R.string.exact_alarm_permission_reminder_body))
    bindOpenSettingsButton()
    // FIRST_REMINDER gets the skip label; any other reminder type, such as BANNER_REMINDER, gets
    // the remove-message label.
    if (screenType == ScreenType.FIRST_REMINDER) {
      binding.skipButton.text = getString(R.string.exact_alarm_permission_skip_button)
    } else {
      binding.skipButton.text = getString(R.string.exact_alarm_permission_remove_message_button)
    }
  }

  private fun bindOpenSettingsButton() {
    binding.openSettingsButton.text = getString(R.string.exact_alarm_permission_open_settings_button)
    binding.openSettingsButton.setBackgroundDrawable(R.drawable.shape_button_brand)
    binding.openSettingsButton.setTextColor(ContextCompat.getColor(this, R.color.white))
    binding.openSettingsButton.setBorderColor(ContextCompat.getColor(this, R.color.brandColor))
    // The button is made visible here because the success mode sets it to GONE, and a later rebind
    // into a reminder mode must show it again.
    binding.openSettingsButton.visibility = View.VISIBLE
    binding.openSettingsButton.setOnClickListener {
      FbAnalytics.logExactAlarmOpenSettingsPressed(this)
      nativeAndroidGoToSettings()
    }
  }

  private fun bindContentGoodJob() {
    binding.notificationIllustration.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_exact_alarm_reminder_success))
    binding.notificationIllustration.contentDescription = resources.getText(R.string.exact_alarm_permission_illustration_success)
    binding.notificationTitle.text = getString(R.string.exact_alarm_permission_success_title)
    binding.notificationContent.text = getString(R.string.exact_alarm_permission_success_body)
    binding.openSettingsButton.visibility = View.GONE
    binding.skipButton.text = getString(R.string.close)
  }

  private fun nativeAndroidGoToSettings() {
      // Opens the system page for granting exact-alarm scheduling to this package; coming back
      // triggers onResume, which rebinds for the new state.
      startActivity(
        Intent(
          ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
          Uri.parse("package:${packageName}")
        ))
  }

  private fun logEventToAnalytics(type: ScreenType) {
    // Closing the success screen logs no extra event.
    when (type) {
      ScreenType.FIRST_REMINDER -> FbAnalytics.logExactAlarmSkipPressed(this)
      ScreenType.BANNER_REMINDER -> FbAnalytics.logExactAlarmRemoveMessagePressed(this)
      else -> {}
    }
  }
}
