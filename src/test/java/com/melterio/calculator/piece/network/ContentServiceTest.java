/*
 * Checks the content calls against the shared backend. Most tests save an item, read it back
 * through the list call, delete it and expect an empty list; the message and version tests check
 * an unread count and a server-set version instead. Each test registers a new account first, so
 * its lists start from that account's state.
 */
package com.melterio.calculator.piece.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melterio.calculator.piece.TestBackend;
import com.melterio.calculator.piece.dto.ChooseFormulaBean;
import com.melterio.calculator.piece.dto.ChooseGoodsNameBean;
import com.melterio.calculator.piece.dto.KeywordBean;
import com.melterio.calculator.piece.dto.MsgBean;
import com.melterio.calculator.piece.dto.MsgCountBean;
import com.melterio.calculator.piece.dto.QuickChooseNameBean;
import com.melterio.calculator.piece.dto.UpdateBean;

import org.junit.Test;

import java.util.List;

public class ContentServiceTest extends ServiceTestBase {

    @Test
    public void formulasAreCheckedSavedListedAndDeleted() {
        register("13820000001");
        // An incomplete expression is refused with code 0, while "价格*1.1" passes and can then be
        // saved.
        assertEquals(0, resp(cb -> service().checkFormula(token(), "价格+", cb)).getCode());
        ok(cb -> service().checkFormula(token(), "价格*1.1", cb));
        ok(cb -> service().addFormula(token(), "加一成", "价格*1.1", cb));
        List<ChooseFormulaBean> formulas = ok(cb -> service().getFormulaList(cb));
        assertEquals("加一成", formulas.get(0).getName());
        assertEquals("价格*1.1", formulas.get(0).getText());
        ok(cb -> service().delFormula(token(), formulas.get(0).getId(), cb));
        List<ChooseFormulaBean> after = ok(cb -> service().getFormulaList(cb));
        assertTrue(after.isEmpty());
    }

    @Test
    public void productNamesAreSavedListedAndDeleted() {
        register("13820000002");
        ok(cb -> service().addProduct(token(), "螺纹钢", cb));
        List<ChooseGoodsNameBean> products = ok(cb -> service().getProductList(cb));
        assertEquals("螺纹钢", products.get(0).getProduct());
        ok(cb -> service().delProduct(token(), products.get(0).getId(), cb));
        List<ChooseGoodsNameBean> after = ok(cb -> service().getProductList(cb));
        assertTrue(after.isEmpty());
    }

    @Test
    public void quickNameGroupsAreSavedListedAndDeleted() {
        register("13820000003");
        // The list goes as a JSON array string; reading index 1 as 梨 shows that the order is kept.
        ok(cb -> service().saveQuickName(0, "水果", "[{\"product_name\":\"苹果\"},{\"product_name\":\"梨\"}]", cb));
        List<QuickChooseNameBean> groups = ok(cb -> service().getQuickName(cb));
        assertEquals("水果", groups.get(0).getGroup_name());
        assertEquals("梨", groups.get(0).getProduct_list().get(1).getProduct_name());
        ok(cb -> service().delQuickName(groups.get(0).getId(), cb));
        List<QuickChooseNameBean> after = ok(cb -> service().getQuickName(cb));
        assertTrue(after.isEmpty());
    }

    @Test
    public void searchKeywordsAreSavedListedAndCleared() {
        register("13820000004");
        ok(cb -> service().addKeyword("铜", "piece", cb));
        // "piece" names the keyword list; delKeyword clears the whole list of that type.
        List<KeywordBean> keywords = ok(cb -> service().keywordList("piece", cb));
        assertEquals("铜", keywords.get(0).getKeyword());
        ok(cb -> service().delKeyword("piece", cb));
        List<KeywordBean> after = ok(cb -> service().keywordList("piece", cb));
        assertTrue(after.isEmpty());
    }

    @Test
    public void readingAMessageLowersTheUnreadCount() {
        register("13820000005");
        // The new account must have an unread message; reading the first one lowers the count by
        // exactly 1.
        MsgCountBean before = ok(cb -> service().getUnRead(cb));
        List<MsgBean> messages = ok(cb -> service().getMsgList(cb));
        MsgBean read = ok(cb -> service().getMsgInfo(messages.get(0).getId(), cb));
        assertEquals(messages.get(0).getTitle(), read.getTitle());
        MsgCountBean after = ok(cb -> service().getUnRead(cb));
        assertEquals(before.getCount() - 1, after.getCount());
    }

    @Test
    public void checkVersionAnswersAnUpdateOnlyWhenNewer() {
        // At the server's version 120 there is no update, and the callback data is null.
        UpdateBean none = ok(cb -> service().checkVersion(cb));
        assertNull(none);
        TestBackend.server().setVersion(121, "/download/app-121.apk", "件套");
        try {
            UpdateBean update = ok(cb -> service().checkVersion(cb));
            assertEquals(121, update.getAndroid_version());
            assertEquals("/download/app-121.apk", update.getAndroid_download_url());
        } finally {
            // Restored in finally so that other tests on the same server, such as the start-up
            // check awaited by versionChecked, still see no update.
            TestBackend.server().setVersion(120, "/download/app.apk", "件套");
        }
    }
}
