/*
 * Keeps a SQLite table of per-app notification-flash settings, keyed by a unique package name, and
 * decides for each notification whether to flash. The status column holds the state: "-10" for a
 * disabled app, "0" for an enabled app ready to flash, or a time in milliseconds until which the
 * app stays quiet. Opening the database in the constructor runs onCreate on first use, which
 * builds the table and seeds it with the default SMS app and the installed default apps.
 * refreshSchedule then reads and advances each app's status, and inserts unknown packages as
 * disabled.
 */
package app.alerts;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.Telephony;

import java.util.Calendar;
import java.util.Vector;

import zaltevan.flashalerts.App;
import zaltevan.flashalerts.R;

public class NotificationSettingsHelper extends SQLiteOpenHelper {

/**
 * Also assigned in onCreate, which runs inside getWritableDatabase. Its insertApp calls need this
 * field before the constructor's own assignment happens.
 */
public SQLiteDatabase database;
public String nameColumn="name";
public String packageColumn="package_name";
public String statusColumn="status";
public String frequencyColumn="frequency";
public String intervalColumn="interval";
public String soundColumn="sound";


	public String tableName="NotificationSettingsTable";
	/**
	 * Used when no default-apps preference is stored. Entries are split on "&&", and the leading
	 * "0" entry is skipped by addDefaultApps for having fewer than three fields.
	 */
	public String defaultApps="0&&com.viber.voip--Viber Messenger--1&&com.facebook.lite--Facebook Lite--1&&com.facebook.katana--Facebook--1 &&com.facebook.orca--Messenger--1&&com.twitter.android--Twitter--1&&com.google.android.gm--Gmail--1&&com.instagram.android--Instagram--1&&com.google.android.youtube--YouTube--1&&com.truecaller--Truecaller--1&&com.whatsapp--WhatsApp Messenger--1";


	public NotificationSettingsHelper(Context context) {
		super(context, "NotificationSettingsDatabase", null, 1);
		database=this.getWritableDatabase();
	}

	public void addDefaultApps()
	{
		boolean appInstalled=false;
		String defaultNotifications = App.settings.prefs.getString(App.settings.context.getString(R.string.spDefaultnotifications), defaultApps);
		// Entries look like "package--label--enabled"
		String[] apps=defaultNotifications.split("&&");
		for(int i=0;i<apps.length;i++)
		{
			
			String[] app=apps[i].split("--");
			if(app.length>=3)
			{
				// Only packages with no row yet (getStatus null) that are installed get added, so
				// repeated runs add no duplicates. For example, "com.whatsapp--WhatsApp
				// Messenger--1" inserts an enabled row; a last field of "0" would insert it
				// disabled.
				if(getStatus(app[0])==null)
				{
					appInstalled=false;
					try {
						// Throws for a package that is not installed, which counts as not
						// installed.
						App.settings.context.getPackageManager().getApplicationInfo(app[0], 0);
						appInstalled = true;
					} catch (Exception e) {
						appInstalled = false;
					}
					
					if(appInstalled)
					{
						if(app[2].equals("0"))
							insertApp(app[1], app[0], false);
						else
							insertApp(app[1], app[0], true);
					}
				}
			}
		}
	}

	/**
	 * Prefers the label reported by the package manager and falls back to name if the lookup
	 * fails. New rows get frequency 1 and interval 2. Returns the new row id, or -1 from insert on
	 * failure, such as a package that already has a row under the UNIQUE constraint.
	 */
	public final long insertApp(String name,String packageName ,boolean enabled)
	{
		ContentValues values = new ContentValues();
		String appName = name;
		try {
			appName = App.settings.context.getPackageManager().getApplicationLabel(App.settings.context.getPackageManager().getApplicationInfo(packageName, 0)).toString();
		} catch (Exception e) {
			App.log("Get App Name Exception = "+e.toString(), 1);
		}
		values.put(nameColumn, appName);
		
		if(enabled)
			values.put(statusColumn, "0");
		else
			values.put(statusColumn, "-10");
		
		values.put(packageColumn, packageName);
		values.put(frequencyColumn, "1");
		values.put(intervalColumn, "2");
		
		// Only disabled insertions are reported, with dots swapped for dashes: "com.example.app"
		// becomes "com-example-app".
		String dashedPackageName = packageName.replace(".", "-");
		if(!enabled)
			App.settings.trackEvent("app", "SettingsDatabase", "p-- "+dashedPackageName);
		return database.insert(tableName, null, values);	 
	}
	
