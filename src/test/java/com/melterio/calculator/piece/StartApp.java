/*
 * Runs one or two Robolectric test classes from a plain main method and turns the JUnit result
 * into the process exit code. Both classes call launch. It starts the backend, builds the
 * manifest's launcher activity, drains the main looper and prints every visible text of the screen
 * and of a showing dialog. Only the screenshot class passes a file, and that class is added only
 * on x86_64 hosts.
 */
package com.melterio.calculator.piece;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command's host part: starts the backend stand-in, launches the manifest's launcher
 * activity in Robolectric, prints the texts of the first screen and, where Robolectric's native
 * graphics load (x86_64), writes a screenshot to target/start-screen.png.
 */
public class StartApp {

    public static void main(String[] args) {
        // Set before any runner is created, so Robolectric reads it for this whole run.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        List<Class<?>> hosts = new ArrayList<>();
        hosts.add(Screen.class);
        String arch = System.getProperty("os.arch");
        if ("amd64".equals(arch) || "x86_64".equals(arch)) {
            hosts.add(Screenshot.class);
        }
        // Classes run in list order. JUnitCore.runClasses prints nothing itself, so failure traces
        // are printed below.
        Result result = JUnitCore.runClasses(hosts.toArray(new Class<?>[0]));
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // The exit status is 1 when any test failed, so a calling script can detect it.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(application = MyApplication.class)
    public static class Screen {
        @Test
        public void show() throws Exception {
            launch(null);
        }
    }

    /**
     * xhdpi is a 2x density, so the 360x640 dp screen is laid out at 720x1280 px.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(application = MyApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
    public static class Screenshot {
        @Test
        public void show() throws Exception {
            launch(new File("target/start-screen.png"));
        }
    }

    static void launch(File png) throws Exception {
        // server() sets the host and WeChat system properties, and it runs before the activity is
        // built.
        System.out.println("backend: " + TestBackend.server().url());
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and making it visible.
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        // Drained so that work posted during startup has run before the texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("screen: " + launcher.getSimpleName());
        printTexts(activity.getWindow().getDecorView());
        // Only the most recently created dialog is looked at.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog:");
            printTexts(dialog.getWindow().getDecorView());
        }
        if (png != null) {
            View root = activity.getWindow().getDecorView();
            // The bitmap takes the size of the laid-out decor view.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            root.draw(canvas);
            if (dialog != null && dialog.isShowing()) {
                // The dialog window is drawn over the activity at the canvas origin, not at its
                // on-screen position.
                dialog.getWindow().getDecorView().draw(canvas);
            }
            try (OutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + png.getAbsolutePath());
        }
    }

    private static void printTexts(View view) {
        // Invisible and gone views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text falls back to the hint, so empty input fields still print what they
            // ask for.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                System.out.println("  " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
