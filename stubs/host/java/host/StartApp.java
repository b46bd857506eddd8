package host;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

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
        settle(activity);
        for (Activity next; (next = Host.follow(activity)) != null; settle(activity)) {
            activity = next;
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("Reached: " + activity.getClass().getName()
                + (dialog != null && dialog.isShowing() ? " showing " + dialog.getClass().getName() : ""));
        System.out.println("Screenshot: " + Host.screenshot(activity, "start.png"));
    }

    /** Runs the main thread until the activity asks for the next one or shows a dialog, at most 10 s. */
    private static void settle(Activity activity) {
        Host.await(() -> {
            Host.idle(500);
            Dialog dialog = ShadowDialog.getLatestDialog();
            return shadowOf(activity).peekNextStartedActivity() != null || (dialog != null && dialog.isShowing());
        });
    }
}
