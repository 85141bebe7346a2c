/*
 * Robolectric tests of the app's two ways in from outside: the home-screen widget of
 * SearchWidgetProvider and the ongoing notification bar. Widgets are made and clicked through the
 * shadow AppWidgetManager, and the provider is found the way the system finds it, from the
 * manifest's receiver and its metadata. The launch tests first mark the install report as done,
 * then inspect the pinned widgets and the posted notification.
 */
package com.test.notificationsearchwidget

import android.app.Notification
import android.app.NotificationManager
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View

import com.test.notificationsearchwidget.main.MainActivity
import com.test.notificationsearchwidget.search.SearchActivity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WidgetAndBarTest {

    private val app = RuntimeEnvironment.getApplication()
    private val manager = AppWidgetManager.getInstance(app)
    /**
     * The Robolectric shadow of the manager, used to create widgets and to switch pin support on.
     */
    private val widgets = shadowOf(manager)

    /** A launch whose install report has already succeeded, so that it sends nothing. */
    private fun launch() {
        // The file name and key must match what the app reads, the same file getUniqueId uses.
        app.getSharedPreferences("SWSharedPreferences", Context.MODE_PRIVATE).edit().putBoolean("isServerNotified", true).commit()
        Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    @Test
    fun widgetTapOpensTheSearchScreen() {
        // Two widgets are made and the second is clicked, so the click must work on a widget that
        // is not the first; the click's PendingIntent shows up as the next started activity.
        val ids = widgets.createWidgets(SearchWidgetProvider::class.java, R.layout.search_widget, 2)
        widgets.getViewFor(ids[1]).findViewById<View>(R.id.widgetContent).performClick()
        assertEquals(SearchActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun manifestDeclaresTheWidgetProvider() {
        val intent = Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.packageName)
        // single() fails when no receiver, or more than one, answers the update action.
        val receiver = app.packageManager.queryBroadcastReceivers(intent, PackageManager.GET_META_DATA).single().activityInfo
        assertEquals(SearchWidgetProvider::class.java.name, receiver.name)
        // The metadata holds the resource id of the provider XML; the loop moves the parser
        // forward to the appwidget-provider start tag.
        val info = app.resources.getXml(receiver.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER))
        while (info.name != "appwidget-provider") info.next()
        // A missing initialLayout gives the default 0, which is never a layout id.
        assertEquals(R.layout.search_widget, info.getAttributeResourceValue(ANDROID, "initialLayout", 0))
    }

    @Test
    fun launchPinsTheWidgetWherePinningIsSupported() {
        // With pinning reported as supported, one launch is expected to leave exactly one widget
        // bound.
        widgets.setRequestPinAppWidgetSupported(true)
        launch()
        assertEquals(1, manager.getAppWidgetIds(ComponentName(app, SearchWidgetProvider::class.java)).size)
    }

    @Test
    fun launchPostsTheOngoingSearchBar() {
        launch()
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        val bar = notifications.allNotifications.single()
        // The bar's channel must be among those created, which shows createNotificationChannel ran
        // for it.
        assertTrue(notifications.notificationChannels.any { it.id == bar.channelId })
        // setOngoing(true) shows up as this flag bit.
        assertTrue(bar.flags and Notification.FLAG_ONGOING_EVENT != 0)
        assertEquals(R.layout.search_widget, bar.contentView.layoutId)
        assertEquals(SearchActivity::class.java.name, shadowOf(bar.contentIntent).savedIntent.component!!.className)
    }
}

/**
 * Namespace of the android: attributes; getAttributeResourceValue needs the namespace URI, not the
 * prefix.
 */
private const val ANDROID = "http://schemas.android.com/apk/res/android"
