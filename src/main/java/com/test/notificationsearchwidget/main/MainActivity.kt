/*
 * Runs at launch to set up the widget and report the install. On Android O and later it asks the
 * launcher to pin the widget, then creates the notification channel and calls showBar. It then
 * finishes at once if an earlier run already notified the server, or waits for MainViewModel's
 * call to succeed. Success is stored in private shared preferences, so later launches skip the
 * network call.
 */
package com.test.notificationsearchwidget.main

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.os.Build
import android.os.Bundle

import androidx.activity.viewModels
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer

import com.test.notificationsearchwidget.R
import com.test.notificationsearchwidget.SearchWidgetProvider
import com.test.notificationsearchwidget.utils.createNotificationChannel
import com.test.notificationsearchwidget.utils.getUniqueId
import com.test.notificationsearchwidget.utils.showBar

class MainActivity : AppCompatActivity() {

    private val viewModel by viewModels<MainViewModel>()
    private val prefs by lazy { getSharedPreferences("SWSharedPreferences", Context.MODE_PRIVATE) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) pinWidget()
        createNotificationChannel(this)
        showBar(this)

        // If the request fails, nothing is stored and the activity stays open, so the next launch
        // tries again.
        if (prefs.getBoolean(PREF_IS_SERVER_NOTIFIED, false)) finish()
        else {
            initObservers()
            viewModel.notifyServer(getUniqueId(this))
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun pinWidget() {
        val appWidgetManager = getSystemService(AppWidgetManager::class.java)
        // The null arguments pass no extra options and no success callback.
        appWidgetManager.requestPinAppWidget(ComponentName(this, SearchWidgetProvider::class.java), null, null)
    }

    private fun initObservers() {
        // The activity is the lifecycle owner, so the flag is written only while the activity is
        // started.
        viewModel.onServerNotified.observe(this, Observer<Unit> {
            prefs.edit().putBoolean(PREF_IS_SERVER_NOTIFIED, true).apply()
            finish()
        })
    }
}

private const val PREF_IS_SERVER_NOTIFIED = "isServerNotified"
