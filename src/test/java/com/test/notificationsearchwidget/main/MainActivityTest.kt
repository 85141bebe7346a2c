/*
 * Tests the install report MainActivity sends at launch, through the shared MockWebServer from
 * Support.kt. The response must be queued with answer() before the launch, since the server
 * replies in order. A 200 must finish the activity and set isServerNotified. A 500 must log, leave
 * the activity open and the flag unset, so the next launch reports again with the same uuid. A set
 * flag must finish at once with no request.
 */
package com.test.notificationsearchwidget.main

import android.content.Context

import com.test.notificationsearchwidget.answer
import com.test.notificationsearchwidget.errorsLogged
import com.test.notificationsearchwidget.idleUntil
import com.test.notificationsearchwidget.server
import com.test.notificationsearchwidget.utils.getUniqueId

import java.util.concurrent.TimeUnit.SECONDS

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("SWSharedPreferences", Context.MODE_PRIVATE)
    /**
     * The flag the activity writes once the server has accepted the report.
     */
    private val notified get() = prefs.getBoolean("isServerNotified", false)

    private fun launch() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    @Test
    fun firstLaunchReportsTheInstallAndFinishes() {
        answer(200)
        val activity = launch()
        // Waits up to 5 seconds; with no request, !! fails the test.
        val request = server.takeRequest(5, SECONDS)!!
        assertEquals("POST /api/install_widget.php", "${request.method} ${request.path}")
        val uuid = getUniqueId(activity)
        // getUniqueId after the launch returns the stored id, so equality shows the body used the
        // persisted one, with fields in the order id, v, uuid.
        assertEquals("""{"id":"bingbing","v":"1.0","uuid":"$uuid"}""", request.body.readUtf8())
        assertTrue(idleUntil { activity.isFinishing })
        assertTrue(notified)
    }

    @Test
    fun failedReportStaysOpenAndTheNextLaunchReportsAgainWithTheSameId() {
        var crash: Throwable? = null
        // Catches exceptions thrown on other threads during the failed report; the handler is
        // cleared and checked at the end.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crash = e }
        answer(500)
        val first = launch()
        val uuid = getUniqueId(first)
        assertTrue(server.takeRequest(5, SECONDS)!!.body.readUtf8().endsWith(""""uuid":"$uuid"}"""))
        assertTrue(idleUntil { errorsLogged().any { "Server response: 500" in it } })
        assertFalse(first.isFinishing)
        assertFalse(notified)

        answer(200)
        val second = launch()
        // The same uuid on the retry shows a failed report neither replaces nor clears the stored
        // id.
        assertTrue(server.takeRequest(5, SECONDS)!!.body.readUtf8().endsWith(""""uuid":"$uuid"}"""))
        assertTrue(idleUntil { second.isFinishing })
        assertTrue(notified)
        Thread.setDefaultUncaughtExceptionHandler(null)
        assertNull("no thread crashed on the 500", crash)
    }

    @Test
    fun reportedInstallFinishesAtOnceAndSendsNothing() {
        prefs.edit().putBoolean("isServerNotified", true).commit()
        val requests = server.requestCount
        assertTrue(launch().isFinishing)
        // The pause gives any background request time to reach the server; an unchanged count
        // means none was sent.
        Thread.sleep(300)
        assertEquals(requests, server.requestCount)
    }
}
