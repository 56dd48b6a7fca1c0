/*
 * Shared steps for Robolectric tests of the piece screens. Before each subclass test it clears
 * stored state and recorded toasts. Tests set up users through TestBackend, open activities and
 * follow the intents those activities start, then drive taps and typing and read texts back from
 * screens, dialogs and table rows. Every step that changes the UI ends in idle, which lets
 * RecyclerView rows exist for findViewHolderForAdapterPosition. pieces() reads saved tasks with
 * the token in ConfigStorage, so a user must be signed in first.
 */
package com.melterio.calculator.piece.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melterio.calculator.piece.R;
import com.melterio.calculator.piece.TestBackend;
import com.melterio.calculator.piece.dto.LoginBean;
import com.melterio.calculator.piece.dto.PieceBean;
import com.melterio.calculator.piece.network.ConfigStorage;
import com.melterio.calculator.piece.network.NetworkMaster;
import com.melterio.calculator.piece.network.ServiceTestBase;
import com.melterio.calculator.piece.network.networkframe.bean.BaseResp;
import com.melterio.calculator.piece.network.networkframe.net.HttpsUtil;
import com.melterio.calculator.piece.network.utils.StoreUtils;
import com.melterio.calculator.piece.view.activity.HomeActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/**
 * Steps of the piece task tests: screens opened with the intents the app starts them with, laid out
 * on a tall screen so the table rows are bound, taps, typing, dialogs and what the stand-in holds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public abstract class PieceSteps {

    /**
     * Runs before each subclass test. TestBackend.server() is called first, then StoreUtils and
     * the recorded toasts are cleared, so a saved login or toast from an earlier test cannot
     * satisfy a check in this one.
     */
    @Before
    public void emptyStore() {
        TestBackend.server();
        StoreUtils.clear();
        ShadowToast.reset();
    }

    /** Registers mobile and makes it VIP through the stand-in, as a paid user. */
    static void vip(String mobile) {
        ServiceTestBase.register(mobile);
        TestBackend.server().makeVip(mobile, "2099-12-31");
    }

    /** Signs in as a visitor, as the login screen's visitor button does. */
    static void visitor() {
        // The answer's data is a BaseResp whose getData() is the visitor's LoginBean. It is saved
        // to ConfigStorage, as the visitor button would save it.
        LoginBean visitor = TestBackend.<BaseResp<LoginBean>>call(cb -> NetworkMaster.getInstance().getCommonService()
                .loginVisitor(HttpsUtil.getCommonPostRequest(), cb)).data.getData();
        ConfigStorage.getInstance().saveVisitorBean(visitor);
    }

    /**
     * setup takes the activity through create, start, resume and visible with the given intent,
     * then idle lets posted work settle. Only a HomeActivity gets the extra
     * TestBackend.versionChecked() call afterwards.
     */
    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle(activity);
        if (activity instanceof HomeActivity) TestBackend.versionChecked();
        return activity;
    }

    /** The screen from started last, opened with the app's own intent. */
    static <T extends Activity> T follow(Activity from, Class<T> cls) {
        return open(cls, next(from, cls));
    }

    /**
     * Waits until the activity has started something, then takes that intent off the queue, so a
     * second call sees the next one. It asserts that the intent names cls and returns it with the
     * app's own extras.
     */
    static Intent next(Activity from, Class<?> cls) {
        TestBackend.until(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Runs what is due on the main looper and lays the screen out again. */
    static void idle(Activity activity) {
        // Advancing 600 ms of looper time runs delayed posts up to that length. Measuring and
        // laying out the decor view again at its own size then binds any rows that the new data
        // added, which cell() needs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, decor.getWidth(), decor.getHeight());
    }

    static void click(Activity activity, int id) {
        click(activity, activity.findViewById(id));
    }

    static void click(Activity activity, View view) {
        // performClick runs the listener at once, and idle then lets the posted work and the
        // layout follow.
        view.performClick();
        idle(activity);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The last dialog created, whether or not it is still showing. tap, name and dialogText all
     * act on it.
     */
    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The shown dialog with this text. */
    static Dialog dialog(String desc) {
        // Goes through the dialogs shown in this test and returns the first one whose tv_desc text
        // matches exactly. It returns null when none matches, so callers must assert on the
        // result.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView tv = d.findViewById(R.id.tv_desc);
            if (tv != null && desc.contentEquals(tv.getText())) {
                return d;
            }
        }
        return null;
    }

    static String dialogText(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    /** Taps a control of the latest dialog. */
    static void tap(Activity activity, int id) {
        // The id must belong to the latest dialog's layout. Otherwise click gets null and
        // performClick throws.
        click(activity, dialog().findViewById(id));
    }

    /** Types into the name dialog and confirms it. */
    static void name(Activity activity, String name) {
        ((TextView) dialog().findViewById(R.id.et_content)).setText(name);
        // Typing does not idle; the confirm tap does, so the listener reads the name already in
        // the field.
        tap(activity, R.id.tv_confirm);
    }

    static void toast(String text) {
        // Polls until the latest toast has this text. If the wait gives up with an AssertionError,
        // assertEquals reports the expected and actual text instead.
        try {
            TestBackend.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            assertEquals(text, ShadowToast.getTextOfLatestToast());
        }
    }

    /** The first RecyclerView inside view. */
    static RecyclerView rows(View view) {
        // Searches depth-first, because the table widget wraps its RecyclerView. Children are
        // visited in order and the first match wins; a leaf that is not a RecyclerView gives null.
        if (view instanceof RecyclerView) return (RecyclerView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = rows(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    static <T extends View> T cell(View table, int row, int id) {
        // Only bound rows have a view holder. An unbound position gives null and this throws,
        // which is why every step lays the screen out and the config asks for a tall screen.
        return rows(table).findViewHolderForAdapterPosition(row).itemView.findViewById(id);
    }

    static String cellText(View table, int row, int id) {
        return ((TextView) cell(table, row, id)).getText().toString();
    }

    /**
     * setText fires the cell's text watchers, and idle then lays out whatever those watchers
     * changed.
     */
    static void type(Activity activity, View table, int row, int id, String text) {
        ((TextView) cell(table, row, id)).setText(text);
        idle(activity);
    }

    /** The user's saved piece tasks, newest first, as the stand-in holds them. */
    static List<PieceBean> pieces() {
        // Asks only for page 1 with 10 per page, so only the newest ten tasks can come back.
        return TestBackend.<BaseResp<List<PieceBean>>>call(cb -> NetworkMaster.getInstance().getCommonService()
                .getPieceList(ConfigStorage.getInstance().getToken(), 1, 10, null, cb)).data.getData();
    }
}
