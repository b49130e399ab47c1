/*
 * Runs on its own thread and changes views only through runOnUiThread on the host activity.
 * Without notification-listener access it swaps in the permission panel, hands grant-button clicks
 * to the fragment and starts a second thread that blinks a demo switch, then ends without touching
 * the table. With access it copies every row of the settings table into string vectors, closes the
 * cursor, and posts each row separately so the UI thread builds a NotificationItemView for it.
 * Every item receives the fragment's settingsHelper, so all of them write to the same table.
 */
package app.alerts;

import android.database.Cursor;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.Vector;

import zaltevan.flashalerts.R;

/**
 * Loader for NotificationSettingsFragment: checks listener access, then reads all app rows sorted by
 * name and posts one item view per row.
 */
public class NotificationSettingsLoader extends Thread {
    /**
     * Supplies rootView, settingsHelper and the access check; it must be attached when run starts,
     * because the check and host both depend on its activity.
     */
    public final NotificationSettingsFragment fragment;
    public NotificationSettingsLoader(NotificationSettingsFragment fragment)
    {
        this.fragment=fragment;

    }
    @Override
    public void run()
    {
        // The host is read once here: getActivity() turns null when the screen is left while
        // this thread still posts rows.
        final FragmentActivity host = fragment.getActivity();
        // The access check runs on this worker thread; without access no rows are read.
        if(!fragment.isNotificationListenerEnabled())
        {
            host.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {

                    fragment.rootView.findViewById(R.id.lLNotificationsSettings).setVisibility(View.GONE);
                    fragment.rootView.findViewById(R.id.llNotificationsPermissionsNotGranted).setVisibility(View.VISIBLE);
                    Button b= ((Button) fragment.rootView.findViewById(R.id.bGrantNotificationsPermissions));
                    // The fragment itself receives grant-button clicks as its click listener.
                    b.setOnClickListener(fragment);
                    // For the "5" text direction the alternate app-name image replaces the default
                    // one.
                    if(fragment.getString(R.string.textDirection).equals("5"))
                    {
                        ((ImageView)fragment.rootView.findViewById(R.id.ivAppName)).setVisibility(View.GONE);
                        ((ImageView)fragment.rootView.findViewById(R.id.ivAppName_ar)).setVisibility(View.VISIBLE);
                    }

                }
            });
            // Toggles the grant switch as a hint; stops on the first error
            new Thread()
            {
                @Override
                public void run()
                {
                    // Each cycle sleeps 500 ms, posts checked, sleeps 2000 ms and posts unchecked,
                    // so the switch shows on for about 2 s and off for 0.5 s out of every 2.5 s.
                    while (true)
                    {
                        try
                        {
                            Thread.sleep(500);
                        }
                        catch (Exception e)
                        {
                            return;
                        }
                        try
                        {
                            // Once the fragment detaches, getActivity() returns null and this call
                            // throws, which ends the loop through the catch.
                            fragment.getActivity().runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    SwitchCompat item = ((SwitchCompat)fragment.rootView.findViewById(R.id.swGrant));
                                    item.setChecked(true);
                                }
                            });
                            Thread.sleep(2000);
                        }
                        catch (Exception e)
                        {
                            return;
                        }
                        try
                        {
                            fragment.getActivity().runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    SwitchCompat item = ((SwitchCompat)fragment.rootView.findViewById(R.id.swGrant));
                                    item.setChecked(false);
                                }
                            });
                        }
                        catch (Exception e)
                        {
                            return;
                        }

                    }
                }
            }.start();
            return;
        }

        // The column order fixes the indexes read below: 0 name, 1 package, 2 status, 3 frequency,
        // 4 interval.
        String[] columns = new String[] {fragment.settingsHelper.nameColumn, fragment.settingsHelper.packageColumn, fragment.settingsHelper.statusColumn, fragment.settingsHelper.frequencyColumn, fragment.settingsHelper.intervalColumn };
        Cursor cursor =  fragment.settingsHelper.database.query(fragment.settingsHelper.tableName, columns, null, null, null, null, fragment.settingsHelper.nameColumn);
        Vector<Vector<String>> notificationsVector = new Vector<Vector<String>>();
        // An empty table sets the vector to null, which below shows tvNoNotifications instead of a
        // list.
        if(cursor.getCount()==0)
        {
            cursor.close();
            notificationsVector=null;
        }
        else
        {

            // Every value is copied as a string before the cursor closes, so the posted runnables
            // never touch the cursor.
            while (cursor.moveToNext())
            {
                Vector<String> row = new Vector<String>();
                row.add(cursor.getString(0));
                row.add(cursor.getString(1));
                row.add(cursor.getString(2));
                row.add(cursor.getString(3));
                row.add(cursor.getString(4));
                notificationsVector.add(row);
            }
            cursor.close();
        }
        if (notificationsVector == null)
        {
            host.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    ((TextView)fragment.rootView.findViewById(R.id.tvNoNotifications)).setVisibility(View.VISIBLE);
                }
            });
            return;
        }
        // Looked up once on this thread and captured by every posted runnable.
        final LinearLayout list = ((LinearLayout)fragment.rootView.findViewById(R.id.lLNotificationsList));

        for (int i=0;i<notificationsVector.size();i++)
        {
            final Vector<String> row = notificationsVector.elementAt(i);
            boolean enabledFinal = false;
            // Only -10 marks an app disabled: "-10" gives a switch that is off, "0" one that is
            // on. A status that is not a number throws NumberFormatException here and stops the
            // loop, so later rows are not posted.
            long status = Long.parseLong(row.elementAt(2));
            if(status == -10)
            {
                enabledFinal=false;
            }
            else
                enabledFinal=true;
            // Copied into a final local so the anonymous runnable can capture it.
            final boolean en = enabledFinal;
            host.runOnUiThread(new Runnable()
            {

                @Override
                public void run()
                {
                    // The runnable runs later on the UI thread, so it checks that the fragment is
                    // still attached before building the view; frequency and interval are parsed
                    // to int only here.
                    if(fragment.getActivity() != null)
                    {

                        NotificationItemView v = new NotificationItemView(row.elementAt(0),row.elementAt(1), en, Integer.parseInt(row.elementAt(3)), Integer.parseInt(row.elementAt(4)), fragment.settingsHelper, fragment.getActivity());
                        list.addView(v);
                    }
                }
            });
        }
    }

}