	/**
	 * With filter true, returns every non-disabled row ordered by name. With filter false, returns
	 * the disabled rows read from the last back to the first, or null when there are none. Each
	 * inner vector holds name, package, status, frequency and interval, in that order.
	 */
	public Vector<Vector<String>> getAppSettings(boolean filter)
	{
		Cursor cursor = null;
		
		Vector<String> row=null;
		String[] columns={nameColumn,packageColumn,statusColumn,frequencyColumn,intervalColumn};
		Vector<Vector<String>> settings=new Vector<Vector<String>>();
		
		
		if(!filter)
			cursor= database.query(tableName, columns, statusColumn+"=-10" , null, null, null, null);
		else
			cursor= database.query(tableName, columns, statusColumn+"!=-10" , null, null, null, nameColumn);
		
		if(filter)
		{
			while(cursor.moveToNext())
			{
				row=new Vector<String>();
				row.add(cursor.getString(0));
				row.add(cursor.getString(1));
				row.add(cursor.getString(2));
				row.add(cursor.getString(3));
				row.add(cursor.getString(4));
				
				settings.add(row);
			}
		}
		else
		{
			if(cursor.getCount()==0)
			{
				cursor.close();
				return null;
			}
			// Disabled apps are listed newest first
			cursor.moveToLast();
			row=new Vector<String>();
			row.add(cursor.getString(0));
			row.add(cursor.getString(1));
			row.add(cursor.getString(2));
			row.add(cursor.getString(3));
			row.add(cursor.getString(4));
			settings.add(row);

			while(cursor.moveToPrevious())
			{
				row=new Vector<String>();
				row.add(cursor.getString(0));
				row.add(cursor.getString(1));
				row.add(cursor.getString(2));
				row.add(cursor.getString(3));
				row.add(cursor.getString(4));
				settings.add(row);
			}
		}
		cursor.close();
		return settings;
	}

	
	/**
	 * Returns the first matching row's status as text, null when the package has no row, or "no"
	 * if the query throws. refreshSchedule treats "no" like a disabled app.
	 */
	public String getStatus(String packageName)
	{
		String[] columns={statusColumn};
		String status=null;
		try {
			Cursor cursor = database.query(tableName, columns,packageColumn+" like ?" , new String[]{packageName}, null, null, null);
			if(cursor.moveToNext())
			{
				status=cursor.getString(0);
			}
			cursor.close();
			return status;
		} catch (Exception e) {
			return "no";
		}
		
	}
	
	/**
	 * Stores a raw status: -10, 0 or a resume time in milliseconds, the values refreshSchedule
	 * reads.
	 */
	public void setStatus(String packageName, long status)
	{
		ContentValues values = new ContentValues();
		values.put(statusColumn, status);
		database.update(tableName, values , packageColumn+" like ?", new String[]{packageName});
	}
	
