/*
 * Walks through the by-hand offer flows from end to end: the start screen's ad and help, building
 * and choosing formulas, product-name presets, saving offers as a member or as a visitor, and the
 * saved-offer list and menu in the user centre. Each test registers its own mobile number and
 * seeds formulas or offers through addFormula and addOffer. It then drives the screens with tap,
 * type and name, and checks the result both on screen and through the server's counts and offer
 * list. byHand is the shared entry point: it waits for the exchange rate, so row prices are worked
 * out at a known rate.
 */
package com.melterio.calculator.piece.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.melterio.calculator.piece.R;
import com.melterio.calculator.piece.TestBackend;
import com.melterio.calculator.piece.adapter.OfferListAdapter;
import com.melterio.calculator.piece.dto.ChooseFormulaBean;
import com.melterio.calculator.piece.dto.LoginBean;
import com.melterio.calculator.piece.dto.OfferBean;
import com.melterio.calculator.piece.network.ConfigStorage;
import com.melterio.calculator.piece.network.Constants;
import com.melterio.calculator.piece.network.ServiceTestBase;
import com.melterio.calculator.piece.network.networkframe.bean.BaseResp;
import com.melterio.calculator.piece.network.networkframe.net.HttpsUtil;
import com.melterio.calculator.piece.view.activity.HomeActivity;
import com.melterio.calculator.piece.view.activity.RegisterActivity;
import com.melterio.calculator.piece.view.activity.UserCenterActivity;
import com.melterio.calculator.piece.view.activity.WebViewActivity;
import com.melterio.calculator.piece.view.activity.task.NewOfferOneActivity;
import com.melterio.calculator.piece.view.activity.task.OfferAutoCreateActivity;
import com.melterio.calculator.piece.view.activity.task.OfferCreateActivity;
import com.melterio.calculator.piece.view.fragment.OfferFragment;
import com.melterio.calculator.piece.view.widgets.TitleNavBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;

/** The offer jobs by hand, from the home screen's 新建报价, against the backend stand-in. */
public class OfferJobsTest extends OfferSteps {

    /** 新建报价 → 手动输入, with the rates loaded. */
    private static OfferCreateActivity byHand() {
        // Tapping tv_offer_type_1 picks manual entry, and follow turns the started Intent into the
        // OfferCreateActivity.
        NewOfferOneActivity one = newOffer();
        tap(one, R.id.tv_offer_type_1);
        OfferCreateActivity create = follow(one, OfferCreateActivity.class);
        // Waits until the rate shows 7.1884, the rate every by-hand price below comes from, e.g. 2
        // × 7.1884 = 14.3768, shown as 14.377.
        TestBackend.until(() -> text(create, R.id.tv_parities).equals("汇率7.1884"));
        return create;
    }

    private static RecyclerView rows(OfferCreateActivity create) {
        return list(create, R.id.recyclerView);
    }

    @Test
    public void theOfferStartShowsItsAdTheShareAdAndTheHelp() {
        ServiceTestBase.register("13300000001");
        NewOfferOneActivity one = newOffer();
        // The ad and the share dialog both arrive from network replies, so both are awaited
        // together before the dialog's tv_fx is tapped.
        TestBackend.until(() -> one.findViewById(R.id.layout_ad).getVisibility() == View.VISIBLE
                && showing());
        tap(dialog(), R.id.tv_fx);
        toast("您还未安装微信客户端");

        // The ad image opens its web page at a server URL, while help opens the fixed page held in
        // Constants.
        tap(one, R.id.iv_ad);
        Intent ad = started(one, WebViewActivity.class);
        assertEquals(TestBackend.server().url() + "/web/instructions.html", ad.getStringExtra("url"));
        // Closing the ad hides the whole ad layout, not only the image.
        tap(one, R.id.iv_ad_close);
        assertEquals(View.GONE, one.findViewById(R.id.layout_ad).getVisibility());

        tap(one, R.id.tv_offer_help);
        assertEquals(Constants.WEB_PAGE_OFFER_INSTRUCTIONS, started(one, WebViewActivity.class).getStringExtra("url"));
    }

