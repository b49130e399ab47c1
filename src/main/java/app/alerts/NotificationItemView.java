/*
 * Builds one settings row for a single app and writes the user's edits for that app back to the
 * NotificationSettingsHelper table. The constructor inflates the row, fills in the name, icon,
 * on/off switch and two spinners, and registers the view itself as the listener for all three
 * controls. Switch changes go through onCheckedChanged and spinner changes through onItemSelected;
 * both update the public fields and then call saveSettings, which writes them to the table row
 * matched by packageName. No write happens while the static
 * NotificationSettingsFragment.listenersReady flag is false.
 */
package app.alerts;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.Objects;

import zaltevan.flashalerts.App;
import zaltevan.flashalerts.R;

public class NotificationItemView extends LinearLayout implements  CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener
{
    /**
     * Mirrors the switch; saveSettings turns it into the status column, where a disabled app holds
     * "-10".
     */
    public boolean enabled;
    /**
     * Counts the selection callbacks skipped so far, shared by both spinners; onItemSelected drops
     * callbacks until this reaches 2.
     */
    public int ignoredEvents;
    public NotificationSettingsHelper    store;
    /**
     * Position in R.array.frequencies; it is both the spinner selection and the value stored in
     * the frequency column.
     */
    public int frequency;
    /**
     * Position in R.array.interval, stored unchanged in the interval column.
     */
    public int interval;
    /**
     * Key for the icon lookup and for the table row that saveSettings updates.
     */
    public String packageName;
    public FragmentActivity activity;
    /**
     * Both indexes must be valid positions in their spinner arrays, since setSelection receives
     * them unchanged. The switch is checked before its listener is attached, so the initial state
     * does not reach onCheckedChanged.
     */
    public NotificationItemView(String appName, String packageName, boolean enabled, int frequency, int interval, NotificationSettingsHelper store, FragmentActivity activity)
    {
        super(activity);
        this.activity=activity;
        this.store=store;
        this.enabled=enabled;
        this.ignoredEvents=0;
        this.frequency=frequency;
        this.interval=interval;
        this.packageName=packageName;
        LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The row is inflated without a parent, so its layout params are set by hand to fill the
        // width.
        View view = inflater.inflate(R.layout.notification_item, null);
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
        addView(view);

        // A null name throws here, after the row has already been added to this view.
        Objects.requireNonNull(appName);

        try
        {
            TextView tv = (TextView)view.findViewById(R.id.tvNotificationName);
            tv.setText(appName);

            // getApplicationIcon throws when the package is not installed; the catch below logs
            // it, so the row keeps its name but gets no icon and the title is not reordered.
            final Drawable icon = activity.getPackageManager().getApplicationIcon(packageName);
            final ImageView logo = ((ImageView)view.findViewById(R.id.ivNotificationLogo));

            // For the "5" text direction the title children are rebuilt as switch, name, then
            // logo; removeAllViews must come first, because adding a view that still has a parent
            // throws.
            if(activity.getString(R.string.textDirection).equals("5"))
            {

                LinearLayout ll = (LinearLayout) view.findViewById(R.id.llNotificationTitle);
                SwitchCompat swInnerForRtl = (SwitchCompat)view.findViewById(R.id.swNotificationActive);
                ll.removeAllViews();
                ll.addView(swInnerForRtl);
                ll.addView(tv);
                if(icon != null)
                    ll.addView(logo);
            }

            if(icon != null)
            {
                logo.setImageDrawable(icon);
                logo.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception e)
        {
            App.log("NotificationLogo Exception- " + e.toString(), 1);
        }



        ((SwitchCompat)view.findViewById(R.id.swNotificationActive)).setChecked(enabled);
        ((SwitchCompat)view.findViewById(R.id.swNotificationActive)).setOnCheckedChangeListener(this);

        ArrayAdapter<CharSequence> frequencyAdapter = ArrayAdapter.createFromResource(activity,
                R.array.frequencies, android.R.layout.simple_spinner_item);
        Spinner spFrequency = (Spinner) view.findViewById(R.id.spNotificationFrequency);
        spFrequency.setAdapter(frequencyAdapter);

        // Same rebuild for the frequency line: spinner first, then its label.
        if(activity.getString(R.string.textDirection).equals("5"))
        {
            LinearLayout ll = (LinearLayout) view.findViewById(R.id.llNotificationFrequency);
            TextView frequencyLabel = (TextView) view.findViewById(R.id.tvNotificationFrequency);

            ll.removeAllViews();
            ll.addView(spFrequency);
            ll.addView(frequencyLabel);

        }
        // Selection is set before the listener is attached, yet the spinner still reports it once
        // laid out, which ignoredEvents absorbs.
        spFrequency.setSelection(frequency);
        spFrequency.setOnItemSelectedListener(this);



        ArrayAdapter<CharSequence> intervalAdapter = ArrayAdapter.createFromResource(activity,
                R.array.interval, android.R.layout.simple_spinner_item);
        Spinner spInterval = (Spinner) view.findViewById(R.id.spNotificationInterval);
        spInterval.setAdapter(intervalAdapter);
        if(activity.getString(R.string.textDirection).equals("5"))
        {

            LinearLayout lL = (LinearLayout) view.findViewById(R.id.llNotificationInterval);
            TextView intervalLabel = (TextView) view.findViewById(R.id.tvNotificationInterval);

            lL.removeAllViews();
            lL.addView(spInterval);
            lL.addView(intervalLabel);

        }

        spInterval.setSelection(interval);
        spInterval.setOnItemSelectedListener(this);
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // A callback that matches the current state returns here, so it causes no write and no
        // tracking event.
        if(enabled == isChecked)
        {
            return;
        }
        enabled = isChecked;
        // The event is sent only when saveSettings got past the listenersReady check; for an
        // enabled package a.b.c the label is "s-1--a-b-c".
        if(saveSettings()){
            String pn = packageName.replace(".", "-");
            int state = enabled ? 1:0;
            App.settings.trackEvent("notifactionsFlash", "NotificationItem", "s-" + state+ "--"+pn);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
    {
        // Colors the text of the spinner's shown item; a missing or non-text child throws and is
        // ignored.
        try{
            ((TextView)parent.getChildAt(0)).setTextColor(Color.BLUE);
        }catch (Exception e){}
        // The first two callbacks, counted together for both spinners, are dropped, so the initial
        // selections each spinner reports on layout do not write to the table.
        if(ignoredEvents<2)
        {
            ignoredEvents++;
            return;
        }
        // The frequency spinner is told apart by its id; a new position replaces the field and is
        // saved.
        if(parent.getId() == R.id.spNotificationFrequency && pos != frequency)
        {
            frequency=pos;
            saveSettings();
        }
        else if(interval != pos)
        {
            interval=pos;
            saveSettings();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {

    }
    public final boolean saveSettings()
    {
        // Returns false without writing while the flag is off; onCheckedChanged uses that result
        // to skip tracking.
        if(!NotificationSettingsFragment.listenersReady)
        {
            return false;
        }
        String status = store.getStatus(packageName);
        // A package with no row (null status) writes nothing, yet the method still returns true.
        if(status != null)
        {
            ContentValues values = new ContentValues();
            // A status of "-10" marks the app as disabled
            if(status.equals("-10") && enabled)
            {
                // Enabling a disabled app resets its status to 0 and disabling writes "-10"; any
                // other status is left as it is.
                values.put(store.statusColumn, 0);
            }
            if(!status.equals("-10") && !enabled)
            {
                values.put(store.statusColumn, "-10");
            }
            // Frequency and interval are written on every save, whichever control changed.
            values.put(store.frequencyColumn, frequency);
            values.put(store.intervalColumn, interval);
            store.database.update(store.tableName, values, store.packageColumn + " like ?", new String[] {packageName});
        }
        return true;
    }


}
