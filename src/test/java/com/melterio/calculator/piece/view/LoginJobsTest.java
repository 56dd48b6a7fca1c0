/*
 * Runs the login screen from the launcher intent, as a user would, against TestBackend, using the
 * open, click, type, toast, follow and sendCode steps of AccountSteps. login() ticks the agreement
 * box, which every login button needs before it acts. The tests cover the first-run agreement,
 * skipping to home on a stored session, password, SMS, one-key, WeChat and visitor logins, and the
 * links to other screens. follow() takes the latest started screen first, so screens started
 * together are followed in reverse order.
 */
package com.melterio.calculator.piece.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.melterio.calculator.piece.R;
import com.melterio.calculator.piece.TestBackend;
import com.melterio.calculator.piece.network.ConfigStorage;
import com.melterio.calculator.piece.network.Constants;
import com.melterio.calculator.piece.network.ServiceTestBase;
import com.melterio.calculator.piece.network.utils.StoreUtils;
import com.melterio.calculator.piece.view.activity.BindPhoneActivity;
import com.melterio.calculator.piece.view.activity.HomeActivity;
import com.melterio.calculator.piece.view.activity.LoginActivity;
import com.melterio.calculator.piece.view.activity.RegisterActivity;
import com.melterio.calculator.piece.view.activity.WebViewActivity;
import com.melterio.calculator.piece.view.activity.task.OfferCreateActivity;
import com.melterio.calculator.piece.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The login screen's jobs as a user runs them, from the launcher against the backend stand-in. */
public class LoginJobsTest extends AccountSteps {

    /**
     * This is the toast a login button gives while the agreement box is unticked.
     */
    private static final String TICK = "请阅读并同意《用户协议》和《隐私协议》";

    /**
     * Without the tick every login button only toasts TICK, so the tick comes right after opening.
     */
    private LoginActivity login(Intent intent) {
        LoginActivity login = open(LoginActivity.class, intent);
        click(login, R.id.iv_check);
        return login;
    }