    @Test
    public void aFormulaMadeHerePricesTheRowsAtTheChosenRate() {
        ServiceTestBase.register("13300000002");
        OfferCreateActivity create = byHand();
        tap(create, R.id.tv_formula_name);
        Dialog formula = dialog();
        // These keys build the expression price × rate, and confirming it opens a second dialog
        // that asks for the formula's name.
        tap(formula, R.id.tv_key_price);
        tap(formula, R.id.tv_key_mul);
        tap(formula, R.id.tv_key_rate);
        tap(formula, R.id.tv_confirm);
        // Waits for the naming dialog, told apart from the formula dialog by its et_content field,
        // before name() is used.
        TestBackend.until(() -> dialog() != formula && dialog().findViewById(R.id.et_content) != null);
        name("乘汇率");
        toast("保存成功");
        // Saving the name closes the formula dialog and makes the new formula the current one.
        assertFalse(formula.isShowing());
        assertEquals("乘汇率", text(create, R.id.tv_formula_name));
        assertEquals("换算价格 = 价格×汇率", text(create, R.id.tv_formula_desc));

        RecyclerView rows = rows(create);
        // A by-hand offer starts with four empty rows.
        assertEquals(4, count(rows));
        type(row(rows, 0, R.id.et_name), "APPLE");
        type(row(rows, 0, R.id.et_price), "2");
        // 2 × 7.1884 = 14.3768, shown rounded to three places as 14.377.
        assertEquals("14.377", text(row(rows, 0, R.id.tv_price)));
        // The add button on the last row appends a row, and the sub button on the new last row
        // removes it, leaving four.
        tap(row(rows, 3, R.id.iv_add));
        assertEquals(5, count(rows));
        tap(row(rows, 4, R.id.iv_sub));
        assertEquals(4, count(rows));

        tap(create, R.id.tv_parities_name);
        Dialog rates = dialog();
        // The rate dialog shows a source note above a list whose row 1 is 欧元.
        assertTrue(text(rates.findViewById(R.id.tv_desc)).startsWith("数据来源于第三方平台"));
        tap(row(list(rates.findViewById(R.id.recyclerView)), 1, R.id.ll_root));
        assertEquals("欧元", text(create, R.id.tv_parities_name));
        // Switching the rate reprices the existing row at once and keeps its typed name; 14.902 is
        // the price 2 at the second listed rate.
        assertEquals("14.902", text(row(rows, 0, R.id.tv_price)));
        assertEquals("APPLE", text(row(rows, 0, R.id.et_name)));
    }

    @Test
    public void aChosenFormulaIsKeptForTheNextOfferAndOneIsDeletedAfterAsking() {
        ServiceTestBase.register("13300000003");
        // Two formulas are stored through the service before the screen opens, so the chooser
        // lists exactly two.
        addFormula("乘汇率", "价格×汇率");
        addFormula("加一", "价格+1");
        OfferCreateActivity create = byHand();
        tap(create, R.id.tv_formula_name);
        RecyclerView formulas = formulas(create);
        assertEquals(2, count(formulas));
        tap(row(formulas, 1, R.id.ll_root));
        assertEquals("换算价格 = 价格+1", text(create, R.id.tv_formula_desc));
        // A fresh byHand screen shows 加一, so the last chosen formula outlives the screen it was
        // chosen on.
        OfferCreateActivity next = byHand();
        assertEquals("加一", text(next, R.id.tv_formula_name));

        RecyclerView chooser = formulas(next);
        // Deleting asks first, and after confirming, the formula leaves the list and the server.
        tap(row(chooser, 0, R.id.iv_delete));
        assertEquals("要删除该公式吗", text(dialog().findViewById(R.id.tv_desc)));
        tap(dialog(), R.id.tv_confirm);
        toast("删除成功");
        TestBackend.until(() -> count(chooser) == 1);
        // The list is read back from the server, not from the screen, to prove the delete reached
        // it and removed 乘汇率 rather than 加一.
        List<ChooseFormulaBean> left = TestBackend.<BaseResp<List<ChooseFormulaBean>>>call(cb -> service().getFormulaList(cb)).data.getData();
        assertEquals("加一", left.get(0).getName());
    }

