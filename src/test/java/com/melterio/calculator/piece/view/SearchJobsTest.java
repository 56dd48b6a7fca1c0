/*
 * Drives the price search end to end from the home screen. Each test registers a VIP user and
 * saves two tasks with one product each through the service. It then opens HomeActivity, waits for
 * both rows and follows the intent started by the search entry into SearchPieceActivity. Steps
 * type a keyword, wait with TestBackend.until for the candidate, result or history lists to
 * change, and read row texts from lists laid out at a fixed size. Each test uses its own mobile
 * and tag, so typed names match only its own tasks. The home and search fields carry screens
 * across steps.
 */
package com.melterio.calculator.piece.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melterio.calculator.piece.R;
import com.melterio.calculator.piece.TestBackend;
import com.melterio.calculator.piece.adapter.PieceListAdapter;
import com.melterio.calculator.piece.dto.PieceBean;
import com.melterio.calculator.piece.network.NetworkMaster;
import com.melterio.calculator.piece.network.ServiceTestBase;
import com.melterio.calculator.piece.network.networkframe.bean.BaseResp;
import com.melterio.calculator.piece.network.networkframe.net.HttpsUtil;
import com.melterio.calculator.piece.network.service.CommonService;
import com.melterio.calculator.piece.network.utils.StoreUtils;
import com.melterio.calculator.piece.view.activity.HomeActivity;
import com.melterio.calculator.piece.view.activity.task.PieceDetailActivity;
import com.melterio.calculator.piece.view.activity.task.SearchPieceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The price search as a user runs it: from the home screen's 搜索拼单 against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

    /**
     * Set by openSearch. reopen starts a new search from this same home screen.
     */
    private HomeActivity home;
    /**
     * Replaced by reopen with a fresh SearchPieceActivity once the old one is finished.
     */
    private SearchPieceActivity search;

    @Before
    public void setUp() {
        TestBackend.server();
        // Clears what StoreUtils saved in an earlier test before this one registers a user.
        StoreUtils.clear();
    }

    /** A VIP user with two saved pieces, the home screen, and the search opened from it. */
    private void openSearch(String mobile, String tag) {
        ServiceTestBase.register(mobile);
        TestBackend.server().makeVip(mobile, "2099-12-31");
        // The two prices, 8 and 3.5, differ, so each sort direction has a clear first row. Both
        // product names start with 榴莲 plus the tag, so typing that prefix suggests both.
        addPiece("任务甲" + tag, "榴莲" + tag + "甲", "8");
        addPiece("任务乙" + tag, "榴莲" + tag + "乙", "3.5");
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestBackend.versionChecked();
        // Waits for the home list to hold both saved tasks before the search entry is tapped.
        TestBackend.until(() -> ((RecyclerView) home.findViewById(R.id.mRecyclerView)).getAdapter().getItemCount() >= 2);
        MemberJobsTest.tap(home.findViewById(R.id.tv_search_piece));
        // This follow reads the started intent at once, with no polling.
        search = (SearchPieceActivity) follow(home);
    }

    private static void addPiece(String title, String product, String price) {
        Map<String, Object> p = HttpsUtil.getCommonPostRequest();
        // The request uses id 0, type 1 and the app's APP_TYPE. list is a JSON array string
        // holding one row with count 2, weight 10 and the given price.
        p.put("id", 0);
        p.put("title", title);
        p.put("type", 1);
        p.put("app_type", CommonService.APP_TYPE);
        p.put("list", "[{\"product\":\"" + product + "\",\"count\":\"2\",\"weight\":\"10\",\"price\":\"" + price + "\"}]");
        TestBackend.Answer<BaseResp<Object>> a = TestBackend.call(cb -> NetworkMaster.getInstance().getCommonService().addPiece(p, cb));
        // Any code other than 1 fails here, before any screen opens.
        assertEquals(1, a.data.getCode());
    }

    private static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Builds whatever class the intent names. Unlike PieceSteps.follow, it neither checks the
        // class nor idles, so callers wait with TestBackend.until.
        return Robolectric.buildActivity(classOf(next), next).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // A class that the intent names but the classpath lacks becomes an AssertionError, so
            // the test fails instead of dealing with a checked exception.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private void type(String text) {
        ((EditText) search.findViewById(R.id.et_search_view_key)).setText(text);
    }

    private RecyclerView list(int id) {
        return search.findViewById(id);
    }

    /** The view of a row of a list, laid out as the screen shows it. */
    private View cell(int listId, int pos, int viewId) {
        RecyclerView rv = list(listId);
        // A fixed 1080 by 1920 measure and layout binds the visible rows, so a small pos has a
        // holder. An unbound pos would give null and throw.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(viewId);
    }

    private String text(int listId, int pos, int viewId) {
        return ((TextView) cell(listId, pos, viewId)).getText().toString();
    }

    private PieceBean homeRow(int pos) {
        // Reads the bean behind a home row through PieceListAdapter. The detail test expects the
        // task saved last at row 0.
        return ((PieceListAdapter) ((RecyclerView) home.findViewById(R.id.mRecyclerView)).getAdapter()).getItem(pos);
    }

    private GridView history() {
        return search.findViewById(R.id.gv_history);
    }

    /** The price header, then the table the search answers with. */
    private void sortByPrice() {
        // Keeps the adapter in place before the tap. The wait ends when the result list holds a
        // different adapter, because sorting keeps the count at 2 and a count check could not
        // tell.
        RecyclerView.Adapter<?> shown = list(R.id.rv_result).getAdapter();
        search.findViewById(R.id.tv_header_2).performClick();
        TestBackend.until(() -> list(R.id.rv_result).getAdapter() != shown);
    }

    @Test
    public void namesAreSuggestedCheckedSearchedAndOrdered() {
        openSearch("13500000101", "1350101");
        type("榴莲1350101");
        // Both saved products start with the typed text, so two candidates are expected. The next
        // assertion expects the 乙 product first, numbered 1、.
        TestBackend.until(() -> list(R.id.rv_candidate).getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_candidate).getVisibility());
        assertEquals("1、榴莲1350101乙", text(R.id.rv_candidate, 0, R.id.tv_name));

        // one name checked: only its rows
        cell(R.id.rv_candidate, 1, R.id.tv_name).performClick();
        // Candidate row 1, the 甲 product, was tapped before confirm, so only it is searched and
        // one result row comes back.
        search.findViewById(R.id.tv_confirm).performClick();
        TestBackend.until(() -> search.findViewById(R.id.ll_result).getVisibility() == View.VISIBLE);
        assertEquals(1, list(R.id.rv_result).getAdapter().getItemCount());
        assertEquals("榴莲1350101甲", text(R.id.rv_result, 0, R.id.tv_1));

        // all checked, then ordered by price up and down
        search.findViewById(R.id.iv_search_view_clear).performClick();
        // The clear button emptied the box, so typing again fetches the candidates anew.
        type("榴莲1350101");
        TestBackend.until(() -> list(R.id.rv_candidate).getAdapter().getItemCount() == 2);
        search.findViewById(R.id.tv_all_check).performClick();
        // The checked state is read from the resource id the ImageView's drawable was created
        // from.
        assertEquals(R.mipmap.ic_checked_2, shadowOf(((ImageView) search.findViewById(R.id.iv_all_check)).getDrawable()).getCreatedFromResId());
        search.findViewById(R.id.tv_confirm).performClick();
        TestBackend.until(() -> list(R.id.rv_result).getAdapter().getItemCount() == 2);
        // The first tap on the price header sorts upward: 3.5 comes first and the header reads
        // 单价↑. The second tap reverses the order, so the 8 row and its task 任务甲 come first.
        sortByPrice();
        assertEquals("3.5", text(R.id.rv_result, 0, R.id.tv_2));
        assertEquals("单价↑", ((TextView) search.findViewById(R.id.tv_header_2)).getText().toString());
        sortByPrice();
        assertEquals("8", text(R.id.rv_result, 0, R.id.tv_2));
        assertEquals("任务甲1350101", text(R.id.rv_result, 0, R.id.tv_0));
    }

    /** Back to home and into the search again, its one saved keyword listed. */
    private void reopen() {
        // The new screen's history must list one keyword, the one saved before reopen.
        search.finish();
        MemberJobsTest.tap(home.findViewById(R.id.tv_search_piece));
        search = (SearchPieceActivity) follow(home);
        TestBackend.until(() -> history().getAdapter().getCount() == 1);
    }

    @Test
    public void keywordsAreSavedUsedAndCleared() {
        openSearch("13500000102", "1350102");
        type("榴莲1350102乙");
        search.findViewById(R.id.tv_confirm).performClick();
        // Confirming a typed keyword stores it, and the grid lists it as its only item.
        TestBackend.until(() -> history().getAdapter().getCount() == 1);
        assertEquals("榴莲1350102乙", history().getAdapter().getItem(0));

        // the saved keyword searches again on a tap, from a fresh screen
        reopen();
        // A null view at position 0 still runs the grid's item listener, so the saved keyword
        // searches without any typing.
        history().performItemClick(null, 0, 0);
        TestBackend.until(() -> search.findViewById(R.id.ll_result).getVisibility() == View.VISIBLE
                && list(R.id.rv_result).getAdapter().getItemCount() == 1);
        // Only the 乙 product matches that keyword, so its one row shows the 3.5 price.
        assertEquals("3.5", text(R.id.rv_result, 0, R.id.tv_2));
        search.findViewById(R.id.iv_search_view_clear).performClick();
        // With the box cleared, the history section shows again.
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_history).getVisibility());

        reopen();
        // Clearing history must empty the grid; the wait fails if the saved keyword stays.
        search.findViewById(R.id.tv_clear_history).performClick();
        TestBackend.until(() -> history().getAdapter().getCount() == 0);
    }

    @Test
    public void aResultOpensItsTaskAndASavedEditComesBackToTheSearch() {
        openSearch("13500000103", "1350103");
        // The home list puts the task saved second, 任务乙, at row 0.
        assertEquals("任务乙1350103", homeRow(0).getTitle());
        type("榴莲1350103甲");
        search.findViewById(R.id.tv_confirm).performClick();
        // The result adapter can still be null right after confirm, so the null check comes before
        // the count.
        TestBackend.until(() -> list(R.id.rv_result).getAdapter() != null && list(R.id.rv_result).getAdapter().getItemCount() == 1);
        RecyclerView.Adapter<?> shown = list(R.id.rv_result).getAdapter();
        // Tapping a result's task cell starts PieceDetailActivity with formSearch set. The next
        // lines check that extra and build the screen by hand.
        cell(R.id.rv_result, 0, R.id.tv_0).performClick();
        Intent next = shadowOf(search).getNextStartedActivity();
        assertTrue(next.getBooleanExtra("formSearch", false));
        PieceDetailActivity detail = Robolectric.buildActivity(PieceDetailActivity.class, next).setup().get();
        ((EditText) detail.findViewById(R.id.tv_remark)).setText("改过1350103");
        detail.findViewById(R.id.iv_save).performClick();
        // Saving must finish the detail screen, toast 保存成功 and start nothing else. The search then
        // asks again, which shows as a new result adapter.
        TestBackend.until(detail::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(detail).getNextStartedActivity() == null);
        // back on the search, which asks again
        TestBackend.until(() -> list(R.id.rv_result).getAdapter() != shown);
        assertFalse(search.isFinishing());
        // the home list keeps its own rows, the edited one as saved
        TestBackend.until(() -> "改过1350103".equals(homeRow(1).getRemark()));
        assertEquals("任务乙1350103", homeRow(0).getTitle());
        assertEquals("任务甲1350103", homeRow(1).getTitle());
    }

    @Test
    public void anEmptyKeywordAndANameWithNoMatch() {
        openSearch("13500000104", "1350104");
        // Confirming an empty box only toasts 请输入品名, read right after the click without any wait.
        search.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请输入品名", ShadowToast.getTextOfLatestToast());

        type("无此品名1350104");
        // A name with no saved product still shows the candidate section. Confirming it shows the
        // result section empty and toasts 没有找到相关单价.
        TestBackend.until(() -> search.findViewById(R.id.ll_candidate).getVisibility() == View.VISIBLE);
        search.findViewById(R.id.tv_confirm).performClick();
        TestBackend.until(() -> "没有找到相关单价".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_result).getVisibility());
        assertEquals(0, list(R.id.rv_result).getAdapter().getItemCount());
    }
}
