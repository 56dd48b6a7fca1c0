/*
 * Drives the two recognition routes into an offer: a table picture passed through the album and
 * the picture editor and read after upload, and pasted text split into columns. picture draws a
 * real PNG so there is text to read, and fromPicture feeds it through the start screen's activity
 * results. The tests then check the started Intent, the resulting OfferAutoCreateActivity, the
 * column limits and the saved offer.
 */
package com.melterio.calculator.piece.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.melterio.calculator.piece.R;
import com.melterio.calculator.piece.TestBackend;
import com.melterio.calculator.piece.dto.OfferBean;
import com.melterio.calculator.piece.network.ServiceTestBase;
import com.melterio.calculator.piece.view.activity.task.NewOfferOneActivity;
import com.melterio.calculator.piece.view.activity.task.OfferAutoCreateActivity;
import com.melterio.calculator.piece.view.activity.task.OfferTextDiscernActivity;
import com.vachel.editor.PictureEditActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;

import javax.imageio.ImageIO;

/** Offers from a table picture and from pasted text, from the home screen's 新建报价. */
public class OfferRecognitionJobsTest extends OfferSteps {

    /** A picture of a table, drawn with java.awt (Robolectric's Canvas draws no glyphs), as a file. */
    private static Uri picture(int width, String[][] rows) throws IOException {
        // The height is a 50 px margin plus 110 px per row; row r's text baseline sits at 100 +
        // 110·r, e.g. 100 and 210 for two rows.
        BufferedImage image = new BufferedImage(width, 50 + 110 * rows.length, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.BLACK);
        g.setFont(new Font("DejaVu Sans", Font.PLAIN, 64));
        for (int r = 0; r < rows.length; r++) {
            for (int c = 0; c < rows[r].length; c++) {
                // Tables with more than two columns step 130 px per column and the rest step 520
                // px, so two columns land at x 40 and 560 in a 900 px image, and 22 columns reach
                // x 2770 in 3000.
                g.drawString(rows[r][c], 40 + c * (rows[r].length > 2 ? 130 : 520), 100 + r * 110);
            }
        }
        g.dispose();
        // The image goes to a temp file, and its Uri is handed to the app as the album's choice.
        File file = File.createTempFile("table", ".png");
        ImageIO.write(image, "png", file);
        return Uri.fromFile(file);
    }

