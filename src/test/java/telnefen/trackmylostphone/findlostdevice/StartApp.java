/*
 * Launches the app in a Robolectric sandbox with native graphics the way a home screen would, then
 * follows it to the screen it settles on. The launcher activity comes from the manifest through
 * the package manager. After that, each activity that it or a later screen starts is built from
 * its queued intent, so the last one built is the one reported and drawn. MapsApiServer.install
 * runs before any activity is set up.
 */
package telnefen.trackmylostphone.findlostdevice;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.maps.stub.MapsApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, not a test (the normal run leaves it out, and it asserts nothing): launches the
 * manifest's launcher activity as Android would, runs the main looper past the splash, prints the
 * activity then on screen with its texts and writes a picture of it to target/start/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Called before the first activity is built, so it is already in place when the screens
        // run their setup.
        MapsApiServer.install();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // found.get(0) throws if the manifest has no launcher activity; if there are several, the
        // first one the package manager returns is used.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        // An explicit component makes the intent match what the system hands a launched activity,
        // and setup runs create, start and resume with it.
        launch.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        Activity screen = Robolectric.buildActivity(Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class), launch).setup().get();
        System.out.println("Started " + screen.getClass().getName());
        // Runs 3.5 seconds of simulated main-looper time, so delayed posts of the first screen,
        // such as a splash timer, fire. A post delayed longer would not run, and that screen would
        // stay the reported one.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        // Started intents queue on the application shadow, and each call removes the next one, so
        // the loop ends once the queue is empty.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // An intent without a component (an implicit one) also ends the loop, since there is no
        // class to build.
        while (next != null && next.getComponent() != null) {
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            // idle runs only posts that are already due, so a second screen that starts the next
            // one after a delay is not followed.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        View root = screen.getWindow().getDecorView();
        System.out.println("On screen: " + screen.getClass().getName() + " (" + screen.getTitle() + ")");
        printTexts(root);
        // The decor view has no real window size here, so it is measured and laid out at exactly
        // 480 by 800 before drawing; without this its size is zero and the picture is blank.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File out = new File("target/start/screen.png");
        // The path is relative to the working directory, and mkdirs creates target/start if it is
        // missing.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Picture: " + out.getAbsolutePath());
    }

    /**
     * Walks the tree depth first in child order. A view that is not VISIBLE (INVISIBLE or GONE) is
     * skipped together with its whole subtree, and empty texts are not printed.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