    @Test
    public void aBadFormulaIsRefusedBeforeTheServerIsAskedAndTheServerChecksTheName() {
        ServiceTestBase.register("13300000004");
        OfferCreateActivity create = byHand();
        type(row(rows(create), 0, R.id.et_price), "2");
        // Typing a price before any formula is chosen is refused, and the price field is cleared.
        toast("您还没选择计算公式，请您先选择或创建一个公式！");
        assertEquals("", text(row(rows(create), 0, R.id.et_price)));
        tap(create, R.id.iv_save);
        toast("请选择公式");

        tap(create, R.id.tv_formula_name);
        Dialog formula = dialog();
        tap(formula, R.id.tv_key_price);
        tap(formula, R.id.tv_key_mul);
        tap(formula, R.id.tv_confirm);
        // 价格× ends on an operator, so it is refused locally and the same dialog stays open.
        toast("公式格式不正确");
        assertTrue(dialog() == formula);
        // Appending 2 makes 价格×2 valid, so confirming now moves on to the naming dialog.
        tap(formula, R.id.tv_key_2);
        tap(formula, R.id.tv_confirm);
        TestBackend.until(() -> dialog() != formula);
        // An empty name is refused and the formula dialog stays open.
        name("");
        toast("请输入公式名称");
        assertTrue(formula.isShowing());
        // The server still holds no formulas, so neither refusal sent anything.
        assertEquals(0, TestBackend.<BaseResp<List<ChooseFormulaBean>>>call(cb -> service().getFormulaList(cb)).data.getData().size());
    }

    @Test
    public void productNamePresetsAreAddedOfferedInTheRowsAndDeletedAfterAsking() {
        ServiceTestBase.register("13300000005");
        OfferCreateActivity create = byHand();
        tap(create, R.id.tv_add_name);
        Dialog presets = dialog();
        assertEquals("预设管理", text(presets.findViewById(R.id.tv_title)));
        // In the preset dialog, tv_confirm opens the naming dialog for a new preset instead of
        // closing.
        tap(presets, R.id.tv_confirm);
        name("BANANA");
        toast("保存成功");
        RecyclerView names = list(presets.findViewById(R.id.recyclerView));
        TestBackend.until(() -> count(names) == 1);
        assertEquals("BANANA", text(row(names, 0, R.id.tv_name)));

        AutoCompleteTextView name = (AutoCompleteTextView) row(rows(create), 0, R.id.et_name);
        // Touching the name field shows its suggestions, and the first of them is the new preset.
        touch(name);
        assertEquals("BANANA", name.getAdapter().getItem(0));
        name.setListSelection(0);
        // Selecting the suggestion and completing it writes it into the row.
        name.performCompletion();
        assertEquals("BANANA", text(row(rows(create), 0, R.id.et_name)));

        tap(row(names, 0, R.id.iv_delete));
        assertEquals("您确定要删除该预设吗", text(dialog().findViewById(R.id.tv_desc)));
        tap(dialog(), R.id.tv_confirm);
        toast("删除成功");
        TestBackend.until(() -> count(names) == 0);
    }

    @Test
    public void anOfferIsNamedFromTheTaskNamesAndSaved() {
        ServiceTestBase.register("13300000006");
        // The existing offer gives the save dialog a title to suggest.
        addOffer("旧报盘", 1, ROWS);
        addFormula("乘汇率", "价格×汇率");
        OfferCreateActivity create = byHand();
        chooseFormula(create);
        tap(create, R.id.iv_save);
        // Saving with a formula chosen but with empty rows is refused.
        toast("请您录入内容");
        type(row(rows(create), 0, R.id.et_name), "PEAR");
        type(row(rows(create), 0, R.id.et_price), "3");
        tap(create, R.id.iv_save);
        AutoCompleteTextView name = dialog().findViewById(R.id.et_content);
        touch(name);
        // The save dialog's title field suggests the titles of earlier offers.
        assertEquals("旧报盘", name.getAdapter().getItem(0));
        name("新报盘");
        toast("保存成功");
        // A successful save returns to HomeActivity, and the server then holds the seeded offer
        // plus the new one.
        started(create, HomeActivity.class);
        assertEquals(2, TestBackend.server().offerCount("13300000006"));
        // Index 0 is the offer just saved.
        OfferBean saved = offers().get(0);
        assertEquals("新报盘", saved.getTitle());
        // 3 × 7.1884 = 21.5652, stored as 21.565; 美元 is the rate the screen starts on.
        assertEquals("21.565", saved.getList().get(0).get(0).getExchange_price());
        assertEquals("美元", saved.getExchange_rate_name());
    }

