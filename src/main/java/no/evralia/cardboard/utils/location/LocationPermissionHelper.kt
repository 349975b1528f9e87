package no.evralia.cardboard.utils.location

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

/**
 * Location permission checks and requests. A denial is remembered, so the app does not ask again;
 * the user can still grant the permission in the system settings.
 */
object LocationPermissionHelper {
    private const val LOCATION_PERMISSION_REQUEST_CODE = 4201
    private const val FINE_LOCATION_PERMISSION_REQUEST_CODE = 4202
    private const val PREFS_NAME = "LocationPermissionHelper.xml"
    private const val KEY_LOCATION_DENIED = "KEY_LOCATION_DENIED"

    @JvmStatic
    fun hasFineOrCoarseLocationPermission(context: Context?): Boolean {
        if (context == null) return false
        return isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION) ||
                isGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    @JvmStatic
    fun hasFineLocationPermission(context: Context): Boolean =
        isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)

    /**
     * True when neither the GPS nor the network provider is on.
     */
    @JvmStatic
    fun locationServicesNotEnabled(context: Context): Boolean {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return true
        return !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
                !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    /**
     * False once the user has declined location, see onLocationDenied.
     */
    @JvmStatic
    fun shouldAskUserToGrantPermission(context: Context?): Boolean {
        if (context == null) return false
        return !prefs(context).getBoolean(KEY_LOCATION_DENIED, false)
    }

    @JvmStatic
    fun onLocationDenied(context: Context?) {
        context ?: return
        prefs(context).edit().putBoolean(KEY_LOCATION_DENIED, true).apply()
    }

    @JvmStatic
    fun requestLocationPermission(activity: Activity?) {
        activity ?: return
        ActivityCompat.requestPermissions(
            activity,
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
            LOCATION_PERMISSION_REQUEST_CODE
        )
    }

    /**
     * True when this is the answer to requestLocationPermission and something was granted.
     */
    @JvmStatic
    fun onRequestPermissionsGranted(requestCode: Int, grantResults: IntArray): Boolean {
        return requestCode == LOCATION_PERMISSION_REQUEST_CODE &&
                grantResults.any { it == PackageManager.PERMISSION_GRANTED }
    }

    @JvmStatic
    fun requestFineLocationPermission(fragment: Fragment) {
        @Suppress("DEPRECATION")
        fragment.requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), FINE_LOCATION_PERMISSION_REQUEST_CODE)
    }

    /**
     * Answers requestFineLocationPermission. Denied with "don't ask again" (no rationale to show
     * any more) counts as permanently denied. Other request codes are ignored.
     */
    @JvmStatic
    fun handlePermissionsResult(
        fragment: Fragment,
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
        onGranted: () -> Unit,
        onPermanentlyDenied: () -> Unit,
        onDenied: () -> Unit
    ) {
        if (requestCode != FINE_LOCATION_PERMISSION_REQUEST_CODE) return
        val index = permissions.indexOf(Manifest.permission.ACCESS_FINE_LOCATION)
        val granted = index >= 0 && index < grantResults.size && grantResults[index] == PackageManager.PERMISSION_GRANTED
        when {
            granted -> onGranted()
            // An empty result means the request was interrupted, which is a plain denial.
            grantResults.isNotEmpty() &&
                    !fragment.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION) -> onPermanentlyDenied()
            else -> onDenied()
        }
    }

    @JvmStatic
    fun hasGooglePlayServices(context: Context?): Boolean {
        context ?: return false
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
    }

    /**
     * Maps need Google Play services. When they are missing, the user is shown the platform's
     * resolution dialog where one exists.
     */
    @JvmStatic
    fun checkMapSupport(activity: Activity): Boolean {
        val availability = GoogleApiAvailability.getInstance()
        val result = availability.isGooglePlayServicesAvailable(activity)
        if (result == ConnectionResult.SUCCESS) return true
        if (availability.isUserResolvableError(result)) {
            availability.getErrorDialog(activity, result, 0)?.show()
        }
        return false
    }

    private fun isGranted(context: Context, permission: String) =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    private fun prefs(context: Context) = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
}
