/*
 * Robolectric tests that build a task from a photo. picture draws a table into a temporary PNG,
 * and pick feeds it back to the new task screen through the album result and then the picture
 * editor. The recognition screens are then driven step by step: columns are assigned, rows trimmed
 * and priced, and the task is saved. Checks cover screen cells and the task the backend stored,
 * read through pieces(), with rows reduced to product:weight strings by rows.
 */
package com.melterio.calculator.piece.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.melterio.calculator.piece.R;
import com.melterio.calculator.piece.TestBackend;
import com.melterio.calculator.piece.dto.FastRecognizeBean;
import com.melterio.calculator.piece.dto.PieceAddBean;
import com.melterio.calculator.piece.dto.PieceBean;
import com.melterio.calculator.piece.view.activity.HomeActivity;
import com.melterio.calculator.piece.view.activity.RegisterActivity;
import com.melterio.calculator.piece.view.activity.task.NewPieceOneActivity;
import com.melterio.calculator.piece.view.activity.task.PieceAutoCreateActivity;
import com.melterio.calculator.piece.view.activity.task.PieceFastCreateActivity;
import com.melterio.calculator.piece.view.widgets.hrecyclerview.HRecyclerView;
import com.melterio.calculator.piece.view.widgets.hrecyclerview.HRecyclerView2;
import com.vachel.editor.PictureEditActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/** Jobs 56 and 65-68 (a simple table from a picture) and 57 and 69 (complex recognition). */
public class PieceRecognitionJobsTest extends PieceSteps {

    /**
     * A photo of a table, one row per line and cells split at "|", drawn with java.awt (Robolectric's
     * legacy Canvas draws no glyphs).
     */
    private static Uri picture(String... lines) throws IOException {
        // Height is 40 plus 110 per line; three lines give 900×370, with baselines at 100, 210 and
        // 320. No lines give a blank 900×40 image.
        BufferedImage image = new BufferedImage(900, 40 + 110 * lines.length, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.BLACK);
        // If the font is not installed, Java substitutes a default font.
        g.setFont(new Font("DejaVu Sans", Font.PLAIN, 64));
        for (int i = 0; i < lines.length; i++) {
            // split takes a regex, hence the escaped pipe; a line without a pipe is one cell, as
            // the complex recognition lines are. Columns sit 520 pixels apart from x 40.
            String[] cells = lines[i].split("\\|");
            for (int c = 0; c < cells.length; c++) {
                g.drawString(cells[c], 40 + 520 * c, 100 + 110 * i);
            }
        }
        g.dispose();
        // A temporary PNG in the system temp directory, returned as a file URI.
        File file = File.createTempFile("table", ".png");
        ImageIO.write(image, "png", file);
        return Uri.fromFile(file);
    }