    @Test
    public void aVisitorIsOfferedRegistrationAndTheOfferIsSavedToTheNewAccount() {
        // The account is a visitor login saved in ConfigStorage rather than a registration, which
        // is what makes the save suggest registering.
        ConfigStorage.getInstance().saveVisitorBean(TestBackend.<BaseResp<LoginBean>>call(
                cb -> service().loginVisitor(HttpsUtil.getCommonPostRequest(), cb)).data.getData());
        addFormula("乘汇率", "价格×汇率");
        OfferCreateActivity create = byHand();
        chooseFormula(create);
        type(row(rows(create), 0, R.id.et_price), "3");
        tap(create, R.id.iv_save);
        name("游客报盘");
        assertTrue(text(dialog().findViewById(R.id.tv_desc)).startsWith("建议您注册账号"));
        // Confirming the suggestion opens RegisterActivity instead of ending the save there.
        tap(dialog(), R.id.tv_confirm);

        RegisterActivity register = follow(create, RegisterActivity.class);
        String mobile = "13300000007";
        type(register.findViewById(R.id.register_phone), mobile);
        tap(register, R.id.tv_send_code);
        toast("验证码已发送，请注意查收");
        type(register.findViewById(R.id.register_name), "游客");
        // The code is read from the server's last SMS for this number, so tv_send_code has to be
        // tapped first.
        type(register.findViewById(R.id.register_code), TestBackend.server().lastSmsCode(mobile));
        type(register.findViewById(R.id.et_login_psd), "pw123456");
        type(register.findViewById(R.id.et_login_psd_again), "pw123456");
        tap(register, R.id.iv_check);
        tap(register, R.id.register_user);
        toast("保存成功");
        // After registering, the pending offer is saved under the new mobile number, which then
        // holds exactly one offer.
        assertEquals("游客报盘", offers().get(0).getTitle());
        assertEquals(1, TestBackend.server().offerCount(mobile));
    }

    @Test
    public void aSavedOffersMenuSharesItAsAPictureSavesItToTheGalleryAndDeletesItAfterAsking() {
        ServiceTestBase.register("13300000008");
        addOffer("报盘甲", 1, ROWS);
        UserCenterActivity centre = userCentre();
        RecyclerView mine = myOffers(centre);
        // The list fills from the network, so the seeded offer is awaited before it is opened.
        TestBackend.until(() -> shown(mine) == 1);
        tap(row(mine, 0, R.id.layout_content));
        // A saved by-hand offer reopens in OfferCreateActivity showing its title.
        OfferCreateActivity saved = follow(centre, OfferCreateActivity.class);
        assertEquals("报盘甲", text(saved, R.id.tv_offer_name));

        menu(saved, R.id.tv_pop_share);
        toast("您还未安装微信客户端");
        menu(saved, R.id.tv_pop_save);
        toast("图片保存成功，请在您的手机相册中查看。");
        menu(saved, R.id.tv_pop_del);
        assertEquals("是否确认删除该任务？", text(dialog().findViewById(R.id.tv_desc)));
        tap(dialog(), R.id.tv_confirm);
        toast("删除成功");
        // Deleting finishes the offer screen and removes the offer from the server, and, once the
        // list refreshes, from the user centre.
        assertTrue(saved.isFinishing());
        assertEquals(0, TestBackend.server().offerCount("13300000008"));
        TestBackend.until(() -> shown(mine) == 0);
    }