	/**
	 * Returns true only when it flashed and App.startNotificationFlashing returned true. It
	 * flashes only when screenOn is true and the status is "0" or a resume time that has already
	 * passed. It passes the stored frequency plus 1, then stores a new resume time. A package with
	 * no row is inserted as disabled and does not flash.
	 */
	public boolean refreshSchedule(String name,String packageName, boolean screenOn)
	{
		boolean addBubble=false;
		String status=getStatus(packageName);
		if(status!=null)
		{
			if(status.equals("-10") || status.equals("no")) return false;
			ContentValues values = new ContentValues();
		
			// An enabled app flashes, and so does one whose resume time has passed.
			if((status.equals("0") || Long.parseLong(status) <= Calendar.getInstance().getTimeInMillis()) && screenOn)
			{
				String[] columns={statusColumn,frequencyColumn,intervalColumn};
				Cursor cursor = database.query(tableName, columns, packageColumn+" like ?" , new String[]{packageName}, null, null, null);
				Vector<String> row=null;
				if(cursor.moveToNext())
				{
					row=new Vector<String>();
					row.add(cursor.getString(0));// Status
					row.add(cursor.getString(1));// Frequency
					row.add(cursor.getString(2));// Interval
					cursor.close();
				}
				else
					cursor.close();
				
				
				// Flash for this notification, then schedule the next alert
				addBubble=App.startNotificationFlashing(App.settings.context, Integer.parseInt(row.elementAt(1))+1, packageName);
				// Interval in five-minute steps
				int interval=Integer.parseInt(row.elementAt(2));
				// Stored values 1, 2 and 3 become 3, 6 and 12 steps; any other value is used as
				// the step count unchanged. With the default interval 2, the resume time is now +
				// 300000 × 6 ms, which is 30 minutes ahead.
				switch(interval)
			    {
				case 1:// every 15 minutes
					interval=3;
					break;
				case 2:// every 30 minutes
					interval=6;
					break;
				case 3:// every hour
					interval=12;
					break;
			    }
				values.put(statusColumn, Calendar.getInstance().getTimeInMillis() + (300000*interval));
			
			}
			else if(!status.equals("0") && !status.equals("-10") && !screenOn)
			{
				// With the screen off, any stored resume time, past or future, is reset to 0, so
				// the next notification that arrives with the screen on flashes at once. A status
				// of "0" with the screen off changes nothing.
				values.put(statusColumn, 0);
			}
			
			// Skips the update when neither branch set a value.
			if(values.size()>0)
				database.update(tableName, values , packageColumn+" like ?", new String[]{packageName});
		}
		else
			insertApp(name,packageName, false);
		if(addBubble)
			return true;
		return false;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		this.database=db;
		
		// package_name is UNIQUE, so each package has at most one row; getStatus and setStatus
		// rely on this.
		String query="CREATE TABLE "+tableName+" ( "+nameColumn+" TEXT NOT NULL , "+statusColumn+" INTEGER , "+packageColumn+" TEXT NOT NULL UNIQUE , "+soundColumn+" TEXT , "+frequencyColumn+" INTEGER , "+intervalColumn+" INTEGER );";
		db.execSQL(query);
		
		
		PackageManager pm = App.settings.context.getPackageManager();
		
		// Detect messages package
		String messagePackage="";
		String messagesAppName=App.settings.context.getString(R.string.messages);
		try
		{
			// May return null or throw; either way no SMS row is added. If only the label lookup
			// fails, the R.string.messages text is used as the name.
			messagePackage = Telephony.Sms.getDefaultSmsPackage(App.settings.context);
			if(messagePackage!=null && messagePackage.length()>1)
			{
				   ApplicationInfo info=pm.getApplicationInfo(messagePackage, PackageManager.GET_META_DATA);
				   messagesAppName = (String) App.settings.context.getPackageManager().getApplicationLabel(info);
			}
		}
		catch(Exception e) {
		
		}
		// Add the default SMS app
		if(messagePackage!=null && messagePackage.length()>1 & messagesAppName!=null)
			insertApp(messagesAppName,messagePackage,true);
		
		// add default app
		addDefaultApps();
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Dropping the table discards every stored per-app setting before onCreate rebuilds and
		// reseeds it.
		db.execSQL("DROP TABLE IF EXISTS "+tableName);
		onCreate(db);
	}

}
