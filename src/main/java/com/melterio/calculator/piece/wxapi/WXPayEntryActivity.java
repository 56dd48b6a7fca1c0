/*
 * Receives WeChat payment callbacks. IWXAPI parses the launching intent, or a later one delivered
 * to the same instance, and onResp forwards the result on EventBus before the activity closes.
 * Requests, and intents the SDK does not handle, just finish.
 */
package com.melterio.calculator.piece.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melterio.calculator.piece.dto.MessageEvent;
import com.melterio.calculator.piece.dto.MessageType;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付回调：errCode 作为事件 53 的 position 发出（0 成功，-2 取消，其他失败）
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        //不是微信的回调时直接关闭
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces getIntent() and is parsed again, because a reused instance skips
        // onCreate.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Responses of any other command type are dropped and only close the activity.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // The raw errCode is passed on unchanged, so subscribers decide between success,
            // cancel and failure.
            EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_WXPAY_RESULT, baseResp.errCode));
        }
        finish();
    }
}
