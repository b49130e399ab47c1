/*
 * Drives the notification-alert settings screen: it inflates the layout, starts
 * NotificationsFragmentLoader to fill the app lists in the background, and implements the
 * callbacks for the master switch, the schedule switch, two spinners, a seek bar and the grant
 * button. Each control writes straight to App.flags or the App.settings preferences; the two
 * switches also make sure NotificationListener.scheduledAlerts exists and schedule its alarm. The
 * static NotificationSettingsFragment.listenersReady flag is set true here and gates both this
 * class's switch handling and NotificationItemView saves. Listener access is granted in system
 * settings, and onActivityResult checks it again on return.
 */
package app.alerts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;

import java.util.Set;

import fullscreen.ads.FullScreenAdManager;

import zaltevan.flashalerts.App;
import zaltevan.flashalerts.NotificationListener;
import zaltevan.flashalerts.R;
import zaltevan.flashalerts.ScheduledAlerts;

public class NotificationsFragment extends Fragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener, AdapterView.OnItemSelectedListener
{
    public View rootView;
    /**
     * Created lazily in onCreateView and shared with every row view the loader builds.
     */
    public NotificationSettingsHelper  store;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {

        rootView = inflater.inflate(
                R.layout.new_notifications_list, container, false);
        // A store that already exists is reused when the view is created again.
        if(store == null)
        {
            store=new NotificationSettingsHelper(getActivity());
        }
        // The loader reads store, so the store must be assigned before the loader starts.
        new NotificationsFragmentLoader(this).start();

        NotificationSettingsFragment.listenersReady=true;
        new FullScreenAdManager(getActivity(), App.settings, false, false).requestAdSafely(0, false);


        return rootView;
    }
    /**
     * Needs an attached fragment, since getActivity() supplies the context; the loaders call it
     * from their own threads.
     */
    public boolean isNotificationListenerEnabled()
    {
        Context context=getActivity();
        String pkgName = context.getPackageName();
        final Set<String> enabledListeners = NotificationManagerCompat.getEnabledListenerPackages(context);
        if(enabledListeners.contains(pkgName))
        {
            return true;
        }
        return false;
    }


    @Override
    public void onResume()
    {
        super.onResume();
    }
    @Override
    public void onPause()
    {
        super.onPause();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                                 Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Every returning request is handled the same way; once access is granted the settings
        // panel replaces the permission panel and notification alerts are switched on.
        if(isNotificationListenerEnabled())
        {
            rootView.findViewById(R.id.llNotificationsPermissionsNotGranted).setVisibility(View.GONE);
            rootView.findViewById(R.id.lLNotificationsSettings).setVisibility(View.VISIBLE);
            App.flags.setFlag( getString(R.string.spAlertOnNotifications), true);
            ((SwitchCompat)rootView.findViewById(R.id.swNotificationsActive)).setChecked(true);
        }


    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        if(!NotificationSettingsFragment.listenersReady)
        {
            return;
        }
        // The schedule switch stores its own flag and, when turned on, schedules the alarm; it
        // never reaches the access check below.
        if(buttonView.getId() == R.id.swNotificationsScheduleActive)
        {
            App.flags.setFlag( getString(R.string.spAlertOnNotificationsSchedule), isChecked);

            if(isChecked)
            {
                if(NotificationListener.scheduledAlerts == null)
                {
                    NotificationListener.scheduledAlerts = new ScheduledAlerts();
                }

                NotificationListener.scheduledAlerts.scheduleAlarm(App.settings.context);

            }

            return;
        }

        // Turning the master switch on without listener access is undone: setChecked(false)
        // re-enters this method with false, which disables the schedule switch and stores false,
        // and then the system listener settings open with request code 1.
        if(!isNotificationListenerEnabled())
        {
            if(isChecked)
            {
                buttonView.setChecked(false);
                NotificationSettingsFragment.listenersReady=false;
                Intent intent = new Intent();
                intent.setAction("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                startActivityForResult(intent, 1);
                NotificationSettingsFragment.listenersReady=true;
                isChecked=false;
            }
        }
        // The schedule switch can be used only while the master switch is on.
        if(isChecked)
        {
            ((SwitchCompat)rootView.findViewById(R.id.swNotificationsScheduleActive)).setEnabled(true);
        }
        else
        {
            ((SwitchCompat)rootView.findViewById(R.id.swNotificationsScheduleActive)).setEnabled(false);
        }

        App.flags.setFlag( getString(R.string.spAlertOnNotifications), isChecked);
        // scheduledAlerts is static and created on first need, so both switch paths share one
        // instance.
        if(isChecked)
        {
            if(NotificationListener.scheduledAlerts == null)
            {
                NotificationListener.scheduledAlerts = new ScheduledAlerts();
            }

            NotificationListener.scheduledAlerts.scheduleAlarm(App.settings.context);

        }

    }

    @Override
    public void onClick(View v)
    {
        // Opens the system notification-listener settings; the outcome is handled in
        // onActivityResult.
        Intent intent = new Intent();
        intent.setAction("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
        startActivityForResult(intent, 1);

    }
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
    {
        try
        {
            TextView tv = ((TextView) parent.getChildAt(0));
            tv.setTextColor(Color.BLUE);
        }
        catch (Exception e)
        {
        }
        // Only the alert-mode spinner is matched by id; any other spinner writes the flash-mode
        // preference. commit writes synchronously.
        if(parent.getId() == R.id.spNotificationsAlertModes)
        {
            App.settings.prefsEditor.putInt( getString(R.string.spNotificationsAlertMode), pos).commit();
        }
        else
            App.settings.prefsEditor.putInt( getString(R.string.spNotificationsFlashMode), pos).commit();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // Changes made by code rather than by the user are ignored.
        if(!fromUser)
        {
            return;
        }

        ((TextView)rootView.findViewById(R.id.tvNotificationsAlertDuration)).setText(getActivity().getString(R.string.alertOnDuration).replace("xx",""+App.scaleDuration(progress + 1)));
        // The label shows scaleDuration(progress + 1) in place of "xx", while the raw progress is
        // stored: progress 0 stores 0 and shows scaleDuration(1).
        App.settings.prefsEditor.putInt( getString(R.string.spNotificationsAlertOnDuration), progress).commit();
        App.settings.trackEvent("user", "Notifications Alert Settings", "Not- On Duration Cahnged");

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {

    }

}
