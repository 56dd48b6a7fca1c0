/*
 * Drives the account screens through Robolectric as a user would. Each test opens a screen, taps
 * and types through the AccountSteps helpers, and follows each intent the app starts. A toast
 * marks the moment each server answer has been handled. Results are checked both in ConfigStorage
 * and on the server, by a fresh password login through serverLogin. Every test uses its own phone
 * number, because the backend's accounts last for the whole run.
 */
package com.melterio.calculator.piece.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.melterio.calculator.piece.R;
import com.melterio.calculator.piece.TestBackend;
import com.melterio.calculator.piece.dto.LoginBean;
import com.melterio.calculator.piece.network.ConfigStorage;
import com.melterio.calculator.piece.network.NetworkMaster;
import com.melterio.calculator.piece.network.ServiceTestBase;
import com.melterio.calculator.piece.network.networkframe.bean.BaseResp;
import com.melterio.calculator.piece.network.networkframe.net.HttpsUtil;
import com.melterio.calculator.piece.network.service.CommonService;
import com.melterio.calculator.piece.network.utils.StoreUtils;
import com.melterio.calculator.piece.view.activity.BindPhoneActivity;
import com.melterio.calculator.piece.view.activity.ChangePhoneActivity;
import com.melterio.calculator.piece.view.activity.HomeActivity;
import com.melterio.calculator.piece.view.activity.LoginActivity;
import com.melterio.calculator.piece.view.activity.MemberActivity;
import com.melterio.calculator.piece.view.activity.RegisterActivity;
import com.melterio.calculator.piece.view.activity.UserCenterActivity;
import com.melterio.calculator.piece.view.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Register, phone binding, passwords, phone change and the user centre, against the stand-in. */
public class AccountJobsTest extends AccountSteps {

    /**
     * ServiceTestBase.service is package-private in another package, so this class keeps its own
     * copy.
     */
    private static CommonService service() {
        return NetworkMaster.getInstance().getCommonService();
    }

    /** The server's answer to a password login. */
    private static BaseResp<LoginBean> serverLogin(String mobile, String password) {
        // Only data is read; its code and msg carry either success or the server's reason, such as
        // a wrong password or an unknown account.
        Map<String, Object> p = HttpsUtil.getCommonPostRequest();
        p.put("account", mobile);
        p.put("password", password);
        return TestBackend.<BaseResp<LoginBean>>call(cb -> service().login(p, cb)).data;
    }

    /**
     * The register and password screens share these field ids, so one helper fills both kinds of
     * screen.
     */
    private static void fill(Activity a, String phone, String code, String psd, String psd2) {
        type(a, R.id.register_phone, phone);
        type(a, R.id.register_code, code);
        type(a, R.id.et_login_psd, psd);
        type(a, R.id.et_login_psd_again, psd2);
    }

    /** A registered account on the user centre, reached from the home screen's iv_user. */
    private UserCenterActivity userCentre(String phone) {
        // Registering through the service saves the session, so the home screen opens logged in
        // and iv_user leads straight to the user centre.
        ServiceTestBase.register(phone);
        HomeActivity home = open(HomeActivity.class, new Intent(context, HomeActivity.class));
        click(home, R.id.iv_user);
        return follow(UserCenterActivity.class);
    }

    private static void confirm() {
        // The latest dialog must be the confirmation just shown; idle then runs the work its tap
        // posted.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        idle();
    }

    @Test
    public void registeringWithACodeStoresTheAccountAndOpensHome() {
        String phone = "13700000010";
        LoginActivity login = open(LoginActivity.class, new Intent(context, LoginActivity.class));
        click(login, R.id.tv_register);
        RegisterActivity register = follow(RegisterActivity.class);
        // The register tap comes before the agreement is ticked, then before a name is typed. Each
        // refusal toast shows the order of the checks: agreement first, then name.
        click(register, R.id.register_user);
        toast("请阅读并同意《用户协议》和《隐私协议》");
        click(register, R.id.iv_check);
        click(register, R.id.register_user);
        toast("请输入用户名");
        type(register, R.id.register_name, "小王");
        // The phone is typed before sendCode because the send button reads the phone field.
        type(register, R.id.register_phone, phone);
        fill(register, phone, sendCode(register, R.id.tv_send_code, phone), PASSWORD, PASSWORD);
        click(register, R.id.register_user);
        toast("注册成功");
        // The typed name, not the phone number, becomes the stored nickname.
        assertEquals("小王", ConfigStorage.getInstance().getUserBean().getUserinfo().getNickname());
        follow(HomeActivity.class);
        // The register screen finishes itself once home is started.
        assertTrue(register.isFinishing());
        // The server now accepts the password, so the account really exists there.
        assertEquals(1, serverLogin(phone, PASSWORD).getCode());
    }

