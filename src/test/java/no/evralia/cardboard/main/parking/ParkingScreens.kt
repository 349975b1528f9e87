package no.evralia.cardboard.main.parking

import android.app.Activity
import android.content.Intent
import no.evralia.cardboard.StandIn
import no.evralia.cardboard.main.MainScreens
import no.evralia.cardboard.StartupActivity
import no.evralia.cardboard.comm.RequestExecutorFactory
import no.evralia.cardboard.comm.RequestFactory
import no.evralia.cardboard.main.MainActivity
import no.evralia.cardboard.transport.TStartParkingRequest
import no.evralia.cardboard.transport.TStartParkingResponse
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf

/** Test helpers for the parking screens: the app from its start, screens started for a result, a parking begun elsewhere. */
object ParkingScreens {
    /** StartupActivity, then the MainActivity it opens. */
    fun openMain(standIn: StandIn): MainActivity = openMainController(standIn).get()

    fun openMainController(standIn: StandIn): ActivityController<MainActivity> = MainScreens.launchMain(standIn)

    /** The screen [from] started last (for a result or not), built and shown. */
    fun <T : Activity> next(from: Activity, type: Class<T>): T {
        val intent = shadowOf(from).peekNextStartedActivity() ?: error("nothing started")
        check(intent.component?.className == type.name) { intent.toString() }
        return Robolectric.buildActivity(type, shadowOf(from).nextStartedActivity).setup().get()
    }

    /** Hands the result of [screen] (finished) back to [to], which started it. */
    fun returnResult(screen: Activity, to: Activity) {
        shadowOf(to).receiveResult(screen.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent ?: Intent())
    }

    /** As [returnResult], with [to] stopped while [screen] ran and resumed after (its scene transition's views come back). */
    fun returnResult(screen: Activity, to: ActivityController<out Activity>) {
        to.pause().stop().restart()
        returnResult(screen, to.get())
        to.resume()
    }

    /** A parking begun outside this app session (e.g. on the web), as the server then knows it. */
    fun startOnServer(standIn: StandIn, zoneId: String, regNo: String, minutes: Long?): String {
        val body = TStartParkingRequest().apply { this.zoneId = zoneId; this.regNo = regNo; durationInMinutes = minutes }
        return (RequestExecutorFactory.create(standIn.context)
            .execute(RequestFactory.createPostRequest("parking/start", body), TStartParkingResponse::class.java) as TStartParkingResponse).parkingId
    }
}
