/*
 * Stateless top-level helpers for activity transitions, view visibility, dp-to-pixel conversion
 * and vehicle labels. Others bridge LiveData into coroutines or log to Crashlytics, and a few
 * derive values from parkings, input fields and locations.
 */
package no.evralia.cardboard.utils

import android.app.Activity
import android.content.Context
import android.graphics.Color.BLACK
import android.graphics.Color.GRAY
import android.location.Location
import android.text.SpannableString
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

import com.google.android.gms.maps.model.LatLng
import com.google.firebase.crashlytics.FirebaseCrashlytics

import io.reactivex.disposables.Disposable

import java.util.Locale

import kotlin.coroutines.resume

import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout

import no.evralia.cardboard.input.InputFieldType
import no.evralia.cardboard.input.field.InputFieldDefinition
import no.evralia.cardboard.main.parking.Parking
import no.evralia.cardboard.main.vehicle.Vehicle
import no.evralia.parko.lund.R

fun Activity.applyStartActivityTransitionSlidingInFromRight() {
    overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left)
}

fun Activity.applyStartActivityTransitionSlidingInFromBottom() {
    overridePendingTransition(R.anim.transition_from_bottom, R.anim.transition_hold)
}

fun Activity.applyFinishActivityTransitionSlidingOutFromLeft() {
    overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right)
}

fun Activity.applyFinishActivityTransitionSlidingOutFromTop() {
    overridePendingTransition(R.anim.transition_hold, R.anim.transition_to_bottom)
}

/**
 * Adding 0.5 rounds to the nearest pixel. For example, 3dp at density 2.625 gives 7.875 + 0.5,
 * which truncates to 8.
 */
fun View.dpAsPixels(dp: Int): Int = (dp * resources.displayMetrics.density + 0.5f).toInt()

fun View.setVisible(visible: Boolean = true) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun View.setGone() {
    visibility = View.GONE
}

fun TextView.visibleIfMeaningfulText() {
    visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
}

fun TextView.setTextOrGoneIfNullOrEmpty(value: CharSequence?) {
    if (value.isNullOrEmpty()) {
        visibility = View.GONE
    } else {
        text = value
        visibility = View.VISIBLE
    }
}

/**
 * Example: reg number "ab12345" and name "Car" give "AB12345 Car". Black covers indices 0–8,
 * including the separating space, and gray covers 8–11.
 */
fun Vehicle.asSpannable(): SpannableString {
    val name = this.name ?: ""
    val regNumberUc = this.regNumber.toUpperCase(Locale.getDefault())
    return if (name.isEmpty()) {
        SpannableString(regNumberUc)
    } else {
        val spannableString = SpannableString("$regNumberUc $name")
        spannableString.setSpan(ForegroundColorSpan(BLACK), 0, regNumberUc.length + 1, SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(ForegroundColorSpan(GRAY), regNumberUc.length + 1, spannableString.length, SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString
    }
}

/**
 * Truncates instead of rounding, so it can differ from dpAsPixels. For example, 3dp at 420 dpi
 * gives 3 × 2.625 = 7.875, which becomes 7.
 */
fun convertDpToPixel(dp: Int, context: Context): Int {
    val densityDpi = context.resources.displayMetrics.densityDpi.toFloat()
    val density = densityDpi / 160
    return (dp * density).toInt()
}

/**
 * Suspends until the observer next receives a value. If a value is already set, observeForever
 * delivers it at once. The observer is removed after the first value or on cancellation. As with
 * any observeForever call, this must run on the main thread.
 */
suspend fun <T> LiveData<T>.async(): T = suspendCancellableCoroutine { continuation ->
    val observer = object : Observer<T> {
        override fun onChanged(value: T) {
            continuation.resume(value)
            removeObserver(this)
        }
    }
    observeForever(observer)

    continuation.invokeOnCancellation {
        removeObserver(observer)
    }
}

/**
 * On timeout, withTimeout throws TimeoutCancellationException rather than returning null.
 */
suspend fun <T> LiveData<T>.asyncWithTimeout(millis: Long): T? = withTimeout(millis) { async() }

fun Exception.logEventToCrashlytics() {
    FirebaseCrashlytics.getInstance().log("A non-fatal exception was logged: $localizedMessage")
}

fun Disposable?.disposeIfNotDisposed() {
    if (this != null && !isDisposed) {
        dispose()
    }
}

/**
 * Clamped to 0 once endDate has passed, so an expired parking never gives a negative value.
 */
val Parking.remainingMillis: Long
    get() = (endDate.time - System.currentTimeMillis()).coerceAtLeast(0)

/**
 * The EMAIL field type takes precedence over the field name. Unmatched names get null, meaning no
 * autofill hint.
 */
val InputFieldDefinition.autofillHint: String?
    get() = if (inputFieldType == InputFieldType.EMAIL) {
        "emailAddress"
    } else {
        when (fieldName) {

            "name" -> "name"
            "streetAddress" -> "postalAddress"
            "zip" -> "postalCode"
            else -> null
        }
    }

fun Location.toLatLng(): LatLng = LatLng(latitude, longitude)
