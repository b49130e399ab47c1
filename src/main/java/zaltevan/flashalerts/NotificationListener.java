/*
 * Records which apps post notifications in a NotificationSettingsHelper database. A posted
 * notification passes an ignored-title filter and an ignored-package filter, then refreshSchedule
 * marks its app with true. For a newly seen app this either posts a permission warning or, on a
 * counter match, opens NewNotificationsListActivity; an alarm is then scheduled. Removed
 * notifications go through processNotification, which calls refreshSchedule with false. The first
 * event and every tenth after it run removeStaleEntries, which resets the status of stored apps
 * that no longer have an active notification. Connecting the listener initialises settings if
 * needed, schedules the alarm, opens the database and sweeps once.
 */
package zaltevan.flashalerts;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import java.util.Vector;

import jctools.tools.AppToolkit;

import app.alerts.NotificationSettingsHelper;

public class NotificationListener extends NotificationListenerService {

    /**
     * Created lazily by whichever callback first needs it and closed in onDestroy;
     * removeStaleEntries uses it without a null check, and its callers catch the resulting
     * exception.
     */
    public NotificationSettingsHelper notificationDb;
    /**
     * Fallbacks used when the ignore preferences are unset; with these empty defaults, only an
     * empty title or package name matches.
     */
    public String ignoredPackages = "";
    public String ignoredNames = "";
    /**
     * Shared by the posted and removed paths and tested before it is incremented, so events 0, 10,
     * 20 and so on trigger a stale-entry sweep.
     */
    public int notificationCount = 0;
    /**
     * Static, so every instance of this service reuses one scheduler object.
     */
    public static ScheduledAlerts scheduledAlerts;

    /**
     * Handles a removed notification with the same filters as onNotificationPosted, but calls
     * refreshSchedule with false and does not require a non-empty app name.
     */
    public void processNotification(StatusBarNotification sbn) {
        super.onNotificationRemoved(sbn);
        String packageName = sbn.getPackageName();
        String appName = "";
        try {
           // The title is matched against the stored ignore list with substring contains, so a
           // title "Alarm" is skipped when the list holds "Alarms". A null title makes contains
           // throw; the exception is logged, the label lookup is skipped and appName stays null.
           appName = sbn.getNotification().extras.getString("android.title");
            if (App.settings.prefs.getString(App.settings.context.getString(R.string.spNotificationsNamesToBeIgnored), ignoredNames).contains(appName)) {
               return;
            }
            PackageManager pm = App.settings.context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo( packageName, PackageManager.GET_META_DATA);
            // On success the app label replaces the title, so the title only serves the ignore
            // filter.
            appName = (String) App.settings.context.getPackageManager().getApplicationLabel(ai);

        }
        catch (Exception e) {
            App.log("Get App Name Exception = " + e.toString(), 1);
        }

        // The package filter is also a substring match against the stored list.
        if (App.settings.prefs.getString(App.settings.context.getString(R.string.spNotificationsPackagesToBeIgnored), ignoredPackages).contains(packageName)) {
            return;
        }

        if (notificationDb == null) {
            notificationDb = new NotificationSettingsHelper(App.settings.context);
        }
        notificationDb.refreshSchedule(appName, packageName, false);

        if (notificationCount%10 == 0) {
            try {removeStaleEntries();}
            catch (Exception e){}
        }
        notificationCount++;
    }

    public final void removeStaleEntries(){
        try {
            // This first call only probes whether active notifications can be read; the loop below
            // fetches the list again.
            StatusBarNotification[] notifications = getActiveNotifications();
            // Null while the listener is not bound; an empty list still resets every waiting app.
            if (notifications == null) {return;}
        }
        catch (Exception e){return;}

        // Collects the packages that still have an active notification, after the same title and
        // package filters used when notifications are posted.
        Vector<String> activePackages = new Vector<>();
        for (StatusBarNotification sbn : getActiveNotifications()) {
            String packageName = sbn.getPackageName();
            try {
                String title= sbn.getNotification().extras.getString("android.title");
                if (App.settings.prefs.getString(App.settings.context.getString(R.string.spNotificationsNamesToBeIgnored), ignoredNames).contains(title)) {
                    continue;
                }
            }
            catch (Exception e) {
                App.log("Get App Name Exception = " + e.toString(), 1);
            }


            if (App.settings.prefs.getString(App.settings.context.getString(R.string.spNotificationsPackagesToBeIgnored), ignoredPackages).contains(packageName)) {
                continue;
            }

            activePackages.add(packageName);
        }

        NotificationSettingsHelper dbHelper = notificationDb;
        String selectString = dbHelper.packageColumn;
        // Selects only the package column of rows whose status is above zero, ordered by the
        // frequency column.
        String criteria = dbHelper.statusColumn + " > 0 ";
        String[] fields = new String[1];
        fields[0] = selectString;
        Cursor csr = dbHelper.database.query(dbHelper.tableName, fields, criteria, null, null, null, dbHelper.frequencyColumn);
        Vector<String> selectedPackages = new Vector<>();

        if (csr.getCount() == 0) {
            csr.close();
            return;
        }

        while(csr.moveToNext()){
            // For example, if rows A and B have status above zero and only A still has an active
            // notification, B is collected and reset below.
            if(! activePackages.contains(csr.getString(0))){
                selectedPackages.add(csr.getString(0));
            }
        }
        csr.close();

        if(selectedPackages.isEmpty()){
            return;
        }

        for(int i=0; i<selectedPackages.size(); i++){
            dbHelper.setStatus(selectedPackages.elementAt(i), 0L);
        }
    }

