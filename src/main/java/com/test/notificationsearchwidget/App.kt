package com.test.notificationsearchwidget

import android.app.Application

import timber.log.Timber

/**
 * Plants the tree that the view models' Timber calls log through.
 */
class App : Application() {

    override fun onCreate() {
        super.onCreate()
        Timber.plant(Timber.DebugTree())
    }
}
