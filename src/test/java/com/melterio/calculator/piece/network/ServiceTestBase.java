/*
 * Holds the helpers shared by the service tests, all built on TestBackend.call. resp waits for a
 * request and fails the test on any error; ok also demands code 1 and unwraps the data. params
 * puts the given pairs on top of HttpsUtil's common map. sms and register chain these calls, so a
 * test can get a stored, logged-in account in one line. The store is cleared before each test, so
 * no token is left over from the previous test.
 */
package com.melterio.calculator.piece.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.melterio.calculator.piece.TestBackend;
import com.melterio.calculator.piece.dto.LoginBean;
import com.melterio.calculator.piece.network.callback.ServiceCallback;
import com.melterio.calculator.piece.network.networkframe.bean.BaseResp;
import com.melterio.calculator.piece.network.networkframe.net.HttpsUtil;
import com.melterio.calculator.piece.network.service.CommonService;
import com.melterio.calculator.piece.network.utils.StoreUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.function.Consumer;

/**
 * Steps shared by the service tests: an empty store per test, calls that must reach onSuccess, and
 * accounts made the way RegisterActivity makes them. The stand-in is shared by the whole run, so
 * each test uses its own phone numbers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServiceTestBase {

    /**
     * Every account made by register uses this password, so later logins in the tests can reuse
     * it.
     */
    static final String PASSWORD = "pw123456";

    @Before
    public void clearStore() {
        // The backend is reached before the store is cleared; its return value is not used here.
        TestBackend.server();
        StoreUtils.clear();
    }

    static CommonService service() {
        return NetworkMaster.getInstance().getCommonService();
    }

    /** The answer of a call that reached onSuccess, whatever its code. */
    static <T> BaseResp<T> resp(Consumer<ServiceCallback<BaseResp<T>>> request) {
        TestBackend.Answer<BaseResp<T>> answer = TestBackend.call(request);
        // The assertion's message is the error text, so a failing test reports the readable reason
        // rather than only the object.
        assertNull(answer.error == null ? null : answer.error.errorInfo.error, answer.error);
        return answer.data;
    }

    /** The data of a call answered with code 1. */
    static <T> T ok(Consumer<ServiceCallback<BaseResp<T>>> request) {
        BaseResp<T> resp = resp(request);
        // The server's msg becomes the failure message; a login answered with code 0 fails here
        // and shows why.
        assertEquals(resp.getMsg(), 1, resp.getCode());
        return resp.getData();
    }

    /** HttpsUtil's common map (with the stored token) plus the given keys and values. */
    static Map<String, Object> params(Object... keysAndValues) {
        Map<String, Object> map = HttpsUtil.getCommonPostRequest();
        // Arguments go in key–value pairs, e.g. params("id", 5, "title", "x") adds two entries. An
        // odd count throws on the missing value, and a non-String key throws a ClassCastException.
        // A key already in the common map is overwritten.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    static String token() {
        // The token is whatever register last stored through saveUserBean.
        return ConfigStorage.getInstance().getToken();
    }

    /** Asks for an SMS code and reads it off the stand-in's SMS gateway. */
    static String sms(String mobile, String event) {
        ok(cb -> service().getSmsCode(params("mobile", mobile, "event", event), cb));
        // The code is read back from the backend's SMS record rather than from the answer, which
        // only has to carry code 1.
        return TestBackend.server().lastSmsCode(mobile);
    }

    static BaseResp<LoginBean> login(String mobile, String password) {
        return resp(cb -> service().login(params("account", mobile, "password", password), cb));
    }

    /** Registers mobile with PASSWORD and stores the session, as RegisterActivity does. */
    public static LoginBean register(String mobile) {
        String code = sms(mobile, "register");
        // The username is the mobile number itself, so no extra unique name is needed per test.
        LoginBean bean = ok(cb -> service().register(params("mobile", mobile, "password", PASSWORD, "username", mobile, "code", code), cb));
        // Saving the bean makes later params maps carry this account's token.
        ConfigStorage.getInstance().saveUserBean(bean);
        return bean;
    }
}
