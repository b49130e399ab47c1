/*
 * Keeps a self-repeating five-minute wakeup alarm aimed at this receiver for as long as four
 * stored flags allow it. scheduleAlarm starts the chain and onReceive re-arms it, and both build
 * the same PendingIntent, so each new alarm replaces the previous one. The
 * spNotificationsScheduleActive flag records whether the chain is running: it is set when an alarm
 * is armed, cleared when the flags no longer allow alarms, and checked by scheduleAlarm to avoid
 * arming twice.
 */
package zaltevan.flashalerts;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import java.util.Calendar;
import java.util.Vector;

import app.alerts.NotificationSettingsHelper;

import util.QueryHelper;

public class ScheduledAlerts extends BroadcastReceiver {

    /**
     * Used as both the request code and the PendingIntent flags, so every getBroadcast call here
     * yields the same matching PendingIntent.
     */
    public static final int FLAG_NONE = 0;
    public AlarmManager alarmManager;
    public PendingIntent alertIntent;

    public void scheduleAlarm(Context context) {

        if (!isSchedulingAllowed()) {
            App.flags.setFlag(context.getString(R.string.spNotificationsScheduleActive), false);
            return;
        }

        // A chain that is already running is left alone, so repeated calls don't arm a second
        // alarm.
        if (App.flags.getFlag(context.getString(R.string.spNotificationsScheduleActive))) {
            return;
        }
        if (alarmManager == null) {
            alarmManager = (AlarmManager) App.settings.context.getSystemService(Context.ALARM_SERVICE);
        }
        if (alertIntent == null) {
            alertIntent = PendingIntent
                    .getBroadcast(context, FLAG_NONE,
                            new Intent(context, ScheduledAlerts.class), FLAG_NONE);
        }
        App.flags.setFlag(context.getString(R.string.spNotificationsScheduleActive), true);
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (1000 * 60 * 5), alertIntent);
    }

    /**
     * All four checks must pass: schedule alerts and notification alerts on, the app not paused,
     * and the app active; the first failing check returns false.
     */
    public boolean isSchedulingAllowed () {

        if (!App.flags.getFlag(App.settings.context.getString(R.string.spAlertOnNotificationsSchedule))) return false;
        if (!App.flags.getFlag(App.settings.context.getString(R.string.spAlertOnNotifications))) return false;
        if (App.flags.getFlag(App.settings.context.getString(R.string.spAppPaused))) return false;
        if (!App.flags.getFlag(App.settings.context.getString(R.string.spAppActive))) return false;
        return true;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // A firing that is no longer allowed clears the active flag and arms nothing, which ends
        // the chain.
        if (!isSchedulingAllowed()) {
            App.flags.setFlag(context.getString(R.string.spNotificationsScheduleActive), false);
            return;
        }
        if (alarmManager == null) {
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }
        if (alertIntent == null) {
            alertIntent = PendingIntent
                    .getBroadcast(context, FLAG_NONE,
                            new Intent(context, ScheduledAlerts.class), FLAG_NONE);
        }
        // The next alarm is armed before any rows are processed, so the chain continues even if
        // the work below throws.
        App.flags.setFlag(context.getString(R.string.spNotificationsScheduleActive), true);
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (1000 * 60 * 5), alertIntent);

        // Reschedule every due entry and flash for the one with the highest frequency
        NotificationSettingsHelper helper = new NotificationSettingsHelper(App.settings.context);
        // The getString(0) to getString(3) calls below depend on this column order: package,
        // status, frequency, interval.
        String[] data = {helper.packageColumn, helper.statusColumn, helper.frequencyColumn, helper.intervalColumn};
        StringBuilder condition = new StringBuilder();
        // Selects rows whose status time in milliseconds has passed and is above 1, combined with
        // the interval condition that QueryHelper adds; rows come back ordered by the frequency
        // column.
        condition.append(helper.statusColumn).append(" < ").append(Calendar.getInstance().getTimeInMillis()).append(" And ");
        condition.append(helper.statusColumn).append(" > 1 ").append(" And ");
        Cursor cursor = helper.database.query(helper
                .tableName, data,  QueryHelper.
                buildCondition(condition, helper.intervalColumn, " > 0 "), null, null, null, helper.frequencyColumn);
        Vector<Vector<String>> records = new Vector<>();
        int count = cursor.getCount();
        if (count == 0) {
            cursor.close();
            // Null marks an empty result, so the processing loop is skipped.
            records = null;
        } else {
            while (cursor.moveToNext()) {
                Vector<String> row = new Vector<>();
                row.add(cursor.getString(0));
                row.add(cursor.getString(1));
                row.add(cursor.getString(2));
                row.add(cursor.getString(3));
                records.add(row);
            }
            cursor.close();
        }

        // A repeat count of -1 means no row qualified, and then no flashing starts.
        String flashPackage = "xx";
        int flashRepeats = -1;

        if (records != null) {
            for (int i = 0; i < records.size(); i++) {
                Vector<String> row = records.elementAt(i);
                long status = Long.parseLong(row.elementAt(1));
                int interval = Integer.parseInt(row.elementAt(3));
                if (interval == 0) continue;
                // Only a strictly larger frequency plus one replaces the current choice, so among
                // equal frequencies the first row read is kept; frequencies 2 then 4 give 5
                // repeats for the second row's package.
                if (Integer.parseInt(row.elementAt(2)) + 1 > flashRepeats) {
                    flashRepeats = Integer.parseInt(row.elementAt(2)) + 1;
                    flashPackage = row.elementAt(0);
                }
                // The interval code is turned into a number of five-minute steps
                if (interval == 1) interval = 3;
                else if (interval == 2) interval = 6;
                else if (interval == 3) interval = 12;
                // Example: interval code 2 becomes 6 steps, and 6 times 300000 adds 1800000 ms
                // (thirty minutes) to the old status; codes outside 1 to 3 are used as the step
                // count directly.
                status += interval * (1000 * 60 * 5);
                helper.setStatus(row.elementAt(0), status);
            }
        }
        if (flashRepeats != -1) {
            App.startNotificationFlashing(App.settings.context, flashRepeats, "S-" + flashPackage);
        }
        helper.close();
    }
}