    /** Picks the picture in the album and passes it through the picture editor, as the user does. */
    private static void pick(NewPieceOneActivity one, Uri picture) {
        // The screen must already have started an ACTION_PICK. Taking it from the queue and
        // answering it delivers the picture as the album result.
        Intent album = shadowOf(one).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, album.getAction());
        shadowOf(one).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picture));
        // The screen must then start the picture editor with the same URI under image_uri.
        Intent edit = next(one, PictureEditActivity.class);
        assertEquals(picture, edit.getParcelableExtra("image_uri"));
        // The real editor is set up, and its result code and intent are handed back as the result
        // of the edit request; the idle then runs what the screen posts.
        PictureEditActivity editor = Robolectric.buildActivity(PictureEditActivity.class, edit).setup().get();
        shadowOf(one).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        idle(one);
    }

    @Test
    public void aTablePictureIsMappedTrimmedPricedAndSaved() throws IOException {
        vip("13400000011");
        NewPieceOneActivity one = open(NewPieceOneActivity.class, null);
        click(one, R.id.tv_piece_type_2);
        pick(one, picture("APPLE|120", "LEMON|45", "MELON|30"));
        PieceAutoCreateActivity auto = follow(one, PieceAutoCreateActivity.class);
        HRecyclerView columns = auto.findViewById(R.id.mRecyclerView);

        click(auto, columns.getAllCheckView().get(0));
        click(auto, R.id.tv_next_step);
        // Column 0 holds names, so taking it as the weight column is refused with a toast; column
        // 1 is accepted next.
        toast("该列不是重量列，请重新选择");
        click(auto, columns.getAllCheckView().get(1));
        click(auto, R.id.tv_next_step);
        assertEquals("请您选择商品名称列", text(auto, R.id.tv_choose));
        click(auto, columns.getAllCheckView().get(0));
        click(auto, R.id.tv_next_step);
        // After the name column is chosen, the next button reads 跳过, and pressing it skips the
        // remaining step.
        assertEquals("跳过", text(auto, R.id.tv_next_step));
        click(auto, R.id.tv_next_step);
        HRecyclerView2 table = auto.findViewById(R.id.mRecyclerView_2);
        // The recognised table appears only once it becomes visible.
        TestBackend.until(() -> table.getVisibility() == View.VISIBLE);
        idle(auto);
        assertEquals(Arrays.asList("APPLE:120", "LEMON:45", "MELON:30"), rows(table.getData()));

        // Deleting row 2 leaves the first two rows in order.
        click(auto, cell(table, 2, R.id.iv_delete));
        assertEquals(Arrays.asList("APPLE:120", "LEMON:45"), rows(table.getData()));
        click(auto, R.id.tv_next_step);
        type(auto, table, 0, R.id.tv_3, "2");
        type(auto, table, 1, R.id.tv_3, "4");
        // Line price is weight × price: 120 × 2 = 240.00; 45 × 4 = 180, so the total is 420.
        assertEquals("240.00", cellText(table, 0, R.id.tv_5));
        assertEquals("总金额：420", text(auto, R.id.tv_total_money));
        // A long press on row 1's weight opens an edit dialog; 50 gives 50 × 4 = 200.00 and a
        // total of 240 + 200 = 440.
        cell(table, 1, R.id.tv_2).performLongClick();
        name(auto, "50");
        assertEquals("200.00", cellText(table, 1, R.id.tv_5));
        assertEquals("总金额：440", text(auto, R.id.tv_total_money));
        click(auto, R.id.tv_piece_name_quick);
        // The quick-name dialog is only inspected, then dismissed.
        assertEquals("新建", dialogText(R.id.tv_confirm));
        dialog().dismiss();
        click(auto, R.id.tv_next_step);
        name(auto, "SCAN1");
        toast("保存成功");
        next(auto, HomeActivity.class);
        PieceBean saved = pieces().get(0);
        assertEquals("SCAN1", saved.getTitle());
        assertEquals(2, saved.getType());
        // Type 2 is stored for this path, and the image URL lies under the test server, so the
        // picture was uploaded.
        assertTrue(saved.getImgurl().startsWith(TestBackend.server().url()));
        // The saved rows keep the trim and the edited weight 50.
        assertEquals(Arrays.asList("APPLE:120", "LEMON:50"), rows(saved.getList()));
        assertEquals("4", saved.getList().get(1).getPrice());
    }

    @Test
    public void aPictureWithNothingToReadIsRefused() throws IOException {
        vip("13400000012");
        NewPieceOneActivity one = open(NewPieceOneActivity.class, null);
        click(one, R.id.tv_piece_type_2);
        pick(one, picture());
        // A blank picture ends in this toast and opens no table.
        toast("识别失败，请重新上传");
    }

    @Test
    public void complexRecognitionNoticesFirstUseThenRowsAreTrimmedEditedAndSaved() throws IOException {
        vip("13400000013");
        NewPieceOneActivity one = open(NewPieceOneActivity.class, null);
        click(one, R.id.tv_piece_type_4);
        // the share ad's dialog may come up over the notice while the ad is fetched
        click(one, dialog("复杂识别功能可识别检疫证/报关单等非表格类型的图片").findViewById(R.id.tv_confirm));
        pick(one, picture("APPLE 120kg 3pcs", "LEMON 45kg 2pcs"));
        PieceFastCreateActivity fast = follow(one, PieceFastCreateActivity.class);
        HRecyclerView2 table = fast.findViewById(R.id.mRecyclerView_2);
        // Names and weights are read from the free text, and the count 3 from row 0.
        assertEquals(Arrays.asList("APPLE:120", "LEMON:45"), rows(table.getData()));
        assertEquals("3", table.getData().get(0).getCount());

        click(fast, cell(table, 1, R.id.iv_delete));
        click(fast, R.id.tv_next_step);
        type(fast, table, 0, R.id.tv_3, "2");
        // After row 1 is deleted and the next step taken, price 2 on weight 120 gives 240.
        assertEquals("总金额：240", text(fast, R.id.tv_total_money));
        click(fast, R.id.tv_next_step);
        name(fast, "FAST1");
        toast("保存成功");
        next(fast, HomeActivity.class);
        PieceBean saved = pieces().get(0);
        assertEquals("FAST1", saved.getTitle());
        // This path stores type 3 and keeps the count column switched on.
        assertEquals(3, saved.getType());
        assertEquals(Arrays.asList("APPLE:120"), rows(saved.getList()));
        assertEquals(1, saved.getShow_count());

        click(one, R.id.tv_piece_type_4);
        // On the second use the notice is not shown and the picker starts at once; peek leaves the
        // intent queued.
        assertEquals(Intent.ACTION_PICK, shadowOf(one).peekNextStartedActivity().getAction());
    }

    @Test
    public void aVisitorSavingRecognisedRowsIsOfferedRegistrationFirst() {
        visitor();
        // Opens the screen directly with one recognised row passed as the data extra, without the
        // picture steps.
        PieceAddBean row = new PieceAddBean();
        row.setProduct("APPLE");
        row.setWeight("120");
        FastRecognizeBean bean = new FastRecognizeBean();
        bean.setList(new ArrayList<>(Arrays.asList(row)));
        PieceFastCreateActivity fast = open(PieceFastCreateActivity.class, new Intent().putExtra("data", bean));
        click(fast, R.id.tv_next_step);
        click(fast, R.id.tv_next_step);
        name(fast, "VIS1");
        // Naming the task as a visitor raises the registration suggestion.
        assertEquals("建议您注册账号，这样如果更换手机也可登录账号查询已保存的数据和保存的预设名称", dialogText(R.id.tv_desc));
        tap(fast, R.id.tv_confirm);
        Intent register = next(fast, RegisterActivity.class);
        // Confirming starts registration with isSaveTask set.
        assertTrue(register.getBooleanExtra("isSaveTask", false));
    }

    private static List<String> rows(List<PieceAddBean> list) {
        // Reduces each row to product:weight, so list equality checks both contents and order.
        List<String> out = new ArrayList<>();
        for (PieceAddBean bean : list) {
            out.add(bean.getProduct() + ":" + bean.getWeight());
        }
        return out;
    }
}
