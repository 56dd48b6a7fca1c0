/*
 * Exercises recognition through the common service. Plain text comes back as rows of cells, an
 * uploaded picture is read back as a table, and a picture uploaded for OCR is recognised into
 * piece items. picture() draws a known two-row image so the expected cells are fixed. upload()
 * adapts a ServiceCallback to the UploadCallback the upload methods take, so ok() can wait on an
 * upload like any other call. Each upload must finish first, because the URL it returns is what
 * the next recognise request sends.
 */
package com.melterio.calculator.piece.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melterio.calculator.piece.dto.FastOrcUploadBean;
import com.melterio.calculator.piece.dto.FastRecognizeBean;
import com.melterio.calculator.piece.dto.PieceAddBean;
import com.melterio.calculator.piece.dto.UploadBean;
import com.melterio.calculator.piece.network.callback.ServiceCallback;
import com.melterio.calculator.piece.network.callback.UploadCallback;
import com.melterio.calculator.piece.network.networkframe.net.exception.ApiException;
import com.vachel.editor.util.BitmapManager;

import org.junit.Test;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

public class RecognitionServiceTest extends ServiceTestBase {

    /**
     * A photo of two table rows, drawn with java.awt (Robolectric's legacy Canvas draws no glyphs)
     * and held in BitmapManager under its path, as the picture editor leaves it.
     */
    private static String picture() throws IOException {
        // The image is 900 by 260 pixels. Rows are drawn at baselines 100 and 210 in 64-point
        // text, with names at x 40 and numbers at x 560, so the two columns stay well apart on
        // both lines.
        BufferedImage image = new BufferedImage(900, 260, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        // The whole canvas is painted white first, since a new TYPE_INT_RGB image starts black and
        // the black text would not show.
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 900, 260);
        g.setColor(Color.BLACK);
        g.setFont(new Font("DejaVu Sans", Font.PLAIN, 64));
        g.drawString("APPLE", 40, 100);
        g.drawString("120", 560, 100);
        g.drawString("LEMON", 40, 210);
        g.drawString("45", 560, 210);
        g.dispose();
        // Each call makes a file with a unique name, so the two picture tests never share a path.
        File file = File.createTempFile("ocr", ".png");
        ImageIO.write(image, "png", file);
        // The returned value is dropped; the call matters only for what BitmapManager keeps under
        // this path.
        BitmapManager.getInstance().get(file.getPath());
        return file.getPath();
    }

    /**
     * Progress is ignored; success and error pass straight to the wrapped callback, which is what
     * TestBackend.call waits on.
     */
    private static <T> UploadCallback<T> upload(ServiceCallback<T> cb) {
        return new UploadCallback<T>() {
            @Override
            public void onProgress(long currentBytes, long totalBytes) {
            }

            @Override
            public void onSuccess(T data) {
                cb.onSuccess(data);
            }

            @Override
            public void onError(ApiException e) {
                cb.onError(e);
            }
        };
    }

    @Test
    public void ocrTextTurnsLinesIntoRows() {
        // The input mixes a double space, an empty line and tabs. The expected rows show that runs
        // of spaces or tabs split cells and that empty lines yield no row.
        List<List<String>> rows = ok(cb -> service().ocrText(params("text", "苹果  10kg  3.5\n\n香蕉\t20\t4"), cb));
        assertEquals(Arrays.asList(Arrays.asList("苹果", "10kg", "3.5"), Arrays.asList("香蕉", "20", "4")), rows);
    }

    @Test
    public void anUploadedPictureIsReadAsATable() throws IOException {
        String path = picture();
        UploadBean uploaded = ok(cb -> service().uploadFile(path, upload(cb)));
        // The full URL of the uploaded file, not its local path, is what the recognition request
        // reads.
        List<List<String>> rows = ok(cb -> service().ocrImage(params("imgurl", uploaded.getFullurl(), "baopan", 0), cb));
        assertEquals(Arrays.asList(Arrays.asList("APPLE", "120"), Arrays.asList("LEMON", "45")), rows);
    }

    @Test
    public void aPictureUploadedForOcrIsRecognisedIntoItems() throws IOException {
        String path = picture();
        FastOrcUploadBean uploaded = ok(cb -> service().uploadOcr(path, upload(cb)));
        // The upload answers with an original and a processed copy; only the processed one is sent
        // for recognition.
        assertTrue(uploaded.getOriginal().getFullurl().startsWith("http"));
        FastRecognizeBean recognised = ok(cb -> service().fastRecognize(params("imgurl", uploaded.getProcessed().getFullurl(), "baopan", 0), cb));
        // Only the first recognised item is checked, and only its product and weight.
        PieceAddBean first = recognised.getList().get(0);
        assertEquals("APPLE", first.getProduct());
        assertEquals("120", first.getWeight());
    }
}
