/*
 * Drives piece and offer tasks end to end against the backend. Each test registers its own number,
 * since the backend's data lasts for the whole run. It then saves through addPiece or addOffer and
 * reads the result back through listing, search and export. An id of 0 creates a task, and an
 * existing id replaces that task, which the edit steps confirm by still finding a single entry
 * with the new title.
 */
package com.melterio.calculator.piece.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melterio.calculator.piece.TestBackend;
import com.melterio.calculator.piece.dto.CommonBean;
import com.melterio.calculator.piece.dto.OfferBean;
import com.melterio.calculator.piece.dto.PieceBean;
import com.melterio.calculator.piece.dto.ShareExcelBean;
import com.melterio.calculator.piece.network.networkframe.bean.BaseResp;
import com.melterio.calculator.piece.network.service.CommonService;

import org.junit.Test;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class TaskServiceTest extends ServiceTestBase {

    private static void savePiece(int id, String title, String product) {
        // The item list goes as one JSON string parameter. Count 2, weight 10 and price 3.5 are
        // the values later read back as "10" and "3.5". The product is pasted in as is, so it must
        // not contain quotes or backslashes.
        String list = "[{\"product\":\"" + product + "\",\"count\":\"2\",\"weight\":\"10\",\"price\":\"3.5\"}]";
        ok(cb -> service().addPiece(params("id", id, "title", title, "type", 1, "app_type", CommonService.APP_TYPE, "list", list), cb));
    }

    private static List<PieceBean> pieces(int page, String search) {
        // Pages hold ten pieces; a null search means no keyword filter.
        return ok(cb -> service().getPieceList(token(), page, 10, search, cb));
    }

    @Test
    public void aPieceIsListedFoundEditedAndDeleted() {
        register("13810000001");
        savePiece(0, "件套甲", "榴莲9001");
        // The account is fresh, so the only piece it has is at index 0.
        PieceBean added = pieces(1, null).get(0);
        assertEquals("件套甲", added.getTitle());
        assertEquals("10", added.getList().get(0).getWeight());
        // A prefix of the product name is enough for searchPiece, which returns product names. The
        // unusual name keeps other tests' pieces out of the result.
        List<String> names = ok(cb -> service().searchPiece("榴莲90", cb));
        assertEquals(Collections.singletonList("榴莲9001"), names);
        // The five nulls leave the other filters of searchProduct unset, so only the product name
        // narrows the result.
        List<PieceBean> found = ok(cb -> service().searchProduct("榴莲9001", null, null, null, null, null, cb));
        assertEquals(added.getId(), found.get(0).getId());
        assertEquals("3.5", found.get(0).getPrice());

        // Saving again with the same id must edit in place: the list still has one piece with the
        // same id and the new title.
        savePiece(added.getId(), "件套乙", "榴莲9001");
        List<PieceBean> edited = pieces(1, null);
        assertEquals(1, edited.size());
        assertEquals(added.getId(), edited.get(0).getId());
        assertEquals("件套乙", edited.get(0).getTitle());

        ok(cb -> service().delPiece(params("id", added.getId()), cb));
        assertTrue(pieces(1, null).isEmpty());
        // Deleting the piece also removes it from the product search, not only from the list.
        List<PieceBean> gone = ok(cb -> service().searchProduct("榴莲9001", null, null, null, null, null, cb));
        assertTrue(gone.isEmpty());
    }

    @Test
    public void piecesComeInPagesOfTenAndFilterByKeyword() {
        register("13810000002");
        // Eleven apple pieces plus one banana make twelve, so page 1 holds 10 and page 2 holds the
        // remaining 2.
        for (int i = 1; i <= 11; i++) {
            savePiece(0, "苹果" + i, "苹果");
        }
        savePiece(0, "香蕉", "香蕉");
        assertEquals(10, pieces(1, null).size());
        assertEquals(2, pieces(2, null).size());
        List<PieceBean> bananas = pieces(1, "香蕉");
        assertEquals(1, bananas.size());
        assertEquals("香蕉", bananas.get(0).getTitle());
    }

    @Test
    public void anOfferIsListedEditedAndDeleted() {
        register("13810000003");
        // An offer's list is nested, a list of groups of items, which is why the read-back goes
        // get(0).get(0).
        String list = "[[{\"product\":\"铜\",\"price\":\"60\",\"exchange_price\":\"8.5\"}]]";
        ok(cb -> service().addOffer(params("id", 0, "title", "报盘甲", "type", 1, "remark", "", "list", list), cb));
        List<OfferBean> offers = ok(cb -> service().getOfferList(token(), 1, 10, null, cb));
        assertEquals("8.5", offers.get(0).getList().get(0).get(0).getExchange_price());
        List<String> names = ok(cb -> service().getOfferTaskNames(token(), cb));
        assertEquals(Collections.singletonList("报盘甲"), names);

        // The id comes from the listing because addOffer's answer is not used for it.
        int id = offers.get(0).getId();
        ok(cb -> service().addOffer(params("id", id, "title", "报盘乙", "type", 1, "remark", "", "list", list), cb));
        List<OfferBean> edited = ok(cb -> service().getOfferList(token(), 1, 10, null, cb));
        assertEquals(1, edited.size());
        assertEquals("报盘乙", edited.get(0).getTitle());

        ok(cb -> service().delOffer(params("id", id), cb));
        List<OfferBean> deleted = ok(cb -> service().getOfferList(token(), 1, 10, null, cb));
        assertTrue(deleted.isEmpty());
    }

    @Test
    public void canAddOrderAsksForVipUntilTheUserIsVip() {
        register("13810000004");
        // resp is used instead of ok because a non-VIP answer may carry a code other than 1. The
        // check passes as long as the user is not both told success and allowed to add.
        BaseResp<CommonBean> unpaid = resp(cb -> service().canAddOrder(params(), cb));
        assertFalse(unpaid.getCode() == 1 && unpaid.getData().can == 1);
        assertTrue(unpaid.getMsg(), unpaid.getMsg().contains("VIP"));
        // The expiry date is far in the future, so the VIP state holds for the rest of the run.
        TestBackend.server().makeVip("13810000004", "2099-12-31");
        CommonBean vip = ok(cb -> service().canAddOrder(params(), cb));
        assertEquals(1, vip.can);
    }

    @Test
    public void shareExcelGivesADownloadableSheet() throws IOException {
        register("13810000005");
        savePiece(0, "导出", "钢材");
        int id = pieces(1, null).get(0).getId();
        ShareExcelBean sheet = ok(cb -> service().shareExcel(params("id", id), cb));
        // The URL itself is the failure message, so a wrong extension shows what came back.
        assertTrue(sheet.oss_url, sheet.oss_url.endsWith(".xlsx"));
        try (Response file = new OkHttpClient().newCall(new Request.Builder().url(sheet.oss_url).build()).execute()) {
            assertEquals(200, file.code());
            // An .xlsx file is a ZIP archive, and ZIP files start with the bytes "PK"; ISO-8859-1
            // maps each byte to one char.
            assertEquals("PK", new String(file.body().bytes(), 0, 2, StandardCharsets.ISO_8859_1));
        }
    }
}