    @Test
    public void myOffersAreListedSearchedPagedReopenedAndFollowChangesMadeElsewhere() {
        String mobile = "13300000009";
        ServiceTestBase.register(mobile);
        addFormula("乘汇率", "价格×汇率");
        for (int i = 1; i <= 10; i++) {
            addOffer("报盘" + i, 1, ROWS);
        }
        // The eleventh offer is type 2, shown as 表格, with two product cells; being the newest, it
        // heads the list.
        addOffer("识别报盘", 2, "[[{\"product\":\"APPLE\"},{\"product\":\"120\"}]]");
        UserCenterActivity centre = userCentre();
        RecyclerView mine = myOffers(centre);
        // The first page shows ten of the eleven offers.
        TestBackend.until(() -> shown(mine) == 10);
        assertEquals("识别报盘", text(row(mine, 0, R.id.tv_title)));
        assertEquals("表格", text(row(mine, 0, R.id.tv_form)));
        ((SmartRefreshLayout) centre.findViewById(R.id.refreshLayout)).autoLoadMore();
        // Each poll moves the clock on 100 ms so timed work behind load-more can run, until the
        // eleventh offer appears.
        TestBackend.until(() -> { ShadowSystemClock.advanceBy(Duration.ofMillis(100)); return shown(mine) == 11; });

        // 报盘1 matches 报盘1 and 报盘10 but not 识别报盘, which gives two results; clearing the search goes
        // back to the first page of ten.
        type(centre.findViewById(R.id.et_search_view_key), "报盘1");
        tap(centre, R.id.iv_search_view_search);
        TestBackend.until(() -> shown(mine) == 2);
        tap(centre, R.id.iv_search_view_clear);
        TestBackend.until(() -> shown(mine) == 10);

        // A type 2 offer reopens in OfferAutoCreateActivity, while a by-hand one reopens in
        // OfferCreateActivity.
        tap(row(mine, 0, R.id.layout_content));
        OfferAutoCreateActivity auto = follow(centre, OfferAutoCreateActivity.class);
        assertEquals("识别报盘", text(auto, R.id.tv_offer_name));
        tap(row(mine, 1, R.id.layout_content));
        OfferCreateActivity edit = follow(centre, OfferCreateActivity.class);
        // Tapping the title lets it be renamed before saving.
        tap(edit, R.id.tv_offer_name);
        name("报盘十");
        tap(edit, R.id.iv_save);
        toast("保存成功");
        // Saving an edit updates the same entry: the list row changes, the server count stays at
        // 11, and offers() index 1 carries the new name.
        TestBackend.until(() -> text(row(mine, 1, R.id.tv_title)).equals("报盘十"));
        assertEquals(11, TestBackend.server().offerCount(mobile));
        assertEquals("报盘十", offers().get(1).getTitle());

        // A new offer made while the user centre stays open appears at the top of its list without
        // reopening it.
        OfferCreateActivity create = byHand();
        chooseFormula(create);
        type(row(rows(create), 0, R.id.et_price), "1");
        tap(create, R.id.iv_save);
        name("新报盘");
        TestBackend.until(() -> text(row(mine, 0, R.id.tv_title)).equals("新报盘"));
    }

    /**
     * One saved row, PEAR at price 3, in the JSON shape that addOffer sends as the offer's list.
     */
    private static final String ROWS = "[[{\"product\":\"PEAR\",\"price\":\"3\",\"exchange_price\":\"21.000\"}]]";

    private static UserCenterActivity userCentre() {
        // Opens the user centre on its offer tab, the one that myOffers reads.
        HomeActivity home = open(HomeActivity.class, null);
        tap(home, R.id.iv_user);
        UserCenterActivity centre = follow(home, UserCenterActivity.class);
        tap(centre, R.id.tv_tab_offer);
        return centre;
    }

    private static RecyclerView myOffers(UserCenterActivity centre) {
        // The offer list lives inside an OfferFragment, so it is looked up among the centre's
        // fragments; if none is found, the test stops with an AssertionError.
        for (Fragment f : centre.getSupportFragmentManager().getFragments()) {
            if (f instanceof OfferFragment) {
                return f.getView().findViewById(R.id.mRecyclerView);
            }
        }
        throw new AssertionError("no offer list");
    }

    /** The offers the list shows (its empty view counts as an item). */
    private static int shown(RecyclerView mine) {
        return ((OfferListAdapter) mine.getAdapter()).getData().size();
    }

    /** Taps an entry of a saved offer's title menu. */
    private static void menu(Activity offer, int id) {
        // The menu is a popup window rather than a dialog, so its entry is looked up in the
        // application's latest popup window.
        tap(((TitleNavBar) offer.findViewById(R.id.titleBar)).getRightIv());
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id));
    }
}
