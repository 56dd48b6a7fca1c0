/*
 * Smoke tests for the app's entry point and its screens. The launcher intent must open
 * LoginActivity. Its consent dialog either keeps the screen and stores the agreement, or finishes
 * the activity. Every activity in the manifest must inflate some content. Each test idles the main
 * looper once after setup, so only work that is already due runs.
 */
package com.melterio.calculator.piece.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.melterio.calculator.piece.R;
import com.melterio.calculator.piece.TestBackend;
import com.melterio.calculator.piece.network.ServiceTestBase;
import com.melterio.calculator.piece.dto.FastRecognizeBean;
import com.melterio.calculator.piece.view.activity.LoginActivity;
import com.melterio.calculator.piece.view.activity.task.PieceFastCreateActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * The Robolectric application, fetched anew before each test; it supplies the package manager
     * and shared preferences.
     */
    private Context context;

    @Before
    public void setUp() {
        TestBackend.server();
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Resolves the launch intent as a launcher would and asserts that it names LoginActivity
     * before building that activity with it. After this, the latest dialog is the consent prompt
     * that both consent tests use.
     */
    private Activity launch() throws Exception {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void theLauncherAsksForConsentAndAgreeingKeepsTheLoginScreen() throws Exception {
        Activity activity = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        // Agreeing is stored as isCheckedProtocol in the spname preferences. The default read here
        // is false, so the check fails if nothing was written.
        assertTrue(context.getSharedPreferences("spname", Context.MODE_PRIVATE).getBoolean("isCheckedProtocol", false));
        assertNotNull(activity.findViewById(R.id.login_user));
    }

    @Test
    public void decliningConsentClosesTheApp() throws Exception {
        Activity activity = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void everyActivityOpensWithItsLayout() throws Exception {
        // GET_ACTIVITIES lists every activity in the merged manifest. Requiring more than 20
        // guards against an empty or partial list passing the loop trivially.
        ActivityInfo[] activities = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        assertTrue(activities.length > 20);
        // A user is registered once, before the loop, and is shared by every screen opened in it.
        ServiceTestBase.register("13930000001");
        for (ActivityInfo info : activities) {
            if (info.name.contains(".wxapi.") || info.name.startsWith("com.vachel")) {
                continue; // no layout of the app's own
            }
            // Loads the manifest name directly, so a listed activity that is missing fails the
            // test with ClassNotFoundException.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.name);
            // the recognition screens are reached with the recognised rows, as NewPieceOneActivity starts them
            Intent intent = new Intent(context, cls)
                    .putExtra("data", cls == PieceFastCreateActivity.class ? new FastRecognizeBean() : "[[\"苹果\",\"12\"]]")
                    .putExtra("column", 2);
            // The FastRecognizeBean extra gets an empty list before the screen is built, so that
            // screen opens with no recognised rows.
            if (cls == PieceFastCreateActivity.class) {
                ((FastRecognizeBean) intent.getSerializableExtra("data")).setList(new ArrayList<>());
            }
            // setup runs create, start, resume and visible. An exception from any screen's
            // onCreate fails the loop at that class.
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            ViewGroup content = activity.findViewById(android.R.id.content);
            // The class name is the assertion message, so a failure names the screen whose content
            // view stayed empty.
            assertTrue(info.name, content.getChildCount() > 0);
        }
    }
}
