package com.test.notificationsearchwidget.model

import com.squareup.moshi.JsonClass

/**
 * Widget installation notification with the fields:
 *      id - package id
 *      v - version
 *      uuid - unique id
 */
@JsonClass(generateAdapter = true)
data class InstallWidgetNotification(val id: String, val v: String, val uuid: String)
