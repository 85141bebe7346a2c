/*
 * Builds the home-screen widget's views for each widget id the system asks to update, and makes a
 * tap on the widget's content area open SearchActivity through a PendingIntent.
 */
package com.test.notificationsearchwidget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews

import com.test.notificationsearchwidget.search.SearchActivity

class SearchWidgetProvider : AppWidgetProvider() {

    override fun onUpdate(context: Context?, appWidgetManager: AppWidgetManager?, appWidgetIds: IntArray?) {
        appWidgetIds?.forEach { widgetId ->
            val views = RemoteViews(context?.packageName, R.layout.search_widget)
            // When context is null, the views are still pushed, just without a click handler.
            context?.let { views.setOnClickPendingIntent(R.id.widgetContent, openSearch(it)) }
            appWidgetManager?.updateAppWidget(widgetId, views)
        }
    }

    private fun openSearch(context: Context): PendingIntent {
        val searchIntent = Intent(context, SearchActivity::class.java)
        // Request code 0 with an equal intent yields the same PendingIntent, so every widget
        // shares one.
        return PendingIntent.getActivity(context, 0, searchIntent, 0)
    }
}
