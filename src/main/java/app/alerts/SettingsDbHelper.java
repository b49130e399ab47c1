/*
 * Stores boolean flags as name/value rows in one SQLite table, kept open in the database field
 * from construction onward. getFlag reads the first row whose name matches, and setFlag updates a
 * row or inserts one when none matched. onCreate builds the table and seeds four flags as false.
 * onUpgrade drops and recreates the table, so stored values are lost on a version change.
 */
package app.alerts;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import zaltevan.flashalerts.App;
import zaltevan.flashalerts.R;

public class SettingsDbHelper extends SQLiteOpenHelper {
	public SQLiteDatabase database;

	public String tableName;
	public String columnName;
	public String columnValue;

	public SettingsDbHelper(Context context) {
		super(context, "AppSettingsDatabase", null, 1);

		this.tableName = "AppSettingsTable";
		this.columnName = "name";
		this.columnValue = "value";

		// Column and table names must already be set here, because opening the database can run
		// onCreate or onUpgrade before this call returns.
		this.database = this.getWritableDatabase();
	}

	// methods
	public boolean getFlag(String parFlagName) {
		boolean result = false;
		String[] columns = new String[]{this.columnValue};
		// SQLite's LIKE ignores ASCII case and treats % and _ in the name as wildcards, so
		// "AppActive" also matches "appactive".
		String where = this.columnName + " like ?";
		String[] whereArgs = new String[]{parFlagName};

		Cursor resultSet = this.database.query(this.tableName, columns, where, whereArgs, null, null, null);

		// Only the first matching row is read; with no row the flag reads as false.
		if (resultSet.moveToNext()) {
			// Only the stored text "1" means true; any other value reads as false.
			result = resultSet.getString(0).equals("1");
		}

		resultSet.close();

		return result;
	}

	public void setFlag(String parFlagName, boolean parFlagValue) {
		ContentValues values = new ContentValues();
		String where = this.columnName + " like ?";
		String[] whereArgs = new String[]{parFlagName};

		values.put(this.columnValue, (parFlagValue ? 1 : 0) + "");

		// update returns the number of rows changed. Zero means the flag does not exist yet, so
		// the name is added and a new row is inserted. For example, the first setFlag("x", true)
		// inserts ("x", "1") and later calls update that row.
		if (this.database.update(this.tableName, values, where, whereArgs) == 0) {
			values.put(this.columnName, parFlagName);
			this.database.insert(this.tableName, null, values);
		}
	}

	// callbacks
	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "CREATE TABLE " + this.tableName +
				" ( " + this.columnName + " TEXT NOT NULL , " +
				this.columnValue + " INTEGER );";

		db.execSQL(sql);

		// The field is still unset while the constructor's getWritableDatabase call is running, so
		// it is assigned here for setFlag to use.
		this.database = db;

		// Reads strings through App.settings.context, so App.settings must exist before the
		// database is first created.
		this.setFlag(App.settings.context.getString(R.string.spAppActive), false);
		this.setFlag(App.settings.context.getString(R.string.spAlertOnNotifications), false);
		this.setFlag(App.settings.context.getString(R.string.spAlertOnNotificationsSchedule), false);
		this.setFlag(App.settings.context.getString(R.string.spAppPaused), false);
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
		sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + this.tableName);
		this.onCreate(sqLiteDatabase);
	}
}
