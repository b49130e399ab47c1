/*
 * Checks that the main screen's switches mirror the flags database. grantAll is shared by the
 * other screen tests to skip the permission and welcome flow.
 */
package zaltevan.flashalerts;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.provider.Settings;

import androidx.appcompat.widget.SwitchCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import app.alerts.MainScreenFragment;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /** Grants every permission the app checks and ends first use, as after the welcome flow. */
    public static void grantAll() {
        // Phone state and camera are granted through the application shadow; overlay drawing is
        // granted separately.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
        ShadowSettings.setCanDrawOverlays(true);
        // Lists the app's listener in the secure setting that records which notification listeners
        // are enabled.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), "enabled_notification_listeners",
                "zaltevan.flashalerts/zaltevan.flashalerts.NotificationListener");
        App.settings.prefsEditor.putBoolean(App.settings.context.getString(R.string.spFirstUse), false).commit();
    }

    @Test
    public void mainScreenShowsSwitchesFromTheFlagsDatabase() {
        grantAll();
        App.flags.setFlag(App.settings.context.getString(R.string.spAppActive), true);
        App.flags.setFlag(App.settings.context.getString(R.string.spAlertOnNotifications), false);

        MainScreenActivity activity = Robolectric.buildActivity(MainScreenActivity.class).setup().get();

        // With every permission granted, the main fragment is the one in lLMaster.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.lLMaster) instanceof MainScreenFragment);
        assertTrue(((SwitchCompat) activity.findViewById(R.id.swAppActive)).isChecked());
        // The call alerts switch is checked although this test sets no flag for it.
        assertTrue(((SwitchCompat) activity.findViewById(R.id.swCallAlertsActiveMain)).isChecked());
        assertFalse(((SwitchCompat) activity.findViewById(R.id.swNotificationsAlertsActiveMain)).isChecked());
    }
}
