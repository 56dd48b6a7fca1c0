/*
 * Robolectric tests that walk the piece (task) screens end to end against the test backend. They
 * cover opening the new task screen from home, typing rows by hand and checking the totals the
 * screen derives, and clearing prices. They also cover the login, visitor and membership gates,
 * named groups and preset names, and a saved task's detail screen with save, share, gallery
 * export, spreadsheet export and delete. Each test uses its own account number and checks both
 * what the screens show and what the backend holds afterwards, through pieces() or
 * TestBackend.server(). Waits on asynchronous loads go through TestBackend.until, and dialogs are
 * reached as the latest one shown, so steps must follow the order in which the screens raise them.
 */
package com.melterio.calculator.piece.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melterio.calculator.piece.R;
import com.melterio.calculator.piece.TestBackend;
import com.melterio.calculator.piece.dto.PieceBean;
import com.melterio.calculator.piece.network.ConfigStorage;
import com.melterio.calculator.piece.network.Constants;
import com.melterio.calculator.piece.network.NetworkMaster;
import com.melterio.calculator.piece.network.ServiceTestBase;
import com.melterio.calculator.piece.network.networkframe.net.HttpsUtil;
import com.melterio.calculator.piece.view.activity.HomeActivity;
import com.melterio.calculator.piece.view.activity.LoginActivity;
import com.melterio.calculator.piece.view.activity.MemberActivity;
import com.melterio.calculator.piece.view.activity.WebViewActivity;
import com.melterio.calculator.piece.view.activity.task.NewPieceOneActivity;
import com.melterio.calculator.piece.view.activity.task.OfferCreateActivity;
import com.melterio.calculator.piece.view.activity.task.PieceCreateActivity;
import com.melterio.calculator.piece.view.activity.task.PieceDetailActivity;
import com.melterio.calculator.piece.view.widgets.TitleNavBar;
import com.melterio.calculator.piece.view.widgets.hrecyclerview.PieceRecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;
import java.util.Map;

/** Jobs 39 and 58 (the new piece screen), 55 and 59-63 (a task by hand) and 21 and 64 (a saved task). */
public class PieceJobsTest extends PieceSteps {

    /**
     * Toast expected after every share step in these tests.
     */
    private static final String WECHAT_MISSING = "您还未安装微信客户端";

    private static NewPieceOneActivity newPiece() {
        HomeActivity home = open(HomeActivity.class, null);
        // The tap on the add button is made only once the stored user's is_vip reads 1.
        TestBackend.until(() -> ConfigStorage.getInstance().getUserBean().getUserinfo().getIs_vip() == 1);
        click(home, R.id.tv_add_piece);
        return follow(home, NewPieceOneActivity.class);
    }

    /** A task saved earlier, by hand. */
    private static void saved(String title, String rows) {
        // Posts a type 1 task straight through the service, bypassing the screens; rows is a JSON
        // array string sent as given.
        Map<String, Object> task = HttpsUtil.getCommonPostRequest();
        task.put("title", title);
        task.put("type", 1);
        task.put("list", rows);
        TestBackend.call(cb -> NetworkMaster.getInstance().getCommonService().addPiece(task, cb));
    }

