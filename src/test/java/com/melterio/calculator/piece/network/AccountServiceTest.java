/*
 * Drives the account calls of the service against the shared backend through ServiceTestBase
 * helpers and judges answers by code: 1 accepted, 0 refused. Each test registers its own mobile
 * number, because the single server keeps every account for the whole JVM run. Effects are checked
 * by a second call, such as logging in with old and new credentials.
 */
package com.melterio.calculator.piece.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import com.melterio.calculator.piece.dto.LoginBean;
import com.melterio.calculator.piece.dto.PieceBean;
import com.melterio.calculator.piece.dto.VipInfoBean;
import com.melterio.calculator.piece.network.networkframe.bean.BaseResp;
import com.melterio.calculator.piece.network.service.CommonService;

import org.junit.Test;

import java.util.List;
import java.util.Map;

public class AccountServiceTest extends ServiceTestBase {

    @Test
    public void aRegisteredUserLogsInWithPasswordAndWithSms() {
        register("13800000001");
        BaseResp<LoginBean> byPassword = login("13800000001", PASSWORD);
        assertEquals(byPassword.getMsg(), 1, byPassword.getCode());
        assertEquals("13800000001", byPassword.getData().getUserinfo().getMobile());
        String code = sms("13800000001", "mobilelogin");
        LoginBean bySms = ok(cb -> service().loginSms(params("mobile", "13800000001", "captcha", code), cb));
        assertEquals("13800000001", bySms.getUserinfo().getMobile());
        assertNotNull(bySms.getUserinfo().getToken());
    }

    @Test
    public void aWrongSmsCodeIsRefused() {
        String code = sms("13800000002", "register");
        // Picks a code that always differs from the one that was sent.
        String wrong = code.equals("0000") ? "1111" : "0000";
        // With the wrong code, registration is refused and no account exists, so the login below
        // fails as well.
        assertEquals(0, resp(cb -> service().register(params("mobile", "13800000002", "password", PASSWORD, "code", wrong), cb)).getCode());
        assertEquals(0, login("13800000002", PASSWORD).getCode());
    }

    @Test
    public void registeringFromVisitorModeKeepsTheVisitorsTasks() {
        LoginBean visitor = ok(cb -> service().loginVisitor(params(), cb));
        // Saving the visitor makes the following calls carry the visitor's token, so the piece is
        // created for the visitor.
        ConfigStorage.getInstance().saveVisitorBean(visitor);
        ok(cb -> service().addPiece(params("id", 0, "title", "游客的件套", "type", 1, "list", "[]"), cb));
        String code = sms("13800000003", "register");
        // the common map carries the visitor's token, as RegisterActivity sends it
        LoginBean user = ok(cb -> service().register(params("mobile", "13800000003", "password", PASSWORD, "code", code), cb));
        // Saving the user switches token() to the new account's token.
        ConfigStorage.getInstance().saveUserBean(user);
        assertNotEquals(visitor.getUserinfo().getToken(), token());
        List<PieceBean> pieces = ok(cb -> service().getPieceList(token(), 1, 10, null, cb));
        // The only piece under the new token is the one created in visitor mode.
        assertEquals(1, pieces.size());
        assertEquals("游客的件套", pieces.get(0).getTitle());
    }

    @Test
    public void aChangedPasswordReplacesTheOldOne() {
        register("13800000004");
        String code = sms("13800000004", "resetpwd");
        ok(cb -> service().changePsd(params("mobile", "13800000004", "newpassword", "new654321", "captcha", code), cb));
        assertEquals(0, login("13800000004", PASSWORD).getCode());
        assertEquals(1, login("13800000004", "new654321").getCode());
    }

    @Test
    public void aChangedPhoneNumberLogsInInsteadOfTheOldOne() {
        register("13800000005");
        String oldCode = sms("13800000005", "changemobile");
        // The old and the new number each get their own code, requested under separate event
        // names.
        String newCode = sms("13800000006", "changenewmobile");
        ok(cb -> service().changePhone(params("mobile", "13800000006", "captcha", newCode, "oldmobile", "13800000005", "oldcaptcha", oldCode), cb));
        assertEquals(1, login("13800000006", PASSWORD).getCode());
        assertEquals(0, login("13800000005", PASSWORD).getCode());
    }

    @Test
    public void logoutEndsTheSession() {
        register("13800000007");
        // After logout, the same token is refused with code 0.
        ok(cb -> service().logout(cb));
        assertEquals(0, resp(cb -> service().getPieceList(token(), 1, 10, null, cb)).getCode());
    }

    @Test
    public void clearUserMakesTheServerForgetTheAccount() {
        register("13800000008");
        ok(cb -> service().clearUser(cb));
        assertEquals(0, login("13800000008", PASSWORD).getCode());
    }

    @Test
    public void orderPayLeavesTheUserNotVip() {
        register("13800000009");
        Map<String, Object> pay = ok(cb -> service().orderPay(params("card_id", 1, "pay_type", 1, "app_type", CommonService.APP_TYPE), cb));
        // A prepay id comes back, yet is_vip stays 0 after the order call alone.
        assertNotNull(pay.get("prepayid"));
        VipInfoBean vip = ok(cb -> service().getVipInfo(cb));
        assertEquals(0, vip.getIs_vip());
    }
}
