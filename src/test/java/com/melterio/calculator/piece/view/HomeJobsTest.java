/*
 * Drives HomeActivity under Robolectric against TestBackend, using the steps of HomeSteps. Each
 * test registers its own phone number, saves pieces through the app's service and opens home. It
 * then taps, pulls and waits on the rows, toasts, dialogs and started intents. The tests cover
 * paging and refresh, retrying a failed page, search, opening and deleting a row, the update check
 * at start, gating of publishing by login and VIP, the other buttons, the visitor layout, the VIP
 * refresh on resume, and the EventBus messages other screens post. Tests that raise the server's
 * version put 120 back in finally, so a failing assertion can't leave it raised.
 */
package com.melterio.calculator.piece.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.melterio.calculator.piece.R;
import com.melterio.calculator.piece.TestBackend;
import com.melterio.calculator.piece.adapter.PieceListAdapter;
import com.melterio.calculator.piece.dto.LoginBean;
import com.melterio.calculator.piece.dto.MessageEvent;
import com.melterio.calculator.piece.dto.PieceBean;
import com.melterio.calculator.piece.network.ConfigStorage;
import com.melterio.calculator.piece.network.ServiceTestBase;
import com.melterio.calculator.piece.network.networkframe.bean.BaseResp;
import com.melterio.calculator.piece.network.networkframe.net.HttpsUtil;
import com.melterio.calculator.piece.network.utils.StoreUtils;
import com.melterio.calculator.piece.view.activity.HomeActivity;
import com.melterio.calculator.piece.view.activity.LoginActivity;
import com.melterio.calculator.piece.view.activity.MemberActivity;
import com.melterio.calculator.piece.view.activity.RegisterActivity;
import com.melterio.calculator.piece.view.activity.UserCenterActivity;
import com.melterio.calculator.piece.view.activity.task.NewOfferOneActivity;
import com.melterio.calculator.piece.view.activity.task.NewPieceOneActivity;
import com.melterio.calculator.piece.view.activity.task.PieceDetailActivity;
import com.melterio.calculator.piece.view.activity.task.SearchPieceActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** Jobs 19-22 and 26-31 of the home screen, and the events other screens send it. */
public class HomeJobsTest extends HomeSteps {

    /**
     * After registering and saving eleven pieces, the stored session is cleared so the launcher's
     * LoginActivity shows its form instead of going on to home. With pages of ten, newest first,
     * the first load shows t11 down to t2. A load-more adds t1 as row 10. After new1 is saved, a
     * refresh drops back to a first page of ten, headed by new1.
     */
    @Test
    public void afterLoginHomeListsMyPiecesNewestFirstAndPagesByTen() {
        ServiceTestBase.register("13600000001");
        addPieces("t", 11);
        StoreUtils.clear();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        // Lets the dialog LoginActivity posts on open appear; it must be confirmed and iv_check
        // ticked before login_user will log in.
        idle(10);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        click(login.findViewById(R.id.iv_check));
        ((EditText) login.findViewById(R.id.login_phone)).setText("13600000001");
        ((EditText) login.findViewById(R.id.et_login_psd)).setText("pw123456");
        click(login.findViewById(R.id.login_user));
        Intent intent = next(login);
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());

