/*
 * App widget that toggles the app's pause flag on each tap and shows the icon for the current
 * state. onUpdate builds the shared RemoteViews with a click broadcast back to this provider, and
 * onReceive acts on that action-less broadcast by flipping the flag in App.flags, rescheduling
 * alerts on resume, and pushing the new image to all widget instances. Both rely on App.settings
 * and App.flags having been set up in App.onCreate.
 */
package zaltevan.flashalerts;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

public class FlashalertsWidget extends AppWidgetProvider {
    /**
     * Cached across calls and rebuilt lazily, so a tap arriving before any update still has views
     * and a click handler.
     */
    public static RemoteViews views = null;
    public static ComponentName widgetName = null;

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // Only a tap (the bare intent set in onUpdate) toggles; widget broadcasts carry an action.
        if (intent.getAction() != null)
            return;

        if (views == null) {
            views = new RemoteViews(context.getPackageName(), R.layout.flashalerts_widget);
            // Fallback click target with request code 0 and no widget ID extra.
            views.setOnClickPendingIntent(R.id.ivWidget, PendingIntent.getBroadcast(context, 0, new Intent(context, FlashalertsWidget.class), 0));
        }
        if (widgetName == null)
            widgetName = new ComponentName(context, FlashalertsWidget.class);

        // A set pause flag means this tap resumes: the flag is cleared, the normal icon shown, and
        // the alert alarm scheduled again with a ScheduledAlerts created on first use.
        if (App.flags.getFlag(context.getString(R.string.spAppPaused))) {
            App.flags.setFlag(context.getString(R.string.spAppPaused), false);
            App.settings.trackEvent("app", "Widget", "App Resuemd");
            views.setImageViewResource(R.id.ivWidget, R.drawable.icon);
            //Start Notifications Alerts
            if (NotificationListener.scheduledAlerts == null)
                NotificationListener.scheduledAlerts = new ScheduledAlerts();

            NotificationListener.scheduledAlerts.scheduleAlarm(App.settings.context);
        } else {
            App.flags.setFlag(context.getString(R.string.spAppPaused), true);
            App.settings.trackEvent("app", "Widget", "AppPaused");
            views.setImageViewResource(R.id.ivWidget, R.drawable.paused);

        }


        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // Updating by component name applies the new image to every instance of this widget.
        manager.updateAppWidget(widgetName, views);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Applies the stored language before the layout is inflated.
        App.settings.applyLanguage(null);
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        if (views == null)
            views = new RemoteViews(context.getPackageName(), R.layout.flashalerts_widget);
        if (widgetName == null)
            widgetName = new ComponentName(context, FlashalertsWidget.class);

        Intent intent = new Intent(context, FlashalertsWidget.class);
        // Only the first widget ID is used for both the extra and the request code, and one set of
        // views is then pushed to all instances.
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, "" + appWidgetIds[0]);

        PendingIntent pending = PendingIntent.getBroadcast(context, appWidgetIds[0], intent, 0);
        views.setOnClickPendingIntent(R.id.ivWidget, pending);

        if (App.flags.getFlag(context.getString(R.string.spAppPaused)))
            views.setImageViewResource(R.id.ivWidget, R.drawable.paused);
        else
            views.setImageViewResource(R.id.ivWidget, R.drawable.icon);
        appWidgetManager.updateAppWidget(widgetName, views);
    }

}