    @Override
    public void  onNotificationPosted(StatusBarNotification sbn) {
        super.onNotificationPosted(sbn);

        String packageName = sbn.getPackageName();
        String appName = "";
        try {
            appName = sbn.getNotification().extras.getString("android.title");
            if (App.settings.prefs.getString(App.settings.context.getString(R.string.spNotificationsNamesToBeIgnored), ignoredNames).contains(appName)) {
                return;
            }
            PackageManager pm = App.settings.context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo( packageName, PackageManager.GET_META_DATA);
            appName = (String) App.settings.context.getPackageManager().getApplicationLabel(ai);
        }
        catch (Exception e) {
            App.log("Get App Name Exception 1= " + e.toString(), 1);
        }

        if (App.settings.prefs.getString(App.settings.context.getString(R.string.spNotificationsPackagesToBeIgnored), ignoredPackages).contains(packageName)) {
            return;
        }

        if (notificationDb == null) {
            notificationDb = new NotificationSettingsHelper(App.settings.context);
        }

        boolean isNew = false;

        // Only a non-empty app name and package reach the database; refreshSchedule with true
        // returns whether the app was not seen before.
        if (appName != null && packageName !=null && appName.length()>0 && packageName.length()>0 ) {
            isNew = notificationDb.refreshSchedule(appName, packageName, true);
                if (isNew) {
                    // For a new app, while alerts are active and permissions are reported missing,
                    // a warning notification that opens MainScreenActivity is posted. The early
                    // return also skips alarm scheduling, the sweep and the counter increment.
                    if(App.flags.getFlag(App.settings.context.getString(R.string.spAppActive)) && MainScreenActivity.getPermissionFlags()!="") {
                        int icon = R.drawable.ic_warning;
                        Intent notificationIntent = new Intent(App.settings.context, MainScreenActivity.class);
                        AppToolkit.showNotification (
                                App.settings.context,
                                notificationIntent,
                                 App.settings.context.getString(R.string.notificationChannelId),
                                App.settings.context.getString(R.string.notificationChannelDescription),

                                icon,
                                App.settings.context.getString(R.string.notificationTitle),
                                App.settings.context.getString(R.string.notificationText));

                        App.settings.trackEvent("use", "AfterCallReciver", "Notification Requested 1");
                        return;
                    } else {
                    // The counter is reset to 0 once above 100000. With the default frequency 10
                    // and a stored count of 9, (9+1)%10 is 0 and the list activity opens.
                    int count = App.settings.prefs.getInt(App.settings.context.getString(R.string.spRNotifiactionsCount), 0);
                    count = count > 100000 ? 0 : count;
                    int frequency = App.settings.prefs.getInt(App.settings.context.getString(R.string.spRNotifiactionsFrequ), 10);

                    if ((count + 1) % frequency == 0) {
                            Intent listIntent = new Intent();
                            listIntent.setClass(App.settings.context, NewNotificationsListActivity.class);
                            // NEW_TASK is needed because the activity is started from a context
                            // that is not an activity.
                            listIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            App.settings.context.startActivity(listIntent);
                        }
                    }
                }
        }
        // The alarm is scheduled for every posted notification that got past the filters and the
        // warning branch, whether or not its app is new.
        if (scheduledAlerts == null) {
            scheduledAlerts = new ScheduledAlerts();
        }
        scheduledAlerts.scheduleAlarm(App.settings.context);

        if (notificationCount%10 == 0) {
            try {removeStaleEntries();}
            catch (Exception e){}
        }
        notificationCount++;
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
    // Any exception from the removed-notification path is swallowed so it cannot escape the
    // listener callback.
    try{
        processNotification(sbn);

    }
    catch (Exception e){
    }

}
    @Override
    public void onListenerConnected() {
        // The listener can connect before any activity has created App.settings, so settings are
        // initialised first; every later step depends on App.settings.context.
        if (App.settings == null) {
            App.initSettings(this);
        }

        if (scheduledAlerts == null) {
            scheduledAlerts = new ScheduledAlerts();
        }
        scheduledAlerts.scheduleAlarm(App.settings.context);

        if (notificationDb == null) {
            notificationDb = new NotificationSettingsHelper(App.settings.context);
        }

        // One sweep on connect clears statuses left by notifications dismissed while the listener
        // was not connected.
        try {removeStaleEntries();}
        catch (Exception e){}
    }


    @Override
    public void onListenerDisconnected() {
    }


    @Override
    public void onSilentStatusBarIconsVisibilityChanged(boolean hideSilentStatusIcons){
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Exceptions, including a database that was never created, are ignored during
            // shutdown.
            notificationDb.close();
        }
        catch (Exception e){}
    }
}
