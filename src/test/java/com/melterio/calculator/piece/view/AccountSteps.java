/*
 * Base of the screen tests. Before each test it clears the store and marks the privacy terms
 * agreed in the "spname" preferences. open builds each activity through a controller kept in
 * opened, and after each test the shown dialogs are dismissed and the controllers closed, newest
 * first. follow takes the intent the app started last and opens it. click zeroes the tap timer
 * first so no tap is dropped, and idle then runs what the tap posted. toast and sendCode wait on
 * TestBackend.until.
 */
package com.melterio.calculator.piece.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.melterio.calculator.piece.TestBackend;
import com.melterio.calculator.piece.network.utils.StoreUtils;
import com.melterio.calculator.piece.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Steps of the account tests: screens opened as the app opens them, taps, typing, toasts, and the
 * SMS codes the stand-in's gateway kept. The privacy terms count as agreed unless a test says not.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AccountSteps {

    /**
     * It matches ServiceTestBase.PASSWORD, so accounts made by either base log in with the same
     * password.
     */
    static final String PASSWORD = "pw123456";
    /**
     * The list is static, so it is shared across tests; it is cleared after every test.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();
    Context context;

    @Before
    public void agreed() {
        TestBackend.server();
        StoreUtils.clear();
        context = RuntimeEnvironment.getApplication();
        // commit writes at once, so the flag is in place before any screen reads it.
        context.getSharedPreferences("spname", Context.MODE_PRIVATE).edit().putBoolean("isCheckedProtocol", true).commit();
    }

    /**
     * Closes the screens and dialogs of the test, so that what still reaches them later (the code
     * countdowns tick for 120 s) lays nothing out in the next test.
     */
    @After
    public void closeScreens() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        // Going backwards closes screens started later before the screens that started them.
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).close();
        }
        opened.clear();
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup takes the screen through create, start and resume, so its views exist and are laid
        // out before the test touches them.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        opened.add(controller);
        idle();
        return controller.get();
    }

    /** The screen the app started last, opened with the app's intent. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Class<T> cls) {
        // Each started intent is taken off the queue here, so a screen can be followed once. If
        // nothing was started the assertion fails, as it does when the class name differs.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen started", next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return open(cls, next);
    }

    /** A tap, as far from the last one as a user's (Utils.isFastClick drops taps closer than 500 ms). */
    static void click(Activity activity, int id) {
        try {
            // The field is static, hence the null receiver. If it is renamed, every click fails
            // with an AssertionError.
            Field lastClick = Utils.class.getDeclaredField("lastClickTime");
            lastClick.setAccessible(true);
            lastClick.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // idle runs the work the click posted to the main looper, so a started screen or toast can
        // be seen at once.
        activity.findViewById(id).performClick();
        idle();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void idle() {
        // Runs the tasks waiting on the main looper now, which screens and callbacks post their
        // work to.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for this toast (at once for the screens' own checks; for a request, its answer). */
    static void toast(String text) {
        TestBackend.until(() -> ShadowToast.showedToast(text));
    }

    /** Taps the send button, waits for the sent toast and reads the code off the stand-in. */
    static String sendCode(Activity activity, int buttonId, String mobile) {
        // Resetting first keeps an earlier sent toast, for example from the first of two sends,
        // from ending the wait early.
        ShadowToast.reset();
        click(activity, buttonId);
        toast("验证码已发送，请注意查收");
        // The code is read only after the toast, so the backend has recorded it by then.
        return TestBackend.server().lastSmsCode(mobile);
    }
}
