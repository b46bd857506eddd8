package host;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start (README): runs the app as Android would under Robolectric. The server stand-in comes
 * first, then the launcher activity with the manifest's Application class; the activities it asks
 * for are started in turn. Prints the screen reached and saves target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.server();
        Activity activity = Host.launch();
        Host.idle(3000);
        for (Activity next; (next = Host.follow(activity)) != null; Host.idle(3000)) {
            activity = next;
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("Reached: " + activity.getClass().getName()
                + (dialog != null && dialog.isShowing() ? " showing " + dialog.getClass().getName() : ""));
        System.out.println("Screenshot: " + Host.screenshot(activity, "start.png"));
    }
}
