/*
 * Tests the piece table on the manual create screen and the helpers behind it. open registers a
 * user and builds PieceCreateActivity. Every click or typed cell is followed by a main-looper idle
 * and a full measure and layout, so the table's inner RecyclerView binds the rows the test reaches
 * by position. The totals, refresh and ratio tests read back footer texts and each row's derived
 * cells. The last two tests need no screen: one round-trips recognised rows through
 * OfferAutoDataUtils, the other fills a SavePieceLayout from a SavePieceImgDto.
 */
package com.melterio.calculator.piece.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melterio.calculator.piece.R;
import com.melterio.calculator.piece.TestBackend;
import com.melterio.calculator.piece.dto.OfferAddBean;
import com.melterio.calculator.piece.dto.PieceAddBean;
import com.melterio.calculator.piece.dto.SavePieceImgDto;
import com.melterio.calculator.piece.network.ServiceTestBase;
import com.melterio.calculator.piece.utils.OfferAutoDataUtils;
import com.melterio.calculator.piece.view.activity.task.PieceCreateActivity;
import com.melterio.calculator.piece.view.widgets.SavePieceLayout;
import com.melterio.calculator.piece.view.widgets.hrecyclerview.PieceRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class TablesTest {

    /**
     * Set by open; each test opens its own screen with its own mobile.
     */
    private Activity screen;
    /**
     * The table widget. getData() is its row list, while rows() finds the RecyclerView inside it
     * for view holders.
     */
    private PieceRecyclerView table;

    /** A new manual piece task, opened by a registered user. */
    private void open(String mobile) {
        // This class has no @Before, so open does all the setup each test needs, calling
        // TestBackend.server() before register.
        TestBackend.server();
        ServiceTestBase.register(mobile);
        screen = Robolectric.buildActivity(PieceCreateActivity.class).setup().get();
        table = screen.findViewById(R.id.recyclerView);
        idle();
    }

    private void idle() {
        // Runs only the tasks already due. Unlike PieceSteps.idle it does not advance the clock,
        // so delayed posts stay queued.
        shadowOf(Looper.getMainLooper()).idle();
        View decor = screen.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, decor.getWidth(), decor.getHeight());
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    /**
     * Depth-first search for the first RecyclerView under view, since PieceRecyclerView wraps the
     * one holding the rows. Returns null when there is none.
     */
    private static RecyclerView rows(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = rows(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /**
     * setText fires the cell's watchers, then idle lays out the totals and derived cells. The row
     * must be bound, or its view holder is null.
     */
    private void type(int row, int id, String text) {
        ((TextView) rows(table).findViewHolderForAdapterPosition(row).itemView.findViewById(id)).setText(text);
        idle();
    }

    private String shown(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theFooterAddsAndRemovesRowsButKeepsOne() {
        open("13950000001");
        // A new screen starts with four rows. One iv_add makes five, and five iv_sub taps bring
        // the count only down to 1, so the last row is never removed.
        assertEquals(4, table.getData().size());
        click(R.id.iv_add);
        assertEquals(5, table.getData().size());
        for (int i = 0; i < 5; i++) {
            click(R.id.iv_sub);
        }
        assertEquals(1, table.getData().size());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_save).getVisibility());
    }

    @Test
    public void totalsFollowWhatIsTypedIntoTheRows() {
        open("13950000002");
        click(R.id.iv_check);
        type(0, R.id.et_count, "2");
        type(0, R.id.et_weight, "2.5");
        type(0, R.id.et_price, "4");
        type(1, R.id.et_count, "3");
        type(1, R.id.et_weight, "1.5");
        type(1, R.id.et_price, "6");
        type(2, R.id.et_weight, "1");
        // Row 0's amount is 2.5 × 4 = 10.00. Counts are 2 + 3 = 5, weights 2.5 + 1.5 + 1 = 5, and
        // money is 10 + 1.5 × 6 = 19. Row 2 has a weight but no price, so the mean is 19 / (2.5 +
        // 1.5) = 4.75, not 19 / 5.
        assertEquals("10.00", ((TextView) rows(table).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.et_price3)).getText().toString());
        assertEquals("总件数：5", shown(R.id.tv_total));
        assertEquals("总重量：5", shown(R.id.tv_total_weight));
        assertEquals("总金额：19", shown(R.id.tv_total_money));
        // the mean price is spread over the priced rows only
        assertEquals("平均价格：4.75", shown(R.id.tv_mean_price));
    }

    @Test
    public void aWholeTableRefreshWhileARowNameHasTheFocusKeepsTheRowsAndTotals() {
        open("13950000003");
        type(0, R.id.et_weight, "2");
        type(0, R.id.et_price, "3");
        TextView name = rows(table).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.et_name);
        // The name keeps the focus while its text is set and iv_check3 refreshes the whole table.
        // The data must still hold 4 rows and the typed name, with money 2 × 3 = 6.
        name.requestFocus();
        name.setText("苹果");
        click(R.id.iv_check3);
        assertEquals(4, table.getData().size());
        assertEquals("苹果", table.getData().get(0).getProduct());
        assertEquals("总金额：6", shown(R.id.tv_total_money));
    }

    @Test
    @Config(qualifiers = "w400dp-h640dp")
    public void ratiosStayWithTheirRowsAfterTheRowsWereScrolledAway() {
        // The short screen makes the sixteen added rows push the first rows off, so their views
        // are recycled.
        open("13950000004");
        click(R.id.iv_check3);
        type(0, R.id.et_weight, "1");
        type(1, R.id.et_weight, "3");
        for (int i = 0; i < 16; i++) {
            click(R.id.iv_add);
        }
        // back up a little at a time, as a finger scrolls, so the views of the last rows show the first ones
        for (int i = 0; i < 30; i++) {
            rows(table).scrollBy(0, -50);
            idle();
        }
        // Row 0's weight becomes 2, and row 1 holds 3, so the ratios are 2 / 5 = 40.0% and 3 / 5 =
        // 60.0%. They are read after focus moves from row 0's weight to its price.
        type(0, R.id.et_weight, "2");
        rows(table).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.et_weight).requestFocus();
        rows(table).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.et_price).requestFocus();
        assertEquals("40.0%", ratio(0));
        assertEquals("60.0%", ratio(1));
    }

    private String ratio(int row) {
        // Reads the ratio text of a bound row, so the row must be on screen.
        return ((TextView) rows(table).findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tv_weight_ratio)).getText().toString();
    }

    @Test
    public void recognisedRowsConvertToTableRowsAndBack() {
        // The second recognised row has only two cells, the last one null. Converting back with 3
        // columns pads it to three with a further null.
        List<List<String>> recognised = Arrays.asList(Arrays.asList("苹果", "12", "3.5"), Arrays.asList("梨", null));
        List<List<String>> back = OfferAutoDataUtils.autoList2StringList(OfferAutoDataUtils.stringList2Auto(recognised), 3);
        assertEquals(Arrays.asList(Arrays.asList("苹果", "12", "3.5"), Arrays.asList("梨", null, null)), back);

        // The same rows go to add beans, back to auto rows and to add beans again. Each of the 2 ×
        // 3 cells must keep the product text of the string round trip.
        List<List<OfferAddBean>> saved = OfferAutoDataUtils.autoList2Add(OfferAutoDataUtils.stringList2Auto(recognised), 3);
        List<List<OfferAddBean>> again = OfferAutoDataUtils.autoList2Add(OfferAutoDataUtils.addList2AutoList(saved), 3);
        assertEquals(2, again.size());
        for (int r = 0; r < 2; r++) {
            for (int c = 0; c < 3; c++) {
                assertEquals(back.get(r).get(c), again.get(r).get(c).getProduct());
            }
        }
    }

    @Test
    public void theSaveLayoutShowsTheTaskItIsGiven() {
        PieceAddBean row = new PieceAddBean();
        row.setProduct("苹果");
        row.setCount("2");
        row.setWeight("2.5");
        row.setPrice("4");
        row.setLinePrice("10.00");
        SavePieceImgDto dto = new SavePieceImgDto();
        dto.title = "件套甲";
        dto.data = Arrays.asList(row);
        dto.mComWeights = new ArrayList<>(Arrays.asList(10, 20, 30, 40, 50, 60, 70));
        dto.isShowCount = true;
        dto.totalCount = "2";
        dto.totalWeight = "2.5";
        dto.totalMoney = "10.00";
        dto.price = "4";
        // Built from the application context without any activity; setData fills the views without
        // a layout pass.
        SavePieceLayout layout = new SavePieceLayout(RuntimeEnvironment.getApplication());
        layout.setData(dto);

        assertEquals("件套甲", ((TextView) layout.findViewById(R.id.save_tv_title)).getText().toString());
        ViewGroup tableView = layout.findViewById(R.id.save_ll_table);
        assertEquals(4, tableView.getChildCount()); // header and one row, each with its line
        assertEquals(Arrays.asList("序号", "品名", "件数", "重量", "单价", "金额"), cells((ViewGroup) tableView.getChildAt(0)));
        assertEquals(Arrays.asList("1", "苹果", "2", "2.5", "4", "10.00"), cells((ViewGroup) tableView.getChildAt(2)));
        assertEquals(130, ((ViewGroup) tableView.getChildAt(2)).getChildAt(3).getLayoutParams().width);
        assertEquals("总金额：10.00", ((TextView) layout.findViewById(R.id.save_tv_total_money)).getText().toString());
        // No remark was set, so save_tv_remark is GONE, and with this data save_ll_total_2 is GONE
        // too.
        assertEquals(View.GONE, layout.findViewById(R.id.save_ll_total_2).getVisibility());
        assertEquals(View.GONE, layout.findViewById(R.id.save_tv_remark).getVisibility());
    }

    private static List<String> cells(ViewGroup row) {
        // Reads every child of a table row as a TextView, in order; a child of another kind would
        // throw ClassCastException.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            texts.add(((TextView) row.getChildAt(i)).getText().toString());
        }
        return texts;
    }
}
