/*
 * Starts the local VTS server, launches the app's launcher activity under Robolectric, lets the
 * main looper run for a settle period, then prints the visible texts and renders the window to a
 * PNG. The run method owns the server and stops it in its finally block, so the port is released
 * even when launching, drawing or writing throws. The collect method walks the view tree and fills
 * the text list that run prints. The main method starts the same run through JUnitCore outside
 * Maven and turns the result into the process exit code.
 */
package com.taltator.flitrack.vts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import vtsserver.VtsServer;

/**
 * Starts the app: the server replacement on 127.0.0.1 (port -Dserver.port, default 8086), then the launcher
 * activity under Robolectric; prints the texts on screen and saves it as a PNG (-Dscreen.png, default
 * target/screen.png). Not a test (its name matches no surefire include): mvn -B test -Dtest=RunApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp {
    @Test
    public void run() throws Exception {
        VtsServer server = VtsServer.start(Integer.getInteger("server.port", 8086), VtsServer.DEFAULT_DATA);
        try {
            // Limiting the launcher intent to the app's own package makes resolveActivity pick
            // this app's MAIN/LAUNCHER activity; its class name is then loaded by reflection so
            // the activity can be built directly.
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
            @SuppressWarnings("unchecked")
            Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();
            // For settle.ms milliseconds (3000 by default) the main looper is drained every 20 ms,
            // about 150 rounds, so work that background threads post later, such as server
            // answers, still runs before the screen is read; a single idle call would miss it.
            long end = System.currentTimeMillis() + Long.getLong("settle.ms", 3000);
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            Activity shown = controller.get();
            View root = shown.getWindow().getDecorView();
            List<String> texts = new ArrayList<>();
            collect(root, texts);
            System.out.println("APP SHOWS: " + shown.getClass().getSimpleName() + " " + texts);
            String png = System.getProperty("screen.png", "target/screen.png");
            // The bitmap takes the decor view's laid-out size; at w360dp with xhdpi's density of 2
            // that is 720 pixels wide.
            Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bmp));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("APP SCREEN: " + png);
        } finally {
            server.stop();
        }
    }

    private static void collect(View v, List<String> out) {
        // A view that is invisible or gone drops its whole subtree, so hidden views add nothing;
        // empty TextViews are skipped and texts come parent first, then children in index order.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    public static void main(String[] args) {
        Result r = JUnitCore.runClasses(RunApp.class);
        // Each failure's stack trace goes to stderr, and the exit code is 0 only when the run
        // succeeded.
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
