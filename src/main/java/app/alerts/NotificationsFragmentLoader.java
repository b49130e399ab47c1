/*
 * Fills NotificationsFragment on a worker thread, changing views only through runOnUiThread on the
 * host activity. Without notification-listener access it shows the permission panel, routes the
 * grant button to the fragment and starts a thread that blinks a demo switch, then ends. With
 * access it asks the fragment's store for two row sets, getAppSettings(false) for
 * lLInActiveNotificationsList and getAppSettings(true) for lLActiveNotificationsList, and posts
 * one NotificationItemView per row. All inactive rows are posted before any active row, and every
 * item shares the fragment's store.
 */
package app.alerts;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.Vector;

import zaltevan.flashalerts.R;

public class NotificationsFragmentLoader extends Thread {
    /**
     * Must be attached when run starts, since the access check and host both come from its
     * activity.
     */
    public final NotificationsFragment fragment;
    public NotificationsFragmentLoader(NotificationsFragment fragment)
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
                    // The fragment's onClick opens the system listener settings.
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
                    // Loops until sleep or a UI post throws; nothing else ends it, so it outlives
                    // the fragment until getActivity() or rootView fails.
                    while (true)
                    {
                        // Each cycle sleeps 500 ms, posts checked, sleeps 2000 ms and posts
                        // unchecked, so the switch shows on for about 2 s and off for 0.5 s out of
                        // every 2.5 s.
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
                            // After detach getActivity() returns null and this call throws, which
                            // ends the loop through the catch.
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
        // Each row is read by index as name, package, status, frequency, interval, the order the
        // NotificationItemView constructor takes them.
        Vector<Vector<String>> notificationsVector = fragment.store.getAppSettings(false);
        // A null result shows tvNoNotifications and ends the run.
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
        final LinearLayout list = ((LinearLayout)fragment.rootView.findViewById(R.id.lLInActiveNotificationsList));

        for (int i=0;i<notificationsVector.size();i++)
        {
            final Vector<String> row = notificationsVector.elementAt(i);
            boolean enabledFinal = false;
            // Only -10 marks an app disabled: "-10" gives a switch that is off, "0" one that is
            // on. A status that is not a number throws NumberFormatException here and stops the
            // loop.
            long status = Long.parseLong(row.elementAt(2));
            if(status == -10)
            {
                enabledFinal=false;
            }
            else
                enabledFinal=true;
            final boolean en = enabledFinal;
            // Posts run in the order they are queued, so rows appear in the order getAppSettings
            // returned them.
            host.runOnUiThread(new Runnable()
            {

                @Override
                public void run()
                {
                    // The runnable runs later on the UI thread, so it checks that the fragment is
                    // still attached; frequency and interval are parsed to int only here.
                    if(fragment.getActivity() != null)
                    {

                        NotificationItemView v = new NotificationItemView(row.elementAt(0),row.elementAt(1), en, Integer.parseInt(row.elementAt(3)), Integer.parseInt(row.elementAt(4)), fragment.store, fragment.getActivity());
                        list.addView(v);
                    }
                }
            });
        }




        // Reassigning the variable leaves the earlier runnables alone, since each one captured its
        // own row.
        notificationsVector = fragment.store.getAppSettings(true);
        // A null active set also shows the empty message, even when inactive rows were already
        // posted.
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
        final LinearLayout lActive = ((LinearLayout)fragment.rootView.findViewById(R.id.lLActiveNotificationsList));

        for (int i=0;i<notificationsVector.size();i++)
        {
            final Vector<String> row = notificationsVector.elementAt(i);
            boolean enabledFinal = false;
            // Same status rule as for the inactive rows.
            long status = Long.parseLong(row.elementAt(2));
            if(status == -10)
            {
                enabledFinal=false;
            }
            else
                enabledFinal=true;
            final boolean en = enabledFinal;
            host.runOnUiThread(new Runnable()
            {

                @Override
                public void run()
                {
                    // Same attach check as above; the view goes into the active list instead.
                    if(fragment.getActivity() != null)
                    {

                        NotificationItemView v = new NotificationItemView(row.elementAt(0),row.elementAt(1), en, Integer.parseInt(row.elementAt(3)), Integer.parseInt(row.elementAt(4)), fragment.store, fragment.getActivity());
                        lActive.addView(v);
                    }
                }
            });
        }

    }

}
