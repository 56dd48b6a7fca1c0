/*
 * Shared steps for the offer tests, which drive real activities under Robolectric against a test
 * backend. Before each test, fresh brings the backend up and empties the store. open records every
 * controller it builds so that close can take each screen down after the test. Every interaction
 * goes through tap, which moves the clock on and drains the main looper before and after the
 * click. Dialog, toast and list helpers read Robolectric shadows, while offers, addFormula and
 * addOffer call the app's CommonService directly with the stored token through TestBackend.call.
 */
package com.melterio.calculator.piece.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melterio.calculator.piece.R;
import com.melterio.calculator.piece.TestBackend;
import com.melterio.calculator.piece.dto.OfferBean;
import com.melterio.calculator.piece.network.ConfigStorage;
import com.melterio.calculator.piece.network.NetworkMaster;
import com.melterio.calculator.piece.network.networkframe.bean.BaseResp;
import com.melterio.calculator.piece.network.networkframe.net.HttpsUtil;
import com.melterio.calculator.piece.network.service.CommonService;
import com.melterio.calculator.piece.network.utils.StoreUtils;
import com.melterio.calculator.piece.view.activity.HomeActivity;
import com.melterio.calculator.piece.view.activity.task.NewOfferOneActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Steps of the offer tests: screens opened as the app opens them, taps, typing, dialogs, toasts. */
@RunWith(RobolectricTestRunner.class)
public abstract class OfferSteps {

    /**
     * Runs before every test so that each one starts with the backend up and StoreUtils emptied.
     */
    @Before
    public void fresh() {
        TestBackend.server();
        StoreUtils.clear();
    }

    /** The stored user on the home screen taps 新建报价. */
    static NewOfferOneActivity newOffer() {
        // follow asserts that the tap really started NewOfferOneActivity, then opens that screen
        // with the tap's own intent.
        HomeActivity home = open(HomeActivity.class, null);
        tap(home, R.id.tv_new_offer);
        return follow(home, NewOfferOneActivity.class);
    }

    /**
     * Static because open is static; it is shared by every test in the JVM, filled by open and
     * drained by close.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /** The screens of a test leave the event bus with it. */
    @After
    public void close() {
        // Each controller walks pause, stop, destroy in lifecycle order, so the teardown callbacks
        // of every screen opened in the test run, in the order the screens were opened.
        for (ActivityController<?> screen : opened) {
            screen.pause().stop().destroy();
        }
        // Cleared so that the next test does not destroy these controllers a second time.
        opened.clear();
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(cls, intent);
        // Recorded before setup, so a screen whose setup throws is still torn down in close.
        opened.add(screen);
        // setup takes the activity through create, start and resume; idle then runs what those
        // callbacks posted to the main looper.
        T activity = screen.setup().get();
        idle();
        // After the home screen is up, TestBackend.versionChecked() is called.
        if (activity instanceof HomeActivity) TestBackend.versionChecked();
        return activity;
    }

    /** The screen the given one started last, opened with its intent. */
    static <T extends Activity> T follow(Activity from, Class<T> cls) {
        return open(cls, started(from, cls));
    }

    /**
     * getNextStartedActivity removes the intent from the shadow's queue, so two calls check two
     * successive starts; the class name comparison fails on a start of the wrong screen.
     */
    static Intent started(Activity from, Class<?> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Runs only tasks already due on the main looper; delayed tasks stay queued until the clock
     * reaches them, which is why tap advances it.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap after a second, so delayed work due by then (dialogs, uploads) has run. */
    static void tap(View view) {
        // With the clock one second on, work posted with a delay of up to a second becomes due,
        // and the idle before the click runs it. performClick must return true, meaning a click
        // listener was called. The idle after it runs what the click posted.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        idle();
        assertTrue(view.performClick());
        idle();
    }

    static void tap(Activity activity, int id) {
        // A missing id gives a null view, and the tap then fails with a NullPointerException.
        tap(activity.findViewById(id));
    }

    static void tap(Dialog dialog, int id) {
        tap(dialog.findViewById(id));
    }

    static boolean showing() {
        // False both when no dialog was ever shown and when the latest one has been dismissed.
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Fails instead of returning null or a dismissed dialog, so callers can use the result
        // directly.
        assertTrue(d != null && d.isShowing());
        return d;
    }

    static void toast(String text) {
        try {
            // Only the latest toast counts: an earlier matching toast followed by another one does
            // not satisfy the wait.
            TestBackend.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            // When the wait gives up, the equality is asserted again so the failure shows the
            // expected and the actual toast text.
            assertEquals(text, ShadowToast.getTextOfLatestToast());
        }
    }

    static String text(View view) {
        // Throws ClassCastException for a view that is not a TextView.
        return ((TextView) view).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    static void type(View view, String text) {
        ((TextView) view).setText(text);
        idle();
    }

    /** Types the name into the latest name dialog and confirms it. */
    static void name(String name) {
        // dialog() must find the name dialog showing, otherwise the step fails before typing.
        Dialog d = dialog();
        type(d.findViewById(R.id.et_content), name);
        tap(d, R.id.tv_confirm);
    }

    /** The first list under the view. */
    static RecyclerView list(View view) {
        // Depth-first and pre-order: the view itself wins, then children in index order. A null
        // view or a leaf that is not a list yields null.
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView rv = list(((ViewGroup) view).getChildAt(i));
                if (rv != null) {
                    return rv;
                }
            }
        }
        return null;
    }