    /** 表格识别: the album hands back the picture, the editor hands it on, and it is uploaded and read. */
    private static NewOfferOneActivity fromPicture(Uri picture) {
        NewOfferOneActivity one = newOffer();
        tap(one, R.id.tv_offer_type_2);
        // tv_offer_type_2 starts an ACTION_PICK album request, which is answered here as if the
        // picture had been chosen.
        Intent album = shadowOf(one).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, album.getAction());
        shadowOf(one).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picture));
        Intent edit = started(one, PictureEditActivity.class);
        assertEquals(picture, edit.getParcelableExtra("image_uri"));
        PictureEditActivity editor = Robolectric.buildActivity(PictureEditActivity.class, edit).setup().get();
        // Toasts are cleared before the editor's result is returned, so the wait below sees only a
        // toast from the recognition.
        ShadowToast.reset();
        shadowOf(one).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        // Each poll moves the clock on so timed work can run; the wait ends on either outcome, a
        // started activity or a refusal toast, and the caller checks which.
        TestBackend.until(() -> {
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
            return shadowOf(one).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null;
        });
        return one;
    }

    @Test
    public void aTablePictureBecomesAnOfferWhoseCellsAreEditedSwitchedAndSaved() throws IOException {
        ServiceTestBase.register("13300000011");
        addFormula("乘二", "价格×2");
        NewOfferOneActivity one = fromPicture(picture(900, new String[][]{{"APPLE", "120"}, {"LEMON", "45"}}));
        Intent next = started(one, OfferAutoCreateActivity.class);
        // Type 2 marks a table offer, and the recognised cells arrive as a JSON array of rows.
        assertEquals(2, next.getIntExtra("type", 0));
        assertEquals("[[\"APPLE\",\"120\"],[\"LEMON\",\"45\"]]", next.getStringExtra("data"));
        OfferAutoCreateActivity auto = open(OfferAutoCreateActivity.class, next);
        // For picture offers, tv_add_name reads 查看原图.
        assertEquals("查看原图", text(auto, R.id.tv_add_name));
        chooseFormula(auto);
        RecyclerView table = list(auto, R.id.recyclerView);
        // With 价格×2, 120 becomes 240.000.
        assertEquals("240.000", text(row(table, 0, R.id.tv_1)));

        // Adding after row 2 gives four rows, and removing row 3 gives three again.
        tap(row(table, 2, R.id.iv_add));
        assertEquals(4, count(table));
        tap(row(table, 3, R.id.iv_sub));
        assertEquals(3, count(table));
        type(row(table, 1, R.id.et_1), "50");
        // Typing 50 reprices row 1 to 100.000.
        assertEquals("100.000", text(row(table, 1, R.id.tv_1)));
        // Tapping the result swaps the row's fields: the edit field now holds 240.000 and the
        // result shows the original 120.
        tap(row(table, 0, R.id.tv_1));
        assertEquals("240.000", text(row(table, 0, R.id.et_1)));
        assertEquals("120", text(row(table, 0, R.id.tv_1)));

        tap(auto, R.id.iv_save);
        name("图片报盘");
        toast("保存成功");
        OfferBean saved = offers().get(0);
        // The saved offer keeps type 2 and the image URL from the Intent; row 0's second cell is
        // saved as 240.000 after the swap, and row 1's as the typed 50.
        assertEquals(2, saved.getType());
        assertEquals(next.getStringExtra("imageUrl"), saved.getImgurl());
        assertEquals("240.000", saved.getList().get(0).get(1).getProduct());
        assertEquals("50", saved.getList().get(1).get(1).getProduct());
    }

    @Test
    public void aPictureOfMoreThanTwentyColumnsIsRefused() throws IOException {
        ServiceTestBase.register("13300000012");
        // Twenty-two numeric cells in a single row go past the twenty-column limit.
        String[] cells = new String[22];
        for (int i = 0; i < cells.length; i++) {
            cells[i] = String.valueOf(10 + i);
        }
        NewOfferOneActivity one = fromPicture(picture(3000, new String[][]{cells}));
        toast("图片的列数太多无法识别, 请您重新截取图片！");
        // No activity is started for the refused picture.
        assertNull(shadowOf(one).getNextStartedActivity());
    }

    @Test
    public void pastedTextBecomesATextOfferAndEmptyOrTooWideTextIsRefused() {
        ServiceTestBase.register("13300000013");
        addFormula("乘二", "价格×2");
        NewOfferOneActivity one = newOffer();
        tap(one, R.id.tv_offer_type_3);
        OfferTextDiscernActivity paste = follow(one, OfferTextDiscernActivity.class);
        // Whitespace-only text is refused as empty.
        type(paste.findViewById(R.id.et_content), "  ");
        tap(paste, R.id.tv_confirm);
        toast("请输入内容");
        // Twenty-one numbers joined by two spaces make too many columns.
        type(paste.findViewById(R.id.et_content), String.join("  ", "1 2 3 4 5 6 7 8 9 10 11 12 13 14 15 16 17 18 19 20 21".split(" ")));
        tap(paste, R.id.tv_confirm);
        toast("列数太多无法识别, 请您重新选取文字！");

        // Two spaces split each line into a name column and a price column, giving two rows.
        String text = "APPLE  12\nPEAR  3.5";
        type(paste.findViewById(R.id.et_content), text);
        tap(paste, R.id.tv_confirm);
        // Waits until the text has produced a started activity before following it.
        TestBackend.until(() -> shadowOf(paste).peekNextStartedActivity() != null);
        OfferAutoCreateActivity auto = follow(paste, OfferAutoCreateActivity.class);
        assertEquals("报盘计算-文本识别", text(auto, R.id.tv_nav_title));
        chooseFormula(auto);
        // With 价格×2, PEAR's 3.5 becomes 7.000.
        assertEquals("7.000", text(row(list(auto, R.id.recyclerView), 1, R.id.tv_1)));
        tap(auto, R.id.iv_save);
        name("文本报盘");
        toast("保存成功");
        OfferBean saved = offers().get(0);
        // Text offers are saved as type 3 and keep the pasted text exactly.
        assertEquals(3, saved.getType());
        assertEquals(text, saved.getText_content());
        assertEquals("3.5", saved.getList().get(1).get(1).getProduct());
        assertEquals(1, TestBackend.server().offerCount("13300000013"));
    }
}
