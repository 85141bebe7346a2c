/*
 * Converts InstallWidgetNotification to and from a JSON object with the string fields id, v and
 * uuid, using one shared Moshi String adapter for all three. fromJson accepts the fields in any
 * order, skips unknown names, and throws if a known field is JSON null or absent. toJson always
 * writes the three fields in a fixed order.
 */
package com.test.notificationsearchwidget.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class InstallWidgetNotificationJsonAdapter(
    moshi: Moshi
) : JsonAdapter<InstallWidgetNotification>() {
    /**
     * The position of each name here is the case number selectName returns in fromJson: 0 for id,
     * 1 for v, 2 for uuid, and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "v", "uuid")

    /**
     * Every field is a non-null String, so this one adapter reads and writes all three.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "id")

    public override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("InstallWidgetNotification").append(')')
    }

    public override fun fromJson(reader: JsonReader): InstallWidgetNotification {
        var id: String? = null
        var v: String? = null
        var uuid: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A JSON null for a known field throws at once. A name that repeats overwrites the
            // earlier value, so the last one wins.
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                1 -> v = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("v", "v",
                        reader)
                2 -> uuid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uuid",
                        "uuid", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A local is still null here only if its name never appeared. For example,
        // {"id":"a","v":"1"} fails on uuid.
        return InstallWidgetNotification(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            v = v ?: throw Util.missingProperty("v", "v", reader),
            uuid = uuid ?: throw Util.missingProperty("uuid", "uuid", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value: InstallWidgetNotification?) {
        // Null is rejected rather than written as JSON null. Callers that need null output wrap
        // this adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("v")
        stringAdapter.toJson(writer, value.v)
        writer.name("uuid")
        stringAdapter.toJson(writer, value.uuid)
        writer.endObject()
    }
}
