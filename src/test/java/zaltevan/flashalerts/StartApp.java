/*
 * Runs one test that starts the settings server, opens the main screen, waits for the app's first
 * settings request and then renders and prints what is shown. paint and printTexts walk the same
 * view tree depth first, and each skips a view that is not VISIBLE along with its whole subtree.
 */
package zaltevan.flashalerts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import settingsserver.SettingsServer;

/**
 * The README's start command: Robolectric hosts the app as Android would (App, then the launcher
 * activity), with the local settings server standing in for the remote one. Saves a PNG of the main
 * screen under target/ and prints the texts shown on it. Robolectric's canvas draws nothing, so the
 * PNG is painted from the laid-out views: each view's bounds, its text and a switch's state.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The server's URL is stored before the activity is built, so the app's settings request
        // goes to it.
        SettingsServer server = SettingsServer.start("settings.json");
        SettingsServer.trustItsCertificate();
        App.settings.prefsEditor.putString(App.settings.context.getString(R.string.spPhpURL), server.url()).commit();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);

        MainScreenActivity activity = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        // Polls up to 50 times at 100 ms, about 5 s; if no request arrives the run still goes on
        // and the screen is captured without the server's answer.
        for (int i = 0; i < 50 && server.requestCount.get() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A further half second and idle let the response reach the screen before capture.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        // The window is measured and laid out at 480 by 800, the same size as the image, so view
        // coordinates map one to one onto pixels.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        BufferedImage image = new BufferedImage(480, 800, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 480, 800);
        paint(g, root, 0, 0);
        ImageIO.write(image, "png", new File("target/main-screen.png"));
        System.out.println("Main screen saved to target/main-screen.png; texts shown:");
        printTexts(root);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Dismissed dialogs are skipped.
            if (!dialog.isShowing()) continue;
            System.out.println("Dialog:");
            printTexts(dialog.getWindow().getDecorView());
        }
        System.out.println("Settings requests served: " + server.requestCount.get());
        server.stop();
    }

    /**
     * x and y are the parent's absolute corner less its scroll; adding left and top gives this
     * view's absolute corner.
     */
    static void paint(Graphics2D g, View view, int x, int y) {
        if (view.getVisibility() != View.VISIBLE) return;
        x += view.getLeft();
        y += view.getTop();
        g.setColor(Color.LIGHT_GRAY);
        // Subtracting 1 keeps the outline inside the view's own width and height.
        g.drawRect(x, y, view.getWidth() - 1, view.getHeight() - 1);
        if (view instanceof CompoundButton) {
            g.setColor(((CompoundButton) view).isChecked() ? new Color(0, 150, 0) : Color.GRAY);
            // A switch's state is a 26 px block at the right edge, green when checked and gray
            // otherwise, at least 8 px tall even in short views.
            g.fillRect(x + view.getWidth() - 30, y + 4, 26, Math.max(8, view.getHeight() - 8));
        }
        if (view instanceof TextView) {
            g.setColor(Color.BLACK);
            // The baseline sits 20 px down, or 4 px above the bottom in views shorter than 24 px.
            g.drawString(((TextView) view).getText().toString(), x + 4, y + Math.min(view.getHeight() - 4, 20));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children get the group's scroll subtracted so scrolled content is drawn where it
            // appears.
            for (int i = 0; i < group.getChildCount(); i++) paint(g, group.getChildAt(i), x - view.getScrollX(), y - view.getScrollY());
        }
    }

    /**
     * Prints each non-empty text in depth-first order, indented by two spaces.
     */
    static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
