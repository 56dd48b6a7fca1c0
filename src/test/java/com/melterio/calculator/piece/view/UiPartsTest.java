/*
 * Drives the app's list adapter, delete-confirm dialog, formula keypad and screen start-up under
 * Robolectric, against the backend that TestBackend provides. Lists are hosted in a plain
 * Activity, and the helpers lay them out by hand because nothing draws frames, so rows exist only
 * after a layout pass. The delete test adds a task through CommonService and then reads the
 * server's list back after each dialog choice. The last test relies on screens that are already
 * running being finished when later ones start.
 */
package com.melterio.calculator.piece.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melterio.calculator.piece.R;
import com.melterio.calculator.piece.TestBackend;
import com.melterio.calculator.piece.adapter.PieceListAdapter;
import com.melterio.calculator.piece.dto.PieceBean;
import com.melterio.calculator.piece.network.ConfigStorage;
import com.melterio.calculator.piece.network.NetworkMaster;
import com.melterio.calculator.piece.network.ServiceTestBase;
import com.melterio.calculator.piece.network.networkframe.bean.BaseResp;
import com.melterio.calculator.piece.network.networkframe.net.HttpsUtil;
import com.melterio.calculator.piece.network.service.CommonService;
import com.melterio.calculator.piece.utils.FormulaUtil;
import com.melterio.calculator.piece.view.activity.HomeActivity;
import com.melterio.calculator.piece.view.activity.LoginActivity;
import com.melterio.calculator.piece.view.activity.PhotoViewActivity;
import com.melterio.calculator.piece.view.widgets.dialog.FormulaDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UiPartsTest {

    private Activity host;

    @Before
    public void setUp() {
        TestBackend.server();
        // A bare Activity taken through its whole start-up gives a window, so content views report
        // isShown() and dialogs can be shown from it.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static PieceBean piece(String title) {
        PieceBean bean = new PieceBean();
        bean.setTitle(title);
        return bean;
    }

    /** A list as the task lists hold it, laid out in the host screen. */
    private RecyclerView list(PieceListAdapter adapter) {
        RecyclerView rv = new RecyclerView(host);
        rv.setLayoutManager(new LinearLayoutManager(host));
        // Attaching the list to the window makes isShown() meaningful for the empty view, which
        // stays false on a detached view tree.
        host.setContentView(rv);
        adapter.bindToRecyclerView(rv);
        // Without this pass no view holders exist, and cell() would get null for every position.
        layout(rv);
        return rv;
    }

    private static void layout(View view) {
        // A fixed exact 1080×1920 area, so all three rows of the first test are laid out at once.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    private static View cell(RecyclerView rv, int position, int id) {
        // Throws NullPointerException if the position has not been laid out since the last data
        // change, which is why the tests call layout() after every change.
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void aListShowsItsEmptyViewUntilRowsCome_andARowClickReportsItsCurrentPosition() {
        PieceListAdapter adapter = new PieceListAdapter(host, new ArrayList<>());
        RecyclerView rv = list(adapter);
        View empty = View.inflate(host, R.layout.layout_empty, null);
        adapter.setEmptyView(empty);
        // The empty view becomes the single child of the list until data arrives, hence the child
        // count of 1.
        layout(rv);
        assertEquals(1, rv.getChildCount());
        assertTrue(empty.isShown());

        adapter.setNewData(new ArrayList<>(Arrays.asList(piece("甲"), piece("乙"), piece("丙"))));
        layout(rv);
        assertFalse(empty.isShown());
        assertEquals(3, rv.getChildCount());
        assertEquals("乙", ((TextView) cell(rv, 1, R.id.tv_title)).getText().toString());

        List<Integer> clicked = new ArrayList<>();
        adapter.setOnItemClickListener((view, position) -> clicked.add(position));
        // Clicks 丙 at position 2. After remove(0), 丙 sits at position 1 and is clicked again, so
        // [2, 1] shows the listener gets the current position, not the one the row was bound with.
        cell(rv, 2, R.id.layout_content).performClick();
        adapter.remove(0);
        layout(rv);
        cell(rv, 1, R.id.layout_content).performClick();
        assertEquals(Arrays.asList(2, 1), clicked);
    }

    @Test
    public void deletingATaskAsksFirst_cancelKeepsTheRowAndConfirmDeletesItOnTheServer() {
        ServiceTestBase.register("13940000001");
        CommonService service = NetworkMaster.getInstance().getCommonService();
        Map<String, Object> params = HttpsUtil.getCommonPostRequest();
        params.put("title", "件套甲");
        params.put("type", 1);
        params.put("app_type", CommonService.APP_TYPE);
        params.put("list", "[{\"product\":\"苹果\",\"weight\":\"10\",\"price\":\"3\"}]");
        TestBackend.call(cb -> service.addPiece(params, cb));
        List<PieceBean> saved = saved(service);
        assertEquals(1, saved.size());
        PieceListAdapter adapter = new PieceListAdapter(host, new ArrayList<>(saved));
        RecyclerView rv = list(adapter);

        // The delete button only opens a dialog; nothing is sent until the user confirms.
        cell(rv, 0, R.id.btnDelete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, saved(service).size());
        assertEquals(1, adapter.getData().size());

        cell(rv, 0, R.id.btnDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // The deletion completes asynchronously, so this waits for the adapter to drop the row
        // before the server is asked again.
        TestBackend.until(() -> adapter.getData().isEmpty());
        assertTrue(saved(service).isEmpty());
    }

    private static List<PieceBean> saved(CommonService service) {
        String token = ConfigStorage.getInstance().getToken();
        // The token is read at call time, so the list belongs to whichever account registered
        // last. Page 1 with 10 rows and a null keyword covers the single task added here.
        return TestBackend.<BaseResp<List<PieceBean>>>call(cb -> service.getPieceList(token, 1, 10, null, cb)).data.getData();
    }

    @Test
    public void formulaKeysBuildAFormulaThatSaveHandsOnAndFormulaUtilEvaluates() {
        FormulaDialog formula = new FormulaDialog(host);
        List<String> saved = new ArrayList<>();
        formula.setOnSaveClickListener(saved::add);
        formula.showDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Keys give ( 价格 + 1 . 5 汇率, then delete removes the whole 汇率 token, then ) × 汇率, giving
        // the string asserted below.
        for (int key : new int[]{R.id.tv_key_left, R.id.tv_key_price, R.id.tv_key_add, R.id.tv_key_1,
                R.id.tv_key_dot, R.id.tv_key_5, R.id.tv_key_rate, R.id.tv_key_delete, R.id.tv_key_right,
                R.id.tv_key_mul, R.id.tv_key_rate}) {
            dialog.findViewById(key).performClick();
        }
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals(Arrays.asList("(价格+1.5)×汇率"), saved);
        // With 2 as the price and 3 as the rate: (2 + 1.5) × 3 = 10.5. The reverse order would
        // give (3 + 1.5) × 2 = 9, so this also pins down the argument order.
        assertEquals("10.5", FormulaUtil.get().doCalc("2", "3", saved.get(0)));
        // Confirm hands the formula on but leaves the dialog open; only cancel closes it, and it
        // does not save a second time.
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.tv_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, saved.size());
    }

    @Test
    public void openingLoginClosesEveryOtherScreen_andOpeningHomeClosesLogin() {
        Activity photo = Robolectric.buildActivity(PhotoViewActivity.class).setup().get();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Starting the login screen finished the photo screen that was already running.
        assertTrue(photo.isFinishing());
        assertFalse(login.isFinishing());

        // A signed-up account lets the home screen start, and starting it finishes the login
        // screen.
        ServiceTestBase.register("13940000002");
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(login.isFinishing());
        assertFalse(home.isFinishing());
    }
}
