package com.test.notificationsearchwidget

import android.os.Looper

import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer

import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/**
 * One local server for the whole test run: ApiProvider builds its client once, from `api.url`.
 */
val server: MockWebServer by lazy {
    MockWebServer().apply {
        start()
        System.setProperty("api.url", url("/").toString())
    }
}

fun answer(code: Int, body: String = "") = server.enqueue(MockResponse().setResponseCode(code).setBody(body))

/** Runs the main looper until done() holds, for at most 10 seconds; answers done(). */
fun idleUntil(done: () -> Boolean): Boolean {
    repeat(200) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return true
        Thread.sleep(50)
    }
    return false
}

fun errorsLogged() = ShadowLog.getLogs().filter { it.type == android.util.Log.ERROR }.map { it.msg }
