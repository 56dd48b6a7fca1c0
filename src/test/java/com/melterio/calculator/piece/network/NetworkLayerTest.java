/*
 * Checks both ways an answer leaves the network layer, each run through TestBackend.call, which
 * hands a callback to the request and returns an Answer holding either the data or the error. A
 * server reply that reports failure in its code still arrives as data on onSuccess. A connection
 * that never gets a reply arrives on onError, and its message has been turned into text a user can
 * read.
 */
package com.melterio.calculator.piece.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.melterio.calculator.piece.TestBackend;
import com.melterio.calculator.piece.dto.LoginBean;
import com.melterio.calculator.piece.network.networkframe.api.CommonApi;
import com.melterio.calculator.piece.network.networkframe.bean.BaseResp;
import com.melterio.calculator.piece.network.networkframe.net.HttpsUtil;
import com.melterio.calculator.piece.network.networkframe.net.rx.RxService;
import com.melterio.calculator.piece.network.networkframe.net.rx.RxUtil;
import com.melterio.calculator.piece.network.service.CommonService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest {

    @Test
    public void anAnswerWithCodeZeroStillReachesOnSuccess() {
        Map<String, Object> params = HttpsUtil.getCommonPostRequest();
        params.put("account", "13900000000");
        params.put("password", "wrong");
        // The wrong password makes the backend answer with code 0, yet the answer lands in data
        // while error stays null, so callers of login must check getCode themselves.
        TestBackend.Answer<BaseResp<LoginBean>> answer = TestBackend.call(cb -> NetworkMaster.getInstance().getCommonService().login(params, cb));
        assertNull(answer.error);
        assertEquals(0, answer.data.getCode());
        assertNotNull(answer.data.getMsg());
    }

    @Test
    public void aTransportErrorReachesOnErrorWithReadableText() {
        // The API is built by hand against port 1 on the loopback address, so the request fails
        // before any reply; errors are routed through CommonService.handlerThrowable, which fills
        // the callback's error.
        TestBackend.Answer<BaseResp<LoginBean>> answer = TestBackend.call(cb ->
                RxService.createBasicApi(CommonApi.class, "http://127.0.0.1:1/api/user/").login(HttpsUtil.getCommonPostRequest())
                        .compose(RxUtil.handleRestfullResult()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(cb::onSuccess, e -> CommonService.getInstance().handlerThrowable(e, cb)));
        // A failed call must leave data null, so a caller never sees both halves of the Answer
        // set.
        assertNull(answer.data);
        // The raw connection exception is replaced by a fixed message asking the user to check the
        // network.
        assertEquals("网络连接失败，请检查网络", answer.error.errorInfo.error);
    }
}