    private Intent launcher() {
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    private LoginActivity login() {
        return login(launcher());
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void agreeingOnFirstRunStoresItAndStartsTheSdksAndTheTickGatesLogin() {
        context.getSharedPreferences("spname", Context.MODE_PRIVATE).edit().clear().commit();
        LoginActivity login = open(LoginActivity.class, launcher());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(login.getSharedPreferences("spname", Context.MODE_PRIVATE).getBoolean("isCheckedProtocol", false));
        assertTrue(login.getSharedPreferences("spname", Context.MODE_PRIVATE).getBoolean("is_first", false));
        for (int id : new int[]{R.id.login_user, R.id.login_visitor, R.id.login_one_key, R.id.login_wx}) {
            // The toast is reset so each button's own toast is awaited, not the one left by the
            // previous button.
            ShadowToast.reset();
            click(login, id);
            toast(TICK);
        }
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aStoredSessionGoesOnFromTheLauncherToHome_butNotForAVisitorWhoWantsToLogIn() {
        ServiceTestBase.register("13700000004");
        LoginActivity login = open(LoginActivity.class, launcher());
        follow(HomeActivity.class);
        assertTrue(login.isFinishing());
        LoginActivity visitor = open(LoginActivity.class, launcher().putExtra("isFormVisitor", true));
        assertNull(shadowOf(visitor).getNextStartedActivity());
        assertFalse(visitor.isFinishing());
    }

    @Test
    public void passwordLoginStoresTheAccountOpensHomeThenTheShortcutScreen() {
        String phone = "13700000001";
        ServiceTestBase.register(phone);
        StoreUtils.clear();
        LoginActivity login = login(new Intent(context, LoginActivity.class).putExtra("formShortCuts", 1));
        type(login, R.id.login_phone, phone);
        type(login, R.id.et_login_psd, "wrong");
        click(login, R.id.login_user);
        toast("密码错误");
        type(login, R.id.et_login_psd, PASSWORD);
        click(login, R.id.login_user);
        toast("登录成功");
        assertEquals(phone, ConfigStorage.getInstance().getUserBean().getUserinfo().getMobile());
        // started last, the shortcut screen comes first off the stack of started screens
        assertFalse(follow(OfferCreateActivity.class).isFinishing());
        follow(HomeActivity.class);
        assertTrue(login.isFinishing());
    }

    @Test
    public void smsLoginCountsDownAndRefusesAWrongCode() {
        String phone = "13700000002";
        LoginActivity login = login();
        click(login, R.id.change_login);
        type(login, R.id.login_phone, phone);
        String code = sendCode(login, R.id.tv_send_code, phone);
        TestBackend.until(() -> "120s后重新发送".equals(text(login, R.id.tv_send_code)));
        assertFalse(login.findViewById(R.id.tv_send_code).isEnabled());
        type(login, R.id.et_login_code, code.equals("0000") ? "1111" : "0000");
        click(login, R.id.login_user);
        toast("验证码错误");
        type(login, R.id.et_login_code, code);
        click(login, R.id.login_user);
        toast("登录成功");
        assertEquals(phone, ConfigStorage.getInstance().getUserBean().getUserinfo().getMobile());
        follow(HomeActivity.class);
    }

    @Test
    public void oneKeyLoginSignsInTheSimNumber() {
        System.setProperty("onekey.number", "13700000003");
        try {
            LoginActivity login = login();
            click(login, R.id.login_one_key);
            toast("登录成功");
        } finally {
            System.clearProperty("onekey.number");
        }
        assertEquals("13700000003", ConfigStorage.getInstance().getUserBean().getUserinfo().getMobile());
        follow(HomeActivity.class);
    }

    /** The answer WeChat's app sends to this app after the user allowed the login. */
    private void wechatAnswers(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        Intent intent = new Intent(context, WXEntryActivity.class).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_sdkVersion", 638058496)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 638058496, "com.tencent.mm"));
        assertTrue(open(WXEntryActivity.class, intent).isFinishing());
    }

    @Test
    public void wechatLoginBindsAPhoneTheFirstTimeAndThenGoesStraightHome() {
        String phone = "13700000005";
        LoginActivity login = login();
        click(login, R.id.login_wx);
        // The WeChat tap alone starts nothing; the flow goes on only when the answer arrives.
        assertNull(shadowOf(login).getNextStartedActivity());
        wechatAnswers("wx-code-1");
        toast("请绑定手机号");
        BindPhoneActivity bind = follow(BindPhoneActivity.class);
        assertEquals("绑定手机", text(bind, R.id.tv_nav_title));
        assertEquals(View.GONE, bind.findViewById(R.id.ll_psd).getVisibility());
        type(bind, R.id.register_phone, phone);
        click(bind, R.id.register_user);
        toast("请输入验证码");
        type(bind, R.id.register_code, sendCode(bind, R.id.tv_send_code, phone));
        click(bind, R.id.register_user);
        toast("绑定成功");
        follow(HomeActivity.class);
        assertTrue(login.isFinishing());
        assertEquals(phone, ConfigStorage.getInstance().getUserBean().getUserinfo().getMobile());
        assertTrue(ConfigStorage.getInstance().getUserBean().getUserinfo().getNickname().startsWith("微信用户"));

        // logged out; the closed login screen no longer hears WeChat's answers
        EventBus.getDefault().unregister(login);
        // Clearing the store drops the session, so the next login screen shows its form instead of
        // skipping to home.
        StoreUtils.clear();
        ShadowToast.reset();
        LoginActivity again = login();
        wechatAnswers("wx-code-1");
        toast("登录成功");
        follow(HomeActivity.class);
        assertTrue(again.isFinishing());
        assertEquals(phone, ConfigStorage.getInstance().getUserBean().getUserinfo().getMobile());
        assertTrue(context.getSharedPreferences("store", Context.MODE_PRIVATE).getBoolean("isWX", false));
    }

    @Test
    public void visitorLoginOpensHomeAsAVisitor() {
        LoginActivity login = login();
        click(login, R.id.login_visitor);
        toast("登录成功");
        assertFalse(ConfigStorage.getInstance().isRegister());
        assertTrue(ConfigStorage.getInstance().isLogin());
        HomeActivity home = follow(HomeActivity.class);
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_register).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.iv_user).getVisibility());
    }

    @Test
    public void registerForgottenPasswordHelpAndAgreementsOpenTheirScreens() {
        LoginActivity login = login();
        click(login, R.id.tv_register);
        follow(RegisterActivity.class);
        click(login, R.id.forget_pwd);
        assertEquals("忘记密码", text(follow(BindPhoneActivity.class), R.id.tv_nav_title));
        int[] ids = {R.id.tv_help, R.id.tv_xieyi1, R.id.tv_xieyi2};
        String[] titles = {"使用说明", "隐私政策", "用户协议"};
        String[] urls = {Constants.WEB_PAGE_INSTRUCTIONS, Constants.WEB_PAGE_PROTOCOL_1, Constants.WEB_PAGE_PROTOCOL_2};
        for (int i = 0; i < ids.length; i++) {
            click(login, ids[i]);
            WebViewActivity page = follow(WebViewActivity.class);
            assertEquals(titles[i], text(page, R.id.tv_nav_title));
            assertEquals(urls[i], shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        }
    }
}
