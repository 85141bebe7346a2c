package com.test.notificationsearchwidget.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.test.notificationsearchwidget.R
import com.test.notificationsearchwidget.search.SearchActivity

import java.util.UUID

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

private const val PREF_UNIQUE_ID = "uniqueId"
private const val CHANNEL_ID = "searchBar"
private const val BAR_NOTIFICATION_ID = 1

/**
 * The id is made on the first call and kept in the app's preferences, so it stays the same for the
 * whole install.
 */
fun getUniqueId(context: Context): String {
    val prefs = context.getSharedPreferences("SWSharedPreferences", Context.MODE_PRIVATE)
    return prefs.getString(PREF_UNIQUE_ID, null)
        ?: UUID.randomUUID().toString().also { prefs.edit().putString(PREF_UNIQUE_ID, it).apply() }
}

/**
 * Channels exist from API 26 on; older devices post without one.
 */
fun createNotificationChannel(context: Context) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
    val channel = NotificationChannel(
        CHANNEL_ID, context.getString(R.string.channel_name), NotificationManager.IMPORTANCE_LOW
    )
    context.getSystemService(NotificationManager::class.java).createNotificationChannel(channel)
}

/**
 * Posts the ongoing notification that shows the search bar; a tap opens the search screen.
 */
fun showBar(context: Context) {
    val openSearch = PendingIntent.getActivity(context, 0, Intent(context, SearchActivity::class.java), 0)
    val notification = NotificationCompat.Builder(context, CHANNEL_ID)
        .setSmallIcon(android.R.drawable.ic_menu_search)
        .setCustomContentView(RemoteViews(context.packageName, R.layout.search_widget))
        .setContentIntent(openSearch)
        .setOngoing(true)
        .build()
    NotificationManagerCompat.from(context).notify(BAR_NOTIFICATION_ID, notification)
}

fun CoroutineScope.cancelCoroutineScope() = cancel()
