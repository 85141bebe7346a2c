package com.test.notificationsearchwidget

import android.content.Intent

import com.test.notificationsearchwidget.main.MainActivity

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The start: does what the launcher does, runs the main looper until the install report has ended
 * (the screen finished, or an error was logged), and prints whether MainActivity finished.
 */
@RunWith(RobolectricTestRunner::class)
class Launch {

    @Test
    fun launch() {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        idleUntil { activity.isFinishing || errorsLogged().isNotEmpty() }
        errorsLogged().forEach { println(it) }
        println("MainActivity finished: ${activity.isFinishing}")
    }
}
