/*
 * Settings screen with an interface-language spinner and an analytics checkbox, each saved to
 * App.settings.prefs when changed. Choosing a different language stores its code, applies the
 * language again and shows a fresh SettingsFragment in place of this one, so the screen is
 * rebuilt.
 */
package app.alerts;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import zaltevan.flashalerts.App;
import zaltevan.flashalerts.MainScreenActivity;
import zaltevan.flashalerts.R;

public class SettingsFragment extends Fragment implements CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {

	public View rootView = null;
	public String language="";
	public MainScreenActivity activity = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{		
		// Applied before the layout is inflated, as in onCreate before super.onCreate.
		App.settings.applyLanguage(null);
		rootView=inflater.inflate(R.layout.settings_fragment, container, false);
		activity = (MainScreenActivity) getActivity();
		Spinner languagesSp = (Spinner) rootView.findViewById(R.id.slanguages);
        ArrayAdapter<CharSequence> languagesAdapter = ArrayAdapter.createFromResource(activity, R.array.languages, R.layout.spinner_item);
        languagesSp.setAdapter(languagesAdapter);

        // Positions 0, 1 and 2 stand for the stored codes "no", "en" and "ar". Any other stored
        // value leaves the spinner at its initial position.
        language=App.settings.prefs.getString(getString(R.string.spInterfaceLangauge), "no");
        languagesSp.setId(6666);
        if(language.equals("no"))languagesSp.setSelection(0);
        else if(language.equals("en"))languagesSp.setSelection(1);
        else if(language.equals("ar"))languagesSp.setSelection(2);
        languagesSp.setOnItemSelectedListener(this);
        
        CheckBox cb = (CheckBox) rootView.findViewById(R.id.cbAnalytics);
        // Analytics counts as on when never stored. The listener is attached afterwards, so
        // setting the initial state sends no event.
        if(App.settings.prefs.getBoolean(getString(R.string.spSendAnalytics), true)) cb.setChecked(true);
        cb.setOnCheckedChangeListener(this);
        
        
		return rootView;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The Disabled event is sent before false is written, and the Enabled event after true is
		// written, so each one goes out while the stored value is true.
		if(buttonView.getId() == R.id.cbAnalytics)
		{
			if(!isChecked)
			{
				App.settings.trackEvent("user", "Settings", "Analytics - Disabled");
			}
			App.settings.prefsEditor.putBoolean(getString(R.string.spSendAnalytics), isChecked).commit();
			
			if(isChecked)
			{
				App.settings.trackEvent("user", "Settings", "Analytics - Enabled");
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		App.settings.applyLanguage(null);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
	try{
			
			((TextView) parent.getChildAt(0)).setTextColor(Color.BLUE);
		}
		catch(Exception e){
			App.settings.trackEvent("ex", "Settings", "item selected 107="+e.toString());
		}
		// Each case returns early when the chosen code is already the current language. The
		// spinner reports its selection when a rebuilt screen appears, and without this check each
		// rebuilt screen would rebuild itself again.
		switch(pos){
		case 0:
			if(language.equals("no")) return;
			App.settings.prefsEditor.putString(getString(R.string.spInterfaceLangauge), "no").commit(); 
			language="no";
			break;
		
		case 1:
			if(language.equals("en")) return;
			App.settings.prefsEditor.putString(getString(R.string.spInterfaceLangauge), "en").commit(); 
			language="en";
			break; 
			
		case 2:
			if(language.equals("ar")) return;
			App.settings.prefsEditor.putString(getString(R.string.spInterfaceLangauge), "ar").commit(); 
			language="ar";
			break; 
			
		}

		App.settings.applyLanguage(null);
		
		// Reload this screen so the new language takes effect
		FragmentManager fm = activity.getSupportFragmentManager();
		// The current back-stack entry is popped before the new fragment is shown.
		fm.popBackStack();
		activity.showFragment(new SettingsFragment(),true,true);
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
}