    @Test
    public void aVisitorRegisteringKeepsItsTasksAndCanGoBackToLogin() {
        String phone = "13700000011";
        // The visitor session is stored as a visitor, so the addPiece below carries the visitor's
        // token in the common map.
        LoginBean visitor = TestBackend.<BaseResp<LoginBean>>call(cb -> service().loginVisitor(HttpsUtil.getCommonPostRequest(), cb)).data.getData();
        ConfigStorage.getInstance().saveVisitorBean(visitor);
        Map<String, Object> piece = HttpsUtil.getCommonPostRequest();
        piece.put("title", "游客任务");
        piece.put("type", 1);
        piece.put("app_type", CommonService.APP_TYPE);
        piece.put("list", "[{\"product\":\"苹果\",\"count\":\"2\",\"weight\":\"10\",\"price\":\"3.5\"}]");
        assertEquals(1, TestBackend.<BaseResp<Object>>call(cb -> service().addPiece(piece, cb)).data.getCode());
        HomeActivity home = open(HomeActivity.class, new Intent(context, HomeActivity.class));
        click(home, R.id.tv_register);
        RegisterActivity register = follow(RegisterActivity.class);
        // For a visitor the register screen also shows the way to the login screen.
        assertEquals(View.VISIBLE, register.findViewById(R.id.login_user).getVisibility());
        click(register, R.id.login_user);
        // Login opens on top while the register screen stays open, so the user can come back to
        // it.
        assertFalse(follow(LoginActivity.class).isFinishing());
        assertFalse(register.isFinishing());
        click(register, R.id.iv_check);
        type(register, R.id.register_name, "小李");
        type(register, R.id.register_phone, phone);
        fill(register, phone, sendCode(register, R.id.tv_send_code, phone), PASSWORD, PASSWORD);
        click(register, R.id.register_user);
        toast("注册成功");
        assertTrue(register.isFinishing());
        assertTrue(ConfigStorage.getInstance().isRegister());
        // The visitor's one piece now belongs to the new account.
        assertEquals(1, TestBackend.server().pieceCount(phone));
    }

    @Test
    public void aForgottenPasswordIsResetWithACode() {
        String phone = "13700000013";
        ServiceTestBase.register(phone);
        // The session stored by register is wiped so the login screen opens logged out.
        StoreUtils.clear();
        LoginActivity login = open(LoginActivity.class, new Intent(context, LoginActivity.class));
        click(login, R.id.forget_pwd);
        BindPhoneActivity bind = follow(BindPhoneActivity.class);
        type(bind, R.id.register_phone, phone);
        // The two passwords differ on purpose; the mismatch is only caught on submit, and the code
        // from this send is reused on the second try.
        fill(bind, phone, sendCode(bind, R.id.tv_send_code, phone), "new12345", "new54321");
        click(bind, R.id.register_user);
        toast("两次密码不一致");
        type(bind, R.id.et_login_psd_again, "new12345");
        click(bind, R.id.register_user);
        toast("密码已重置");
        assertTrue(bind.isFinishing());
        // The old password is now refused with a wrong-password message, while the new one works.
        assertEquals("密码错误", serverLogin(phone, PASSWORD).getMsg());
        assertEquals(1, serverLogin(phone, "new12345").getCode());
    }

    @Test
    public void changingThePasswordLogsOutToTheLoginScreen() {
        String phone = "13700000014";
        UserCenterActivity centre = userCentre(phone);
        click(centre, R.id.tv_change_psd);
        BindPhoneActivity bind = follow(BindPhoneActivity.class);
        // The same screen serves both the forgotten and the changed password; its title tells
        // which one is open.
        assertEquals("修改密码", text(bind, R.id.tv_nav_title));
        type(bind, R.id.register_phone, phone);
        fill(bind, phone, sendCode(bind, R.id.tv_send_code, phone), "new12345", "new12345");
        click(bind, R.id.register_user);
        toast("修改成功，请重新登录");
        // Changing the password drops the local session at once, before the login screen is
        // followed.
        assertFalse(ConfigStorage.getInstance().isLogin());
        follow(LoginActivity.class);
        assertTrue(bind.isFinishing());
        assertEquals(1, serverLogin(phone, "new12345").getCode());
    }

