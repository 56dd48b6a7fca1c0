/*
 * Holds shared steps for the home and message tests, run under Robolectric. setUp readies
 * TestBackend, clears StoreUtils and forces ButterKnife's static click gate open. home() builds
 * HomeActivity into the controller field, which pull() and the tests' pause and resume use, so
 * home() must come first. Waits go through TestBackend.until, while posted main-looper work is
 * advanced with idleFor.
 */
package com.melterio.calculator.piece.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;

import com.melterio.calculator.piece.R;
import com.melterio.calculator.piece.TestBackend;
import com.melterio.calculator.piece.dto.LoginBean;
import com.melterio.calculator.piece.network.ConfigStorage;
import com.melterio.calculator.piece.network.NetworkMaster;
import com.melterio.calculator.piece.network.networkframe.bean.BaseResp;
import com.melterio.calculator.piece.network.networkframe.net.HttpsUtil;
import com.melterio.calculator.piece.network.service.CommonService;
import com.melterio.calculator.piece.network.utils.StoreUtils;
import com.melterio.calculator.piece.view.activity.HomeActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Steps of the home and message tests: the home screen opened on the stored session, pieces saved
 * through the app's service, taps, the rows the list shows, and the screens the app starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HomeSteps {

    /**
     * Holds the last home screen opened; each home() call replaces it.
     */
    ActivityController<HomeActivity> controller;

    @Before
    public void setUp() throws Exception {
        TestBackend.server();
        StoreUtils.clear();
        // ButterKnife drops taps until its re-enable post has run, which a looper reset can lose
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
    }

    static CommonService service() {
        return NetworkMaster.getInstance().getCommonService();
    }

    /** Makes the stored user VIP and saves pieces titled prefix1..prefixN, the last one newest. */
    static void addPieces(String prefix, int n) {
        // Needs a registered session, since it reads the stored user bean's mobile. As a side
        // effect the account is always made VIP before any save.
        TestBackend.server().makeVip(ConfigStorage.getInstance().getUserBean().getUserinfo().getMobile(), "2099-12-31");
        for (int i = 1; i <= n; i++) {
            Map<String, Object> map = HttpsUtil.getCommonPostRequest();
            map.put("title", prefix + i);
            map.put("type", 1);
            map.put("list", "[{\"product\":\"苹果\",\"count\":\"2\",\"weight\":\"10\",\"price\":\"3.5\"}]");
            // Each save must answer code 1, and saving from 1 up to n is what makes prefixN the
            // newest.
            assertEquals(1, TestBackend.<BaseResp>call(cb -> service().addPiece(map, cb)).data.getCode());
        }
    }

    /** Opens the home screen and waits for a first list load, which sets has_order on the session. */
    HomeActivity home(Intent intent) {
        controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        // The session kind is read once, so the wait checks the user bean for a registered session
        // and the visitor bean otherwise.
        boolean registered = ConfigStorage.getInstance().isRegister();
        TestBackend.until(() -> (registered ? ConfigStorage.getInstance().getUserBean()
                : ConfigStorage.getInstance().getVisitorBean()).getUserinfo().getHas_order() == 1);
        // Lets posted work run before TestBackend's version-check wait, so callers start after the
        // check at start.
        idle(100);
        TestBackend.versionChecked();
        return controller.get();
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static List<String> titles(Activity a) {
        // Idles 50 ms so pending binds land. Only attached children count, so rows not laid out
        // are left out, and children without tv_title add nothing.
        idle(50);
        RecyclerView rv = a.findViewById(R.id.mRecyclerView);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView title = rv.getChildAt(i).findViewById(R.id.tv_title);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    static boolean emptyShown(Activity a) {
        ArrayList<View> found = new ArrayList<>();
        a.findViewById(R.id.mRecyclerView).findViewsWithText(found, "暂无数据", View.FIND_VIEWS_WITH_TEXT);
        // Needs no titled rows and exactly one empty-state text.
        return titles(a).isEmpty() && found.size() == 1;
    }

    static View row(Activity a, int position, int id) {
        RecyclerView rv = a.findViewById(R.id.mRecyclerView);
        // The holder is null for a position that isn't laid out, so the row must be on screen.
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** A tap; ButterKnife drops taps until the looper has run once after the last. */
    static void click(View v) {
        // Idling on both sides of the tap lets ButterKnife's re-enable post run before this tap
        // and before the next one.
        idle(10);
        v.performClick();
        idle(10);
    }

    static Intent next(Activity a) {
        // Polls until an intent is queued, then pops it, so the next call sees the one behind it.
        TestBackend.until(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    static void toast(String text) {
        TestBackend.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Pulls the list down (refresh) or up (load more) and waits for the rows to hold. */
    void pull(boolean more, Callable<Boolean> rows) {
        SmartRefreshLayout layout = controller.get().findViewById(R.id.refreshLayout);
        if (more) {
            layout.autoLoadMore();
        } else {
            layout.autoRefresh();
        }
        // Three seconds of looper time cover the layout's pull animation before the rows condition
        // is polled.
        idle(3000);
        TestBackend.until(rows);
    }

    /** Logs in as a visitor through the app's service and stores the session. */
    static void visitor() {
        // Saved as the visitor bean, so isRegister stays false and home() waits on the visitor
        // bean.
        ConfigStorage.getInstance().saveVisitorBean(TestBackend.<BaseResp<LoginBean>>call(
                cb -> service().loginVisitor(HttpsUtil.getCommonPostRequest(), cb)).data.getData());
    }
}
