/*
 * Runs a single Robolectric test from a plain main method to launch the app and record what its
 * first screen shows. main drives JUnitCore over Launch. Launch first starts NopServiceStub once,
 * then resolves and sets up the launcher activity, renders its window to a bitmap and writes an
 * image and a text listing. The exit code reports whether the test passed, so a script can check
 * it.
 */
package com.pelsalix.didiweixue.start;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

import nopservice.NopServiceStub;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host, Robolectric: the service stand-in on loopback, the manifest's
 * launcher activity with the manifest's application, then a PNG of the screen and a dump of its
 * texts in the output folder (system property start.out, default target).
 */
public class StartApp {

    public static void main(String[] args) {
        // JUnitCore honours Launch's RunWith runner, so the Robolectric environment exists only
        // inside this run.
        Result result = new JUnitCore().run(Launch.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Exits with 1 when any failure was reported, including an exception thrown from
        // startService or launch.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * NATIVE graphics mode makes draw produce real pixels in the bitmap.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Launch {

        @BeforeClass
        public static void startService() throws Exception {
            NopServiceStub.start();
        }

        @Test
        public void launch() throws Exception {
            // Restricting the query to the app's own package keeps only its launcher entries;
            // get(0) throws if the manifest declares none.
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(main, 0).get(0);
            // asSubclass throws ClassCastException if the resolved name is not an Activity.
            Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
            // setup drives the activity through create, start and resume with the launcher intent,
            // and makes it visible.
            Activity activity = Robolectric.buildActivity(type, main).setup().get();
            View root = activity.getWindow().getDecorView();
            // An exact 480 x 800 measure and layout give the decor view a size that matches the
            // bitmap.
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File out = new File(System.getProperty("start.out", "target"));
            out.mkdirs();
            FileOutputStream png = new FileOutputStream(new File(out, "start-screen.png"));
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            png.close();
            // The first line is the activity class name, followed by the texts in view-tree order.
            PrintWriter texts = new PrintWriter(new File(out, "start-screen.txt"), "UTF-8");
            texts.println(activity.getClass().getName());
            dump(root, texts);
            texts.close();
            System.out.println("Started " + type.getName() + "; screen in " + out.getAbsolutePath());
        }

        private static void dump(View view, PrintWriter texts) {
            // GONE and INVISIBLE views are skipped together with all their children.
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            // Buttons and edit fields are TextViews too, so their texts are listed; empty texts
            // are not.
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.println(((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    dump(group.getChildAt(i), texts);
                }
            }
        }
    }
}