    @Test
    public void changingThePhoneNeedsBothCodesAndStoresTheNewNumber() {
        String phone = "13700000015", newPhone = "13700000016";
        UserCenterActivity centre = userCentre(phone);
        click(centre, R.id.tv_change_phone);
        ChangePhoneActivity change = follow(ChangePhoneActivity.class);
        // The current number is shown, not typed, and its code is sent to it.
        assertEquals(phone, text(change, R.id.change_phone));
        type(change, R.id.change_code, sendCode(change, R.id.tv_send_code, phone));
        // The second send and the finish button are each tried too early, first with no new number
        // and then with no second code, to see each refusal toast.
        click(change, R.id.tv_send_code2);
        toast("请输入11位手机号");
        type(change, R.id.change_phone2, newPhone);
        click(change, R.id.finish);
        toast("请输入验证码");
        type(change, R.id.change_code2, sendCode(change, R.id.tv_send_code2, newPhone));
        click(change, R.id.finish);
        toast("修改成功");
        assertTrue(change.isFinishing());
        // The stored user now carries the new number without a fresh login.
        assertEquals(newPhone, ConfigStorage.getInstance().getUserBean().getUserinfo().getMobile());
        assertEquals(1, serverLogin(newPhone, PASSWORD).getCode());
        // The old number is no longer an account on the server.
        assertEquals("账号不存在", serverLogin(phone, PASSWORD).getMsg());
    }

    @Test
    public void theUserCentreShowsTheAccountAndOpensItsPagesAndTheUpdateCheck() {
        String phone = "13700000017";
        ServiceTestBase.register(phone);
        // VIP is granted on the server before home opens; the wait below lasts until the stored
        // user reports it, so the user centre reads the new state.
        TestBackend.server().makeVip(phone, "2099-12-31");
        HomeActivity home = open(HomeActivity.class, new Intent(context, HomeActivity.class));
        TestBackend.until(() -> ConfigStorage.getInstance().getUserBean().getUserinfo().getIs_vip() == 1);
        click(home, R.id.iv_user);
        UserCenterActivity centre = follow(UserCenterActivity.class);
        assertEquals(phone, text(centre, R.id.tv_name));
        assertEquals(phone, text(centre, R.id.tv_phone));
        assertEquals("会员到期时间：2099-12-31", text(centre, R.id.tv_vip_time));
        // The member entry only appears after the user centre has done its own refresh, so the tap
        // must wait for it.
        TestBackend.until(() -> centre.findViewById(R.id.tv_member).getVisibility() == View.VISIBLE);
        click(centre, R.id.tv_member);
        follow(MemberActivity.class);
        // Each link starts its own WebViewActivity, told apart only by the title.
        click(centre, R.id.tv_xieyi1);
        assertEquals("隐私政策", text(follow(WebViewActivity.class), R.id.tv_nav_title));
        click(centre, R.id.tv_xieyi2);
        assertEquals("用户协议", text(follow(WebViewActivity.class), R.id.tv_nav_title));
        toast("当前版本为最新版本！"); // the home screen's own check at start
        // Without the reset, the toast from the home screen's check would satisfy the next wait.
        ShadowToast.reset();
        click(centre, R.id.tv_check_update);
        toast("当前版本为最新版本！");
        // The last dialog is kept so that the wait below can tell a newly shown one from it.
        Dialog before = ShadowDialog.getLatestDialog();
        // A higher version makes the check offer an update; finally restores the old one, because
        // the backend is shared with the tests that follow.
        TestBackend.server().setVersion(121, "/download/app.apk", "件套");
        try {
            click(centre, R.id.tv_check_update);
            TestBackend.until(() -> ShadowDialog.getLatestDialog() != before);
            assertEquals("发现新版本，为了您更好的使用软件请下载更新！",
                    ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
        } finally {
            TestBackend.server().setVersion(120, "/download/app.apk", "件套");
        }
    }

    @Test
    public void loggingOutReturnsToLoginWithoutTheStoredAccount() {
        UserCenterActivity centre = userCentre("13700000018");
        click(centre, R.id.tv_logout);
        confirm();
        follow(LoginActivity.class);
        assertTrue(centre.isFinishing());
        // The stored user may be cleared after the login screen starts, so the test waits for it
        // rather than checking at once.
        TestBackend.until(() -> ConfigStorage.getInstance().getUserBean() == null);
    }

    @Test
    public void deletingTheAccountMakesTheServerForgetIt() {
        String phone = "13700000019";
        UserCenterActivity centre = userCentre(phone);
        click(centre, R.id.tv_clear_user);
        confirm();
        toast("账号已注销");
        // By the time the toast shows, the stored user is already gone, so no wait is needed here.
        assertNull(ConfigStorage.getInstance().getUserBean());
        follow(LoginActivity.class);
        assertEquals("账号不存在", serverLogin(phone, PASSWORD).getMsg());
    }
}
