/*
 * Shows and edits the notification-alert settings: two switches stored as App.flags entries, plus
 * a duration seek bar and alert-mode and flash-mode spinners stored in App.settings.prefs, with
 * each change written back at once. onCreateView fills the widgets from stored values before
 * attaching this fragment as their listener, and the static listenersReady gate decides whether
 * onCheckedChanged acts. Turning alerts on needs notification-listener access. Without it the user
 * is sent to the system settings screen, and onActivityResult re-checks access on return and turns
 * the main switch on if it was granted.
 */
package app.alerts;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;

import java.util.Set;

import zaltevan.flashalerts.App;
import zaltevan.flashalerts.NotificationListener;
import zaltevan.flashalerts.R;
import zaltevan.flashalerts.ScheduledAlerts;

public class NotificationSettingsFragment extends Fragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener, AdapterView.OnItemSelectedListener {

	/**
	 * Static gate read at the top of onCheckedChanged. onCreateView sets it true once its widgets
	 * are bound, and onCheckedChanged clears it only while launching the access settings screen.
	 */
	public static boolean listenersReady =false;
	public View rootView =null;
	
	
	/**
	 * Created on the first onCreateView; its constructor opens the settings database, building and
	 * seeding it on first run.
	 */
	public NotificationSettingsHelper settingsHelper = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{	
		rootView = inflater.inflate(R.layout.notifications_list, container, false);
		if(settingsHelper == null)
			settingsHelper = new NotificationSettingsHelper(getActivity());
		
		// When the resource value is "3", the En label of each heading pair is shown; any other
		// value shows the Ar label. Exactly one label of each pair stays visible.
		if(getString(R.string.textDirection).equals("3"))
		{
			((TextView)rootView.findViewById(R.id.tvActivateNotificationsAr)).setVisibility(View.GONE);
			((TextView)rootView.findViewById(R.id.tvActivateNotificationsEn)).setVisibility(View.VISIBLE);	
			
			((TextView)rootView.findViewById(R.id.tvActivateNotificationsscheduleAr)).setVisibility(View.GONE);
			((TextView)rootView.findViewById(R.id.tvActivateNotificationsscheduleEn)).setVisibility(View.VISIBLE);	
		}
		else
		{
			((TextView)rootView.findViewById(R.id.tvActivateNotificationsEn)).setVisibility(View.GONE);
			((TextView)rootView.findViewById(R.id.tvActivateNotificationsAr)).setVisibility(View.VISIBLE);
			
			((TextView)rootView.findViewById(R.id.tvActivateNotificationsscheduleEn)).setVisibility(View.GONE);
			((TextView)rootView.findViewById(R.id.tvActivateNotificationsscheduleAr)).setVisibility(View.VISIBLE);
		}
		
		((SwitchCompat) rootView.findViewById(R.id.swNotificationsActive)).setChecked(App.flags.getFlag(getString(R.string.spAlertOnNotifications)));
		((SwitchCompat) rootView.findViewById(R.id.swNotificationsActive)).setOnCheckedChangeListener(this);
		
		((SwitchCompat) rootView.findViewById(R.id.swNotificationsScheduleActive)).setChecked(App.flags.getFlag(getString(R.string.spAlertOnNotificationsSchedule)));
		
		// The schedule switch is usable only while the main alert flag is on; onCheckedChanged
		// keeps this in step later.
		if(!App.flags.getFlag(getActivity().getString(R.string.spAlertOnNotifications)))
		{
			((SwitchCompat) rootView.findViewById(R.id.swNotificationsScheduleActive)).setEnabled(false);
		}
		else
		{
			((SwitchCompat) rootView.findViewById(R.id.swNotificationsScheduleActive)).setEnabled(true);
		}
		((SwitchCompat) rootView.findViewById(R.id.swNotificationsScheduleActive)).setOnCheckedChangeListener(this);
		
		((SeekBar) rootView.findViewById(R.id.sbNotificationsAlertDuration)).setProgress(App.settings.prefs.getInt(getActivity().getString(R.string.spNotificationsAlertOnDuration), 4));
		((SeekBar) rootView.findViewById(R.id.sbNotificationsAlertDuration)).setOnSeekBarChangeListener(this);
        ((TextView) rootView.findViewById(R.id.tvNotificationsAlertDuration)).setText(getActivity().getString(R.string.alertOnDuration).replace("xx", ""+App.scaleDuration(App.settings.prefs.getInt(getActivity().getString(R.string.spNotificationsAlertOnDuration), 4)+1)));
        
        ArrayAdapter<CharSequence> alertModsAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.alertMods, R.layout.spinner_item_medium);
        ((Spinner)rootView.findViewById(R.id.spNotificationsAlertModes)).setAdapter(alertModsAdapter);
        ((Spinner)rootView.findViewById(R.id.spNotificationsAlertModes)).setSelection(App.settings.prefs.getInt(getString(R.string.spNotificationsAlertMode), 2));
        ((Spinner)rootView.findViewById(R.id.spNotificationsAlertModes)).setOnItemSelectedListener(this);
        