    static RecyclerView list(Activity activity, int id) {
        return list(activity.findViewById(id));
    }

    /** A view of a row of a list, laid out as a 1080×1920 screen shows it. */
    static View row(RecyclerView rv, int pos, int id) {
        // Width is exactly 1080; height is at most 1920, so the list takes its content height up
        // to one screen. Layout then creates holders only for rows that fit, and
        // findViewHolderForAdapterPosition returns null for a row past the screen, which fails
        // here with a NullPointerException.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        return rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(id);
    }

    static int count(RecyclerView rv) {
        // -1 tells a list with no adapter apart from an empty one, which gives 0.
        return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    static CommonService service() {
        return NetworkMaster.getInstance().getCommonService();
    }

    /** The formula chooser, once the formulas have loaded. */
    static RecyclerView formulas(Activity create) {
        // A one-element array lets the lambda hand the list out. Each attempt taps the formula
        // name to open the chooser; an attempt finding no list or an empty one dismisses the
        // dialog and reports false, so the next attempt opens a fresh chooser.
        RecyclerView[] chooser = new RecyclerView[1];
        TestBackend.until(() -> {
            tap(create, R.id.tv_formula_name);
            chooser[0] = list(dialog().findViewById(R.id.recyclerView));
            if (chooser[0] == null || count(chooser[0]) == 0) {
                dialog().dismiss();
                return false;
            }
            return true;
        });
        return chooser[0];
    }

    static void chooseFormula(Activity create) {
        // Picks the first formula by tapping the root of row 0 in the loaded chooser.
        tap(row(formulas(create), 0, R.id.ll_root));
    }

    /** A finger put on the view, as a user starts typing into it. */
    static void touch(View view) {
        // Real touch events at (1,1) and time 0, not performClick, so touch listeners on the view
        // receive the down and up pair.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    /** The stored user's offers, newest first. */
    static List<OfferBean> offers() {
        // Asks for page 1 with 20 per page and null as the last argument, so at most 20 offers
        // come back.
        return TestBackend.<BaseResp<List<OfferBean>>>call(cb -> service()
                .getOfferList(ConfigStorage.getInstance().getToken(), 1, 20, null, cb)).data.getData();
    }

    static void addFormula(String name, String formula) {
        TestBackend.Answer<BaseResp<Object>> a = TestBackend.call(cb -> service()
                .addFormula(ConfigStorage.getInstance().getToken(), name, formula, cb));
        // A response code of 1 is what these steps accept as a stored formula.
        assertEquals(1, a.data.getCode());
    }

    /** A saved offer of the stored user, as the offer screens send it. */
    static void addOffer(String title, int type, String list) {
        // Starts from the common request parameters and sets fixed formula and exchange fields, so
        // only title, type and list differ between tests; list is sent as the string given.
        Map<String, Object> p = HttpsUtil.getCommonPostRequest();
        p.put("id", 0);
        p.put("title", title);
        p.put("type", type);
        p.put("formula_name", "乘汇率");
        p.put("formula_text", "价格×汇率");
        p.put("exchange_rate_name", "美元");
        p.put("exchange_rate_value", "7");
        p.put("list", list);
        TestBackend.Answer<BaseResp<Object>> a = TestBackend.call(cb -> service().addOffer(p, cb));
        assertEquals(1, a.data.getCode());
    }
}
