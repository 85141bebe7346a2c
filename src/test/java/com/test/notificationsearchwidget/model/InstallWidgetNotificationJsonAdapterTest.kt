/*
 * Checks the Moshi adapter of the install report body: writing keeps the order id, v, uuid;
 * reading skips unknown keys, even nested ones, but throws when a field is null or absent.
 */
package com.test.notificationsearchwidget.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class InstallWidgetNotificationJsonAdapterTest {

    private val adapter = Moshi.Builder().build().adapter(InstallWidgetNotification::class.java)

    @Test
    fun writesTheThreeFields() {
        assertEquals("""{"id":"bingbing","v":"1.0","uuid":"u"}""", adapter.toJson(InstallWidgetNotification("bingbing", "1.0", "u")))
    }

    @Test
    fun readingSkipsUnknownKeysAndFailsOnANullOrMissingField() {
        // The unknown key holds an object with an array inside, so a whole nested value must be
        // skipped before id.
        assertEquals(InstallWidgetNotification("a", "b", "c"), adapter.fromJson("""{"x":{"y":[1]},"id":"a","v":"b","uuid":"c"}"""))
        assertThrows(JsonDataException::class.java) { adapter.fromJson("""{"id":"a","v":null,"uuid":"c"}""") }
        assertThrows(JsonDataException::class.java) { adapter.fromJson("""{"id":"a","v":"b"}""") }
    }
}