        // Flash modes are offered only when both the front and back camera IDs differ from the
        // "-1" default. Otherwise this layout keeps its inflated visibility and its spinner gets
        // no listener.
        if(!App.settings.prefs.getString(getString(R.string.spFrontCamID), "-1").equals("-1")  && !App.settings.prefs.getString(getString(R.string.spBackCamID), "-1").equals("-1"))
        {
        	((LinearLayout) rootView.findViewById(R.id.llNotificationsflashModes)).setVisibility(View.VISIBLE);
            ArrayAdapter<CharSequence> flashModsAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.flashModes, R.layout.spinner_item_medium);
            ((Spinner)rootView.findViewById(R.id.spNotificationsflashModes)).setAdapter(flashModsAdapter);
            ((Spinner)rootView.findViewById(R.id.spNotificationsflashModes)).setSelection(App.settings.prefs.getInt(getString(R.string.spNotificationsFlashMode), 0));
            ((Spinner)rootView.findViewById(R.id.spNotificationsflashModes)).setOnItemSelectedListener(this);
        }
        
        new NotificationSettingsLoader(this).start();

        listenersReady = true;
        return rootView;
    }

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(!listenersReady) return;
		// Schedule switch: only its flag is stored. Switching it on also creates the shared
		// NotificationListener.scheduledAlerts on first use and schedules its alarm with the
		// application context.
		if(buttonView.getId() == R.id.swNotificationsScheduleActive)
		{
			App.flags.setFlag(getString(R.string.spAlertOnNotificationsSchedule), isChecked);
			if(isChecked)
			{
				if(NotificationListener.scheduledAlerts == null)
					NotificationListener.scheduledAlerts = new ScheduledAlerts();
				NotificationListener.scheduledAlerts.scheduleAlarm(App.settings.context);
			}
        	return;
        }
		
		// Without notification access, send the user to grant it instead of enabling
		if(!isNotificationListenerEnabled() && isChecked)
		{
			// Resetting the switch calls this listener again with false, which stores the main
			// flag as off and disables the schedule switch before this call carries on.
			buttonView.setChecked(false);
			listenersReady=false;
			Intent intent = new Intent();
	        intent.setAction("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
	        // onActivityResult does not check request code 1; it re-reads the access state on any
	        // return.
	        startActivityForResult(intent, 1);
	        listenersReady=true;
	        // Forcing false makes the steps below keep the schedule switch disabled and store the
	        // main flag as off until access is granted.
	        isChecked = false;
		}
		if(isChecked)
        {
			((SwitchCompat) rootView.findViewById(R.id.swNotificationsScheduleActive)).setEnabled(true);
		}
		else
		{
			((SwitchCompat) rootView.findViewById(R.id.swNotificationsScheduleActive)).setEnabled(false);
		}
		
		App.flags.setFlag(getString(R.string.spAlertOnNotifications), isChecked);
		if(isChecked)
        {
			if(NotificationListener.scheduledAlerts == null)
				NotificationListener.scheduledAlerts = new ScheduledAlerts();
			NotificationListener.scheduledAlerts.scheduleAlarm(App.settings.context);
		}
    }
	@Override
	public void onClick(View v) {
		// Opens the same notification-listener settings screen as onCheckedChanged does, with
		// request code 1, so onActivityResult re-checks access afterwards.
		Intent intent = new Intent();
        intent.setAction("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
        startActivityForResult(intent, 1);
	}

	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		// Colours the spinner's shown item blue. If that fails, for example because there is no
		// child view yet, the exception is swallowed and the choice is still saved.
		try{
        	((TextView) parent.getChildAt(0)).setTextColor(Color.BLUE);
            }
            catch(Exception e){}
        // Any spinner other than the alert-mode one is taken to be the flash-mode spinner;
        // commit() writes synchronously.
        if(parent.getId() == R.id.spNotificationsAlertModes)
        	App.settings.prefsEditor.putInt(getString(R.string.spNotificationsAlertMode), pos).commit();
        else
        	App.settings.prefsEditor.putInt(getString(R.string.spNotificationsFlashMode), pos).commit();
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	@Override
	public void onProgressChanged(SeekBar seekBar, int durationScale, boolean fromUser) {
		// Only user drags are saved. The setProgress call in onCreateView arrives with fromUser
		// false and writes nothing back.
		if(!fromUser) return;
		((TextView)rootView.findViewById(R.id.tvNotificationsAlertDuration)).setText(getActivity().getString(R.string.alertOnDuration).replace("xx", ""+App.scaleDuration(durationScale+1)));
        // The raw zero-based progress is stored. For example, progress 0 is stored as 0 and shown
        // as scaleDuration(1).
        App.settings.prefsEditor.putInt(getString(R.string.spNotificationsAlertOnDuration), durationScale).commit();
        App.settings.trackEvent("user", "Notifications Alert Settings", "Not- On Duration Cahnged");
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
	
	
	/**
	 * Reads the live system list of packages holding notification-listener access on each call, so
	 * it reflects changes the user made in system settings.
	 */
	public boolean isNotificationListenerEnabled()
	{
		Set<String> packageNames = NotificationManagerCompat.getEnabledListenerPackages(getActivity());
		if (packageNames.contains(getActivity().getPackageName()))
		{
		   return true;
		}
		return false;
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Access is re-read whatever the result code. If it was granted, the permission notice is
		// hidden, the settings are shown and the main flag is stored as on. Checking the switch
		// fires onCheckedChanged only if it was off; that call enables the schedule switch and
		// schedules the alarm.
		super.onActivityResult(requestCode, resultCode, data);
		if(isNotificationListenerEnabled())
		{
			rootView.findViewById(R.id.llNotificationsPermissionsNotGranted).setVisibility(View.GONE);
			rootView.findViewById(R.id.lLNotificationsSettings).setVisibility(View.VISIBLE);
			
			App.flags.setFlag(getString(R.string.spAlertOnNotifications), true);
			((SwitchCompat) rootView.findViewById(R.id.swNotificationsActive)).setChecked(true);
		}
	}

	
	@Override
	public void onResume() {
		
		super.onResume();
	}
	
	@Override
	public void onPause() {

		super.onPause();
	}

}
