/*
 * Tests the main screen's options menu and its handling of permission results. Each test grants
 * permissions through MainScreenTest.grantAll, starts MainScreenActivity and drains the main
 * looper. It then clicks menu items or feeds permission results, and checks the fragments,
 * dialogs, preferences and flags that follow. The static ad-busy and no-internet flags are cleared
 * first because they outlive a test.
 */
package zaltevan.flashalerts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.Menu;

import androidx.appcompat.widget.SwitchCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

import app.alerts.SettingsFragment;
import app.dialog.NoInternetDialog;
import app.dialog.RateDialog;
import app.dialog.WebMessageDialog;
import fullscreen.ads.FullScreenAdManager;

@RunWith(RobolectricTestRunner.class)
public class MainScreenActivityTest {

    @Before
    public void reset() {
        FullScreenAdManager.adBusy = false;
        NoInternetDialog.isVisible = false;
    }

    /**
     * Preference key for a string resource.
     */
    static String s(int id) { return App.settings.context.getString(id); }
    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }
    /**
     * Creates and resumes the activity, then runs what it posted during start-up.
     */
    static MainScreenActivity start() {
        MainScreenActivity activity = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        idle();
        return activity;
    }
    /** What the window does when it builds the options menu. */
    static Menu optionsMenu(MainScreenActivity activity) {
        // RoboMenu stands in for the window's menu, so the visibility set in onCreateOptionsMenu
        // can be read back.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    @Test
    public void optionsMenuOpensSettingsRateOtherAppsAndExits() {
        MainScreenTest.grantAll();
        MainScreenActivity activity = start();
        Menu menu = optionsMenu(activity);
        // The other-apps item is hidden while spShowOtherApps is off.
        assertFalse(menu.findItem(R.id.action_other_Apps).isVisible());
        assertTrue(menu.findItem(R.id.action_settings).isVisible());
        // A stale menu cannot open other apps while the setting is off.
        shadowOf(activity).clickMenuItem(R.id.action_other_Apps);
        // Dialog transactions are committed asynchronously; this flushes them so the lookup by tag
        // sees the result.
        activity.getFragmentManager().executePendingTransactions();
        assertNull(activity.getFragmentManager().findFragmentByTag("WebMessageDialogFragment"));
        App.settings.prefsEditor.putBoolean(s(R.string.spShowOtherApps), true)
                .putString(s(R.string.spOtherAppsUrl), "https://apps.example/more").commit();
        // A freshly built menu picks up the new setting.
        assertTrue(optionsMenu(activity).findItem(R.id.action_other_Apps).isVisible());
        shadowOf(activity).clickMenuItem(R.id.action_other_Apps);
        activity.getFragmentManager().executePendingTransactions();
        WebMessageDialog web = (WebMessageDialog) activity.getFragmentManager().findFragmentByTag("WebMessageDialogFragment");
        assertEquals("https://apps.example/more", web.url);
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        idle();
        // Settings replaces the fragment in lLMaster and adds one back stack entry.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.lLMaster) instanceof SettingsFragment);
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        shadowOf(activity).clickMenuItem(R.id.action_rate);
        activity.getFragmentManager().executePendingTransactions();
        assertTrue(activity.getFragmentManager().findFragmentByTag("rate") instanceof RateDialog);
        // Exit is an end-ad request; inside the free-use limit it closes the screen at once.
        shadowOf(activity).clickMenuItem(R.id.action_exit);
        // The shared manager records 4 as the type of its last request.
        assertEquals(4, MainScreenActivity.sharedAdManager.adType);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void permissionResultTurnsCallAlertsOffWhenDeniedAndLeavesLaterChoices() {
        MainScreenTest.grantAll();
        // Only the phone permission is denied, so start-up asks for that one alone.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        App.flags.setFlag(s(R.string.spAppActive), true);
        MainScreenActivity activity = start();
        String[] phone = {Manifest.permission.READ_PHONE_STATE};
        assertArrayEquals(phone, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        activity.onRequestPermissionsResult(0, phone, new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        // The denial turns call alerts off in the settings and in the switch, and leaves the app
        // active.
        assertFalse(App.settings.prefs.getBoolean(s(R.string.spAlertOnCalls), true));
        assertFalse(((SwitchCompat) activity.findViewById(R.id.swCallAlertsActiveMain)).isChecked());
        assertTrue(App.flags.getFlag(s(R.string.spAppActive)));
        // Past first use a grant does not turn back on what the user turned off.
        App.flags.setFlag(s(R.string.spAppActive), false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        activity.onRequestPermissionsResult(0, phone, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertFalse(App.settings.prefs.getBoolean(s(R.string.spAlertOnCalls), true));
        assertFalse(App.flags.getFlag(s(R.string.spAppActive)));
    }
}
