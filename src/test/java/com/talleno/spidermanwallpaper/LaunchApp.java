/*
 * The launch intent comes from the package manager, and start builds whatever activity its
 * component names, so the test follows the app's own choice of screens. Idling the main looper for
 * two seconds fires the splash timer, whose started intent is then built as the next screen. The
 * test waits for the grid's adapter, which is set only once the backend answers, and idles one
 * more second before the capture. save draws the window's root view into a bitmap and writes it as
 * PNG.
 */
package com.talleno.spidermanwallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host here, Robolectric, as README says: the backend stand-in, the
 * launcher activity, its timer, then the screen it asked for; each screen is written to
 * target/screens/. Run with: mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        AppHost.useBackend("stubs/backend/data");
        Context app = RuntimeEnvironment.getApplication();
        // Starting from the launch intent, not a named class, makes the manifest decide the first
        // screen.
        Activity splash = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        save(splash, "1-splash");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        MainActivity main = (MainActivity) start(shadowOf(splash).getNextStartedActivity());
        final GridView grid = main.findViewById(R.id.grid_apps);
        // The adapter is set only inside the Volley callback, so a non-null adapter means the
        // backend has answered.
        AppHost.idleUntil(() -> grid.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        save(main, "2-main");
    }

    static Activity start(Intent intent) throws ClassNotFoundException {
        // The class is loaded from the intent's component name, so a started intent without a
        // component would fail here.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void save(Activity activity, String name) throws Exception {
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the root view's laid-out size, which setup() has already given it.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File folder = new File("target/screens");
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + new File(folder, name + ".png"));
    }
}