    private static void touch(View view) {
        // Sends only the down event and does not idle, unlike the touch in OfferSteps.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    @Test
    public void theNewPieceScreenShowsItsAdsVipTimeHelpAndMembership() {
        vip("13400000001");
        NewPieceOneActivity one = newPiece();
        // A dialog's context may be a wrapper, so its base context is compared, which waits for a
        // dialog raised by this screen and not by home.
        TestBackend.until(() -> dialog() != null && ((ContextWrapper) dialog().getContext()).getBaseContext() == one);
        TestBackend.until(() -> one.findViewById(R.id.layout_ad).getVisibility() == View.VISIBLE);
        tap(one, R.id.tv_fx);
        toast(WECHAT_MISSING);
        // The VIP expiry text must show the date the test account carries.
        assertEquals("会员到期时间：2099-12-31", text(one, R.id.tv_vip_time));

        click(one, R.id.iv_ad);
        // The ad opens a web screen on the test server's instructions page.
        assertEquals(TestBackend.server().url() + "/web/instructions.html", next(one, WebViewActivity.class).getStringExtra("url"));
        click(one, R.id.iv_ad_close);
        // Closing the ad removes the layout with GONE, not just hiding it.
        assertEquals(View.GONE, one.findViewById(R.id.layout_ad).getVisibility());
        click(one, R.id.tv_piece_help);
        assertEquals(Constants.WEB_PAGE_PIECE_INSTRUCTIONS, next(one, WebViewActivity.class).getStringExtra("url"));
        click(one, R.id.tv_member);
        next(one, MemberActivity.class);
    }

    @Test
    public void aTaskTypedByHandIsSavedUnderItsNameAndTopsTheHomeList() {
        vip("13400000002");
        // One task already saved, so the name dialog has a suggestion to offer.
        saved("OLD1", "[{\"product\":\"FIG\",\"weight\":\"1\"}]");
        NewPieceOneActivity one = newPiece();
        click(one, R.id.tv_piece_type_1);
        PieceCreateActivity create = follow(one, PieceCreateActivity.class);
        View table = create.findViewById(R.id.recyclerView);

        click(create, R.id.iv_check);
        type(create, table, 0, R.id.et_name, "APPLE");
        type(create, table, 0, R.id.et_count, "2");
        type(create, table, 0, R.id.et_weight, "2");
        type(create, table, 0, R.id.et_price, "3");
        type(create, table, 1, R.id.et_name, "PEAR");
        type(create, table, 1, R.id.et_count, "1");
        type(create, table, 1, R.id.et_weight, "1");
        type(create, table, 1, R.id.et_price, "6");
        // Row 0's line price is weight × price = 2 × 3, shown with two decimals as 6.00. Totals:
        // count 2 + 1 = 3, weight 2 + 1 = 3, money 6 + 6 = 12, mean 12 / 3 = 4.
        assertEquals("6.00", cellText(table, 0, R.id.et_price3));
        assertEquals("总件数：3", text(create, R.id.tv_total));
        assertEquals("总重量：3", text(create, R.id.tv_total_weight));
        assertEquals("总金额：12", text(create, R.id.tv_total_money));
        assertEquals("平均价格：4", text(create, R.id.tv_mean_price));

        click(create, R.id.iv_check2);
        // After iv_check2 the line price cell of row 0 is GONE.
        assertEquals(View.GONE, cell(table, 0, R.id.et_price3).getVisibility());
        type(create, table, 0, R.id.et_price2, "4");
        // Only row 0 has a second price, 2 × 4 = 8, and the second mean is 8 over that row's
        // weight 2, giving 4, not 8 / 3.
        assertEquals("总金额2：8", text(create, R.id.tv_total_money_2));
        assertEquals("平均价格2：4", text(create, R.id.tv_mean_price_2));
        click(create, R.id.iv_check3);
        cell(table, 1, R.id.et_weight).requestFocus();
        cell(table, 1, R.id.et_price).requestFocus();
        // Weight ratios are row weight over total weight: 2 / 3 = 66.7% and 1 / 3 = 33.3%, one
        // decimal.
        assertEquals("66.7%", cellText(table, 0, R.id.tv_weight_ratio));
        assertEquals("33.3%", cellText(table, 1, R.id.tv_weight_ratio));

        click(create, R.id.iv_save);
        AutoCompleteTextView name = dialog().findViewById(R.id.et_content);
        touch(name);
        // The name field is an AutoCompleteTextView whose first suggestion is the task saved
        // earlier.
        assertEquals("OLD1", name.getAdapter().getItem(0));
        name(create, "BOX1");
        toast("保存成功");
        HomeActivity home = follow(create, HomeActivity.class);
        // The list must hold more than the earlier task before the new one is read at position 0.
        TestBackend.until(() -> rows(home.findViewById(R.id.mRecyclerView)).getAdapter().getItemCount() > 1);
        idle(home);
        assertEquals("BOX1", cellText(home.findViewById(R.id.mRecyclerView), 0, R.id.tv_title));
        PieceBean saved = pieces().get(0);
        assertEquals("BOX1", saved.getTitle());
        assertEquals(2, saved.getList().size());
        // Totals are stored as strings without decimals, and both column toggles that were
        // switched on are stored as 1.
        assertEquals("12", saved.getTotal_price());
        assertEquals("8", saved.getTotal_price2());
        assertEquals(1, saved.getShow_count());
        assertEquals(1, saved.getShow_weight_ratio());
    }

    @Test
    public void pricesAreClearedAndSavingNeedsRowsAndANetwork() {
        vip("13400000003");
        PieceCreateActivity create = open(PieceCreateActivity.class, null);
        click(create, R.id.iv_save);
        // Saving an empty table shows this toast.
        toast("请您录入内容");
        View table = create.findViewById(R.id.recyclerView);
        type(create, table, 0, R.id.et_weight, "2");
        type(create, table, 0, R.id.et_price, "3");
        assertEquals("总金额：6", text(create, R.id.tv_total_money));
        // Clearing goes through a confirm dialog; confirming empties row 0's price and drops the
        // total money to 0.
        click(create, R.id.iv_clear_price);
        assertEquals("您是否要清除所有单价？", dialogText(R.id.tv_desc));
        tap(create, R.id.tv_confirm);
        assertEquals("", cellText(table, 0, R.id.et_price));
        assertEquals("总金额：0", text(create, R.id.tv_total_money));
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // With no active network info, saving shows this toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(create, R.id.iv_save);
        toast("网络差,请检查网络!");
    }

    @Test
    public void signedOutTaskScreensOpenLoginForThemselvesAndClose() {
        Class<?>[] screens = {PieceCreateActivity.class, PieceDetailActivity.class, OfferCreateActivity.class};
        // Expected formShortCuts value per screen, in the same order as screens.
        int[] shortcuts = {2, 2, 1};
        for (int i = 0; i < screens.length; i++) {
            // asSubclass gives the Class<? extends Activity> that open's generic signature needs.
            Activity screen = open(screens[i].asSubclass(Activity.class), null);
            assertEquals(shortcuts[i], next(screen, LoginActivity.class).getIntExtra("formShortCuts", 0));
            // Each screen finishes itself right after starting login.
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void aVisitorIsSentToLogInAndAUserWhoIsNotVipToMembership() {
        visitor();
        PieceCreateActivity create = open(PieceCreateActivity.class, null);
        // A visitor gets the login dialog; confirming starts login with isFormVisitor set and
        // finishes the screen.
        click(create, dialog("登录后可创建任务").findViewById(R.id.tv_confirm));
        assertTrue(next(create, LoginActivity.class).getBooleanExtra("isFormVisitor", false));
        assertTrue(create.isFinishing());

        ServiceTestBase.register("13400000004");
        PieceCreateActivity create2 = open(PieceCreateActivity.class, null);
        // The screen identity check keeps the visitor screen's dialog from matching; the text must
        // also mention VIP.
        TestBackend.until(() -> ((ContextWrapper) dialog().getContext()).getBaseContext() == create2 && dialogText(R.id.tv_desc).contains("VIP"));
        dialog().onBackPressed();
        // Back does not dismiss the VIP dialog.
        assertTrue(dialog().isShowing());
        tap(create2, R.id.tv_confirm);
        next(create2, MemberActivity.class);
    }

    @Test
    public void groupsAreMadeEditedUsedAndDeleted() {
        vip("13400000005");
        PieceCreateActivity create = open(PieceCreateActivity.class, null);
        View table = create.findViewById(R.id.recyclerView);
        click(create, R.id.tv_piece_name_quick);
        Dialog groups = dialog();
        tap(create, R.id.tv_confirm);
        Dialog made = dialog();
        // The group maker dialog opens with 9 rows.
        assertEquals(9, rows(made.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        tap(create, R.id.id_add);
        tap(create, R.id.iv_sub);
        tap(create, R.id.tv_confirm);
        // Confirming with every row empty shows this toast.
        toast("请输入数据");
        ((TextView) cell(made.findViewById(R.id.recyclerView), 0, R.id.et_content)).setText("KIWI");
        ((TextView) cell(made.findViewById(R.id.recyclerView), 1, R.id.et_content)).setText("PLUM");
        tap(create, R.id.tv_confirm);
        // An empty group name leaves the dialog showing and saves nothing.
        name(create, "");
        assertTrue(dialog().isShowing());
        name(create, "FRUIT");
        toast("保存成功");
        // Saving the named group closes the maker dialog.
        assertFalse(made.isShowing());
        idle(create);
        View list = groups.findViewById(R.id.recyclerView);
        TestBackend.until(() -> rows(list).getAdapter().getItemCount() == 1);
        idle(create);
        // The group row shows its position and name, 1.FRUIT.
        assertEquals("1.FRUIT", cellText(list, 0, R.id.tv_name));

        click(create, cell(list, 0, R.id.tv_edit));
        ((TextView) cell(dialog().findViewById(R.id.recyclerView), 2, R.id.et_content)).setText("LIME");
        tap(create, R.id.tv_confirm);
        name(create, "FRUIT");
        // Filling a third row in the edit dialog and saving under the same name raises the count
        // shown to (3).
        TestBackend.until(() -> "(3)".equals(cellText(list, 0, R.id.tv_count)));

        click(create, cell(list, 0, R.id.ll_root));
        // Choosing the group fills the table with its names in order, one row per name.
        assertEquals("KIWI", cellText(table, 0, R.id.et_name));
        assertEquals(3, pieceRows(table));
        type(create, table, 2, R.id.et_weight, "5");
        click(create, R.id.tv_piece_name_quick);
        View list2 = dialog().findViewById(R.id.recyclerView);
        TestBackend.until(() -> rows(list2).getAdapter().getItemCount() == 1);
        idle(create);
        click(create, cell(list2, 0, R.id.ll_root));
        tap(create, R.id.tv_append);
        // After a weight is typed and the group is chosen again, tv_append adds its three names
        // after the existing rows: 3 + 3 = 6, with KIWI at index 3.
        assertEquals(6, pieceRows(table));
        assertEquals("KIWI", cellText(table, 3, R.id.et_name));

        click(create, R.id.tv_piece_name_quick);
        View list3 = dialog().findViewById(R.id.recyclerView);
        TestBackend.until(() -> rows(list3).getAdapter().getItemCount() == 1);
        idle(create);
        click(create, cell(list3, 0, R.id.tv_delete));
        tap(create, R.id.tv_confirm);
        toast("删除成功");
        // After the delete is confirmed, the group list is empty.
        assertEquals(0, rows(list3).getAdapter().getItemCount());
    }

    private static int pieceRows(View table) {
        // Counts the table's data rows, not the views laid out on screen.
        return ((PieceRecyclerView) table).getData().size();
    }

    @Test
    public void presetNamesAreAddedOfferedInTheRowsAndDeleted() {
        vip("13400000006");
        PieceCreateActivity create = open(PieceCreateActivity.class, null);
        View table = create.findViewById(R.id.recyclerView);
        click(create, R.id.tv_add_name);
        Dialog presets = dialog();
        // The preset dialog's title is 预设管理, and its confirm opens the name dialog.
        assertEquals("预设管理", dialogText(R.id.tv_title));
        tap(create, R.id.tv_confirm);
        name(create, "MANGO");
        toast("保存成功");
        View list = presets.findViewById(R.id.recyclerView);
        TestBackend.until(() -> rows(list).getAdapter().getItemCount() == 1);
        idle(create);
        assertEquals("MANGO", cellText(list, 0, R.id.tv_name));

        AutoCompleteTextView name = (AutoCompleteTextView) cell(table, 0, R.id.et_name);
        touch(name);
        // The touched name cell offers the saved preset as its first suggestion.
        assertEquals("MANGO", name.getAdapter().getItem(0));
        // The suggestion dropdown is the latest PopupWindow, and its content is a ListView;
        // clicking position 0 writes the preset into row 0's product.
        ListView drop = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        drop.performItemClick(null, 0, 0);
        idle(create);
        assertEquals("MANGO", ((PieceRecyclerView) table).getData().get(0).getProduct());

        // Deleting goes through a confirm, after which the preset list empties.
        click(create, cell(list, 0, R.id.iv_delete));
        tap(create, R.id.tv_confirm);
        toast("删除成功");
        TestBackend.until(() -> rows(list).getAdapter().getItemCount() == 0);
    }

    @Test
    public void aSavedTaskOpensFromHomeIsEditedSharedAndDeleted() {
        vip("13400000007");
        // One row with weight 2, price 5 and line price 10.00.
        saved("CRATE", "[{\"product\":\"APPLE\",\"weight\":\"2\",\"price\":\"5\",\"linePrice\":\"10.00\"}]");
        HomeActivity home = open(HomeActivity.class, null);
        // the empty view is an item too: wait for the task itself
        TestBackend.until(() -> ((BaseQuickAdapter<?, ?>) rows(home.findViewById(R.id.mRecyclerView)).getAdapter()).getData().size() > 0);
        idle(home);
        click(home, cell(home.findViewById(R.id.mRecyclerView), 0, R.id.layout_content));
        PieceDetailActivity detail = follow(home, PieceDetailActivity.class);
        View table = detail.findViewById(R.id.recyclerView);
        assertEquals("CRATE", text(detail, R.id.tv_piece_name));
        assertEquals("APPLE", cellText(table, 0, R.id.et_name));
        // The detail screen shows the stored line price as saved.
        assertEquals("10.00", cellText(table, 0, R.id.et_price3));

        type(detail, table, 0, R.id.et_price, "6");
        // Price 6 on weight 2 gives 12.
        assertEquals("总金额：12", text(detail, R.id.tv_total_money));
        click(detail, R.id.iv_save);
        toast("保存成功");
        List<PieceBean> saved = pieces();
        // Saving from the detail screen updates the task: the account still has one task, now with
        // price 6 and total 12.
        assertEquals(1, saved.size());
        assertEquals("6", saved.get(0).getList().get(0).getPrice());
        assertEquals("12", saved.get(0).getTotal_price());

        // menu is opened again before each item, and each click takes a fresh popup.
        PopupWindow menu = menu(detail);
        click(detail, menu.getContentView().findViewById(R.id.tv_pop_share));
        toast(WECHAT_MISSING);
        // Reset so that the next toast wait cannot be satisfied by this toast.
        ShadowToast.reset();
        // the gallery: Robolectric's media store, writing into this stream
        ByteArrayOutputStream gallery = new ByteArrayOutputStream();
        // Fixing the insert id lets the stream registered for the image URI receive the bytes the
        // save writes.
        shadowOf(detail.getContentResolver()).setNextDatabaseIdForInserts(0);
        shadowOf(detail.getContentResolver()).registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), gallery);
        click(detail, menu(detail).getContentView().findViewById(R.id.tv_pop_save));
        toast("图片保存成功，请在您的手机相册中查看。");
        // The gallery stream must have received image bytes.
        assertTrue(gallery.size() > 0);
        ShadowToast.reset();
        click(detail, menu(detail).getContentView().findViewById(R.id.tv_pop_share_excel));
        toast(WECHAT_MISSING);
        // The spreadsheet is written to the cache directory under the task's title.
        File excel = new File(RuntimeEnvironment.getApplication().getCacheDir(), "CRATE.xlsx");
        assertTrue(excel.length() > 0);
        click(detail, menu(detail).getContentView().findViewById(R.id.tv_pop_del));
        assertEquals("是否确认删除该任务？", dialogText(R.id.tv_desc));
        tap(detail, R.id.tv_confirm);
        toast("删除成功");
        // After the delete is confirmed, the backend holds no task for this account.
        assertEquals(0, TestBackend.server().pieceCount("13400000007"));
    }

    private static PopupWindow menu(Activity detail) {
        // Clicks the title bar's right icon and returns the latest popup, taken to be its menu.
        click(detail, ((TitleNavBar) detail.findViewById(R.id.titleBar)).getRightIv());
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
