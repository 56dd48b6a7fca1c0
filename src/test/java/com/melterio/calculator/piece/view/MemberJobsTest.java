/*
 * Reaches the member centre the way a user does: home, the user-centre icon, then tv_member. Each
 * next screen is built from the intent the previous one started, against TestBackend. Paying goes
 * through the pay sheet, and WeChat's pay answer is replayed into WXPayEntryActivity. The tests
 * expect the paid state to follow the server's VIP state, not the answer alone. Taps here idle the
 * looper fully, and the ButterKnife gate is left as it is.
 */
package com.melterio.calculator.piece.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melterio.calculator.piece.R;
import com.melterio.calculator.piece.TestBackend;
import com.melterio.calculator.piece.adapter.PayRecordListAdapter;
import com.melterio.calculator.piece.dto.PayRecordBean;
import com.melterio.calculator.piece.network.ConfigStorage;
import com.melterio.calculator.piece.network.NetworkMaster;
import com.melterio.calculator.piece.network.ServiceTestBase;
import com.melterio.calculator.piece.network.networkframe.bean.BaseResp;
import com.melterio.calculator.piece.network.networkframe.net.HttpsUtil;
import com.melterio.calculator.piece.network.service.CommonService;
import com.melterio.calculator.piece.network.utils.StoreUtils;
import com.melterio.calculator.piece.view.activity.HomeActivity;
import com.melterio.calculator.piece.view.activity.MemberActivity;
import com.melterio.calculator.piece.view.activity.UserCenterActivity;
import com.melterio.calculator.piece.view.activity.task.PieceCreateActivity;
import com.melterio.calculator.piece.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** The member centre as a user reaches it: home, the user centre, 会员中心. */
@RunWith(RobolectricTestRunner.class)
public class MemberJobsTest {

    /**
     * Set by openMember(); text(), history() and pay() read it, so openMember() must run first.
     */
    private MemberActivity member;

    @Before
    public void setUp() {
        TestBackend.server();
        StoreUtils.clear();
    }

    /** A tap, then the looper runs as it would before the user's next tap. */
    static void tap(View view) {
        // performClick returns true only when a click listener ran, so a tap that did nothing
        // fails here.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void openMember() {
        // The home screen is built without an intent, and TestBackend's version-check wait runs
        // before the first tap.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestBackend.versionChecked();
        tap(home.findViewById(R.id.iv_user));
        Activity center = Robolectric.buildActivity(UserCenterActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        tap(center.findViewById(R.id.tv_member));
        member = Robolectric.buildActivity(MemberActivity.class, shadowOf(center).getNextStartedActivity()).setup().get();
        // The plans come from the server, so the screen counts as ready once the second plan's
        // name shows.
        TestBackend.until(() -> "年度会员".contentEquals(text(R.id.tv_name_1)));
    }

    private String text(int id) {
        return ((TextView) member.findViewById(id)).getText().toString();
    }

    private List<PayRecordBean> history() {
        return ((PayRecordListAdapter) ((RecyclerView) member.findViewById(R.id.mRecyclerView)).getAdapter()).getData();
    }

    /** Pay sheet: choose the row, confirm, and wait for the order to be answered. */
    private void pay(int row) {
        // The sheet must show 168, the price of the second plan, so ll_1 has to be chosen before
        // pay() is called. Resetting the toast and then waiting for any toast marks the order's
        // answer.
        tap(member.findViewById(R.id.tv_pay));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("168", ((TextView) sheet.findViewById(R.id.tv_price_pay)).getText().toString());
        sheet.findViewById(row).performClick();
        ShadowToast.reset();
        sheet.findViewById(R.id.tv_confirm).performClick();
        TestBackend.until(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    /** WeChat handing its pay answer to WXPayEntryActivity, as its SDK builds the intent. */
    private static void wxPayAnswer(int errCode) {
        // Mirrors wechatAnswers in LoginJobsTest with PayResp extras. Only create() runs, and the
        // entry screen must finish at once.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp?appid=wx";
        Intent intent = new Intent().putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 0x28000000)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 0x28000000, "com.tencent.mm"));
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, intent).create().get().isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void plansRulesStateAndHistoryAreShown() {
        String mobile = "13500000201";
        ServiceTestBase.register(mobile);
        Map<String, Object> p = HttpsUtil.getCommonPostRequest();
        p.put("card_id", 1);
        p.put("pay_type", 1);
        p.put("app_type", CommonService.APP_TYPE);
        TestBackend.Answer<BaseResp<Map<String, Object>>> order = TestBackend.call(cb -> NetworkMaster.getInstance().getCommonService().orderPay(p, cb));
        TestBackend.server().payOrder(String.valueOf(order.data.getData().get("order_id")));
        TestBackend.server().makeVip(mobile, "2099-12-31");

        openMember();
        assertEquals("月度会员", text(R.id.tv_name_0));
        assertEquals("18", text(R.id.tv_price_0));
        assertEquals("168", text(R.id.tv_price_1));
        assertEquals(View.GONE, member.findViewById(R.id.ll_2).getVisibility());
        assertEquals("会员有效期内可无限创建任务。", text(R.id.tv_rule).trim());
        // The expiry line and the history arrive after the plans, so both are polled together.
        TestBackend.until(() -> member.findViewById(R.id.tv_desc).getVisibility() == View.VISIBLE && history().size() == 1);
        assertEquals("您的会员2099-12-31将到期", text(R.id.tv_desc));
        assertEquals("月度会员", history().get(0).getTitle());
        assertEquals("18", history().get(0).getOrder_price());
    }

    @Test
    public void buyingAPlanLeavesTheUserUnpaidUntilTheServerSaysSo() {
        String mobile = "13500000202";
        ServiceTestBase.register(mobile);
        openMember();
        tap(member.findViewById(R.id.ll_1));

        pay(R.id.ll_wx);
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        pay(R.id.ll_ali);
        assertEquals("暂不支持支付宝支付", ShadowToast.getTextOfLatestToast());

        wxPayAnswer(-2);
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
        wxPayAnswer(-1);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, member.findViewById(R.id.tv_desc).getVisibility());
        assertEquals(0, ConfigStorage.getInstance().getUserBean().getUserinfo().getIs_vip());
        assertTrue(history().isEmpty());

        // paid once the server has it so; a task screen left open keeps its columns
        Activity task = Robolectric.buildActivity(PieceCreateActivity.class).setup().get();
        // The server makes the account VIP before the success answer (0) arrives, so the refreshed
        // expiry line, the toast and is_vip 1 all follow from the server's state.
        TestBackend.server().makeVip(mobile, "2099-12-31");
        ShadowToast.reset();
        wxPayAnswer(0);
        TestBackend.until(() -> "您的会员2099-12-31将到期".equals(text(R.id.tv_desc)));
        assertEquals("开通成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ConfigStorage.getInstance().getUserBean().getUserinfo().getIs_vip());
        // The task screen opened before paying must still have tv_6 hidden.
        assertEquals(View.GONE, task.findViewById(R.id.recyclerView).findViewById(R.id.tv_6).getVisibility());
    }
}
