/*
 * Receives WeChat SDK callbacks in a short-lived activity. The intent is handed to IWXAPI, which
 * calls back onReq or onResp, and every path ends in finish(). Only a successful SendAuth response
 * leaves a trace: an EventBus event carrying the authorization code.
 */
package com.melterio.calculator.piece.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melterio.calculator.piece.dto.MessageEvent;
import com.melterio.calculator.piece.dto.MessageType;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信回调：登录授权成功时把 code 发给 LoginActivity（事件 4），分享等其他回调直接关闭
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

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
        // The new intent becomes getIntent() and is parsed again, since a reused instance does not
        // pass through onCreate.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        //授权登录成功
        if (baseResp instanceof SendAuth.Resp && baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            // Failed or cancelled authorization, and every other response type, post nothing, so
            // subscribers hear only of success.
            EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_WX_CODE_RESULT, ((SendAuth.Resp) baseResp).code));
        }
        finish();
    }
}