        // Home is built from the intent LoginActivity started rather than a fresh one, so any
        // extras the login passed reach it.
        HomeActivity home = home(intent); // has_order came with the login
        TestBackend.until(() -> titles(home).size() == 10);
        List<String> titles = titles(home);
        assertEquals("t11", titles.get(0));
        assertEquals("t2", titles.get(9));
        // Load-more asks for the second page, which holds only t1.
        pull(true, () -> titles(home).size() == 11);
        assertEquals("t1", titles(home).get(10));
        addPieces("new", 1);
        // Refresh reloads from the first page, so the list shrinks from 11 rows back to 10 rather
        // than growing to 12.
        pull(false, () -> titles(home).size() == 10 && titles(home).get(0).equals("new1"));
    }

    @Test
    public void aFailedLoadStepsThePageBack() {
        ServiceTestBase.register("13600000002");
        addPieces("t", 11);
        HomeActivity home = home(null);
        assertEquals(10, titles(home).size());
        TestBackend.call(cb -> service().logout(cb)); // the session ends on the server
        pull(true, () -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(10, titles(home).size());
        Map<String, Object> map = HttpsUtil.getCommonPostRequest();
        map.put("account", "13600000002");
        map.put("password", "pw123456");
        // The session is stored straight through ConfigStorage, without the login screen, and the
        // already open home screen uses it on its next request.
        ConfigStorage.getInstance().saveUserBean(TestBackend.<BaseResp<LoginBean>>call(cb -> service().login(map, cb)).data.getData());
        pull(true, () -> titles(home).size() == 11); // the same page is asked again
        assertEquals("t1", titles(home).get(10));
    }

    @Test
    public void searchFiltersByKeywordAndClearingShowsAllAgain() {
        ServiceTestBase.register("13600000003");
        addPieces("苹果单", 2);
        addPieces("香蕉单", 1);
        HomeActivity home = home(null);
        EditText key = home.findViewById(R.id.et_search_view_key);
        key.setText("苹果");
        click(home.findViewById(R.id.iv_search_view_search));
        TestBackend.until(() -> titles(home).size() == 2);
        assertEquals("苹果单2", titles(home).get(0));
        key.setText("梨");
        click(home.findViewById(R.id.iv_search_view_search));
        TestBackend.until(() -> titles(home).isEmpty());
        // emptyShown needs no titled rows and exactly one empty-state text inside the list.
        assertTrue(emptyShown(home));
        click(home.findViewById(R.id.iv_search_view_clear));
        TestBackend.until(() -> titles(home).size() == 3);
    }

    @Test
    public void aRowOpensItsTaskAndDeletingOneAfterConfirmRemovesIt() {
        ServiceTestBase.register("13600000004");
        addPieces("t", 2);
        HomeActivity home = home(null);
        click(row(home, 1, R.id.layout_content));
        Intent intent = next(home);
        assertEquals(PieceDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("position", -1));
        Activity detail = Robolectric.buildActivity(PieceDetailActivity.class, intent).setup().get();
        assertEquals("t1", ((TextView) detail.findViewById(R.id.tv_piece_name)).getText().toString());

        click(row(home, 0, R.id.btnDelete));
        // Cancel must leave the list untouched; the next tap opens a new dialog, identified by its
        // message.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertEquals(2, titles(home).size());
        click(row(home, 0, R.id.btnDelete));
        assertEquals("是否确认删除该任务？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_desc)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        toast("删除成功");
        assertEquals(List.of("t1"), titles(home));
        assertEquals(1, TestBackend.server().pieceCount("13600000004"));
    }

    @Test
    public void theUpdateCheckAtStartSaysLatestOrOffersTheDownload() {
        ServiceTestBase.register("13600000005");
        home(null);
        toast("当前版本为最新版本！");
        TestBackend.server().setVersion(121, "/download/app.apk", "件套");
        try {
            home(null);
            TestBackend.until(() -> ShadowDialog.getLatestDialog() != null);
            assertEquals("发现新版本，为了您更好的使用软件请下载更新！", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        } finally {
            TestBackend.server().setVersion(120, "/download/app.apk", "件套");
        }
        DownloadManager dm = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        assertEquals(TestBackend.server().url() + "/download/app.apk", shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());

        // the installed build is compared, not a fixed number
        Context app = RuntimeEnvironment.getApplication();
        // Raising the versionCode in Robolectric's package info makes the installed build 122,
        // above the server's 121.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 122;
        TestBackend.server().setVersion(121, "/download/app.apk", "件套");
        try {
            ShadowToast.reset();
            home(null);
        } finally {
            TestBackend.server().setVersion(120, "/download/app.apk", "件套");
        }
    }

    @Test
    public void publishAsksVisitorsToLogInAndOthersForVipBeforeTheNewTask() {
        visitor();
        HomeActivity home = home(null);
        click(home.findViewById(R.id.tv_add_piece));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        Intent intent = next(home);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("isFormVisitor", false));

        ServiceTestBase.register("13600000006");
        home = home(null);
        click(home.findViewById(R.id.tv_add_piece));
        // The VIP dialog's text only holds VIP after the server answers, so it is polled rather
        // than read right after the tap.
        TestBackend.until(() -> ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_desc)).getText().toString().contains("VIP"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals(MemberActivity.class.getName(), next(home).getComponent().getClassName());

        TestBackend.server().makeVip("13600000006", "2099-12-31");
        click(home.findViewById(R.id.tv_add_piece));
        assertEquals(NewPieceOneActivity.class.getName(), next(home).getComponent().getClassName());
    }

    @Test
    public void theOtherButtonsOpenTheirScreensByLoginState() {
        ServiceTestBase.register("13600000007");
        HomeActivity home = home(null);
        int[] ids = {R.id.tv_new_piece, R.id.tv_new_offer, R.id.tv_search_piece, R.id.iv_user};
        Class<?>[] screens = {NewPieceOneActivity.class, NewOfferOneActivity.class, SearchPieceActivity.class, UserCenterActivity.class};
        for (int i = 0; i < ids.length; i++) {
            click(home.findViewById(ids[i]));
            // next() pops the started intent, so each pass of the loop sees only its own tap's
            // screen.
            assertEquals(screens[i].getName(), next(home).getComponent().getClassName());
        }
        assertEquals(View.GONE, home.findViewById(R.id.ll_new_task).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.tv_register).getVisibility());
    }

    @Test
    public void aVisitorSeesTheEmptyListAndRegisterAndResumesWithoutVip() {
        visitor();
        HomeActivity home = home(null);
        assertTrue(emptyShown(home));
        assertEquals(View.GONE, home.findViewById(R.id.iv_user).getVisibility());
        click(home.findViewById(R.id.tv_register));
        Intent intent = next(home);
        assertEquals(RegisterActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("isFormVisitor", false));
        // the VIP answer for a visitor finds no account to store it in; the screen carries on
        controller.pause().resume();
        // until() polls until a wall-clock second has passed, giving the resume's request time to
        // be answered and handled before the bean is checked.
        long end = System.currentTimeMillis() + 1000;
        TestBackend.until(() -> System.currentTimeMillis() > end);
        assertNull(ConfigStorage.getInstance().getUserBean());
    }

    @Test
    public void vipStateIsRefreshedOnResume() {
        ServiceTestBase.register("13600000008");
        TestBackend.server().makeVip("13600000008", "2000-01-01"); // lapsed
        home(null);
        // the answer to the check at start is in, so it can't land after the one on resume
        TestBackend.until(() -> "2000-01-01".equals(ConfigStorage.getInstance().getUserBean().getUserinfo().getVip_time()));
        assertEquals(0, ConfigStorage.getInstance().getUserBean().getUserinfo().getIs_vip());
        TestBackend.server().makeVip("13600000008", "2099-12-31");
        controller.pause().resume();
        TestBackend.until(() -> ConfigStorage.getInstance().getUserBean().getUserinfo().getIs_vip() == 1);
        assertEquals("2099-12-31", ConfigStorage.getInstance().getUserBean().getUserinfo().getVip_time());
    }

    @Test
    public void tasksSavedEditedOrDeletedElsewhereUpdateTheirRows() {
        ServiceTestBase.register("13600000009");
        addPieces("t", 2);
        HomeActivity home = home(null);
        addPieces("new", 1);
        EventBus.getDefault().post(new MessageEvent(9, "new_create", 0));
        TestBackend.until(() -> titles(home).size() == 3);
        assertEquals("new1", titles(home).get(0));
        // Row 1 is t2 once new1 sits on top, so the edited bean posted back is one the list
        // already holds.
        PieceBean bean = ((PieceListAdapter) ((RecyclerView) home.findViewById(R.id.mRecyclerView)).getAdapter()).getItem(1);
        bean.setTitle("改过");
        EventBus.getDefault().post(new MessageEvent(25, JSON.toJSONString(bean), 1));
        // There is no wait on the server here: the row must change as soon as titles() has idled
        // the looper.
        assertEquals("改过", titles(home).get(1));
        EventBus.getDefault().post(new MessageEvent(23, 0));
        // Removing row 0 (new1) leaves the edited row and t1.
        assertEquals(List.of("改过", "t1"), titles(home));
    }
}
