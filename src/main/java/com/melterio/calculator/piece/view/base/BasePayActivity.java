/*
 * Subclasses call orderPay from their purchase screen and implement onPaySuccess; the steps in
 * between are two network calls and one EventBus event. Both network callbacks report failures as
 * toasts. The loading dialog covers only the order request, not the WeChat step or the VIP
 * refresh.
 */
package com.melterio.calculator.piece.view.base;

import com.melterio.calculator.piece.dto.LoginBean;
import com.melterio.calculator.piece.dto.MessageEvent;
import com.melterio.calculator.piece.dto.MessageType;
import com.melterio.calculator.piece.dto.VipInfoBean;
import com.melterio.calculator.piece.network.ConfigStorage;
import com.melterio.calculator.piece.network.NetworkMaster;
import com.melterio.calculator.piece.network.callback.ServiceCallback;
import com.melterio.calculator.piece.network.networkframe.bean.BaseResp;
import com.melterio.calculator.piece.network.networkframe.net.HttpsUtil;
import com.melterio.calculator.piece.network.networkframe.net.exception.ApiException;
import com.melterio.calculator.piece.network.service.CommonService;
import com.melterio.calculator.piece.network.utils.ToastUtils;
import com.melterio.calculator.piece.view.widgets.dialog.DialogHelper;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

/**
 * A screen that can buy a VIP plan. orderPay creates the order on the server and hands its pay
 * parameters to WeChat; WeChat's answer comes back through WXPayEntryActivity as event 53 with the
 * errCode as its position. On success the VIP info is fetched again into vipInfoBean and the stored
 * user before onPaySuccess runs.
 */
public abstract class BasePayActivity extends BaseActivity {

    /**
     * BottomPayDialog's pay type for WeChat; Alipay is 0.
     */
    private static final int PAY_TYPE_WX = 1;

    /**
     * The user's VIP state; refreshed before onPaySuccess is called.
     */
    protected VipInfoBean vipInfoBean;

    public abstract void onPaySuccess();

    /**
     * payType 1 pays with WeChat, 0 with Alipay. The Alipay SDK is not part of this build, so that
     * choice only gets a toast once the order is made.
     */
    protected void orderPay(int cardId, int payType) {
        // Starts from the common request fields, then adds the plan, the pay type and the app
        // type.
        Map<String, Object> params = HttpsUtil.getCommonPostRequest();
        params.put("card_id", cardId);
        params.put("pay_type", payType);
        params.put("app_type", CommonService.APP_TYPE);
        DialogHelper.showLoadingDialog();
        NetworkMaster.getInstance().getCommonService().orderPay(params, new ServiceCallback<BaseResp<Map<String, Object>>>() {
            @Override
            public void onSuccess(BaseResp<Map<String, Object>> response) {
                // The dialog is hidden first in both callbacks, whatever the outcome.
                DialogHelper.hideDialog();
                // Code 1 means success; any other code shows the server's message.
                if (response.getCode() == 1) {
                    if (payType == PAY_TYPE_WX) {
                        wxPay(response.getData());
                    } else {
                        ToastUtils.showCenterToast("暂不支持支付宝支付");
                    }
                } else {
                    ToastUtils.showCenterToast(response.getMsg());
                }
            }

            @Override
            public void onError(ApiException e) {
                DialogHelper.hideDialog();
                ToastUtils.showCenterToast(e.errorInfo.error);
            }
        });
    }

    /**
     * Sends the order's pay parameters to WeChat; checkWx shows a toast when it is not installed.
     */
    private void wxPay(Map<String, Object> data) {
        if (data == null || !checkWx()) return;
        PayReq req = new PayReq();
        // Each field is read by key from the order response; String.valueOf turns a missing key
        // into the text "null" instead of failing here.
        req.appId = String.valueOf(data.get("appid"));
        req.partnerId = String.valueOf(data.get("partnerid"));
        req.prepayId = String.valueOf(data.get("prepayid"));
        req.packageValue = String.valueOf(data.get("package"));
        req.nonceStr = String.valueOf(data.get("noncestr"));
        req.timeStamp = String.valueOf(data.get("timestamp"));
        req.sign = String.valueOf(data.get("sign"));
        // getWxApi is non-null here because checkWx above has created it.
        getWxApi().sendReq(req);
    }

    @Override
    @Subscribe
    public void onMessage(MessageEvent event) {
        super.onMessage(event);
        if (event.getType() == MessageType.TYPE_ON_WXPAY_RESULT) {
            // errCode: 0 paid, -2 cancelled by the user, anything else failed
            switch (event.getPosition()) {
                case 0:
                    refreshVipInfo();
                    break;
                case -2:
                    ToastUtils.showCenterToast("支付已取消");
                    break;
                default:
                    ToastUtils.showCenterToast("支付失败");
                    break;
            }
        }
    }

    /**
     * Stores the new VIP state in vipInfoBean and in the stored user, as VIPPresenter.loadVipInfo
     * does, then calls onPaySuccess.
     */
    private void refreshVipInfo() {
        NetworkMaster.getInstance().getCommonService().getVipInfo(new ServiceCallback<BaseResp<VipInfoBean>>() {
            @Override
            public void onSuccess(BaseResp<VipInfoBean> response) {
                if (response.getCode() == 1) {
                    // vipInfoBean is replaced before the stored user is updated, so onPaySuccess
                    // sees both changes.
                    vipInfoBean = response.getData();
                    LoginBean bean = ConfigStorage.getInstance().getUserBean();
                    // With no stored user or no user info, only vipInfoBean changes, and
                    // onPaySuccess still runs.
                    if (bean != null && bean.getUserinfo() != null) {
                        bean.getUserinfo().setVip_time(vipInfoBean.getVip_time());
                        bean.getUserinfo().setIs_vip(vipInfoBean.getIs_vip());
                        ConfigStorage.getInstance().saveUserBean(bean);
                    }
                    onPaySuccess();
                } else {
                    ToastUtils.showCenterToast(response.getMsg());
                }
            }

            @Override
            public void onError(ApiException e) {
                // On failure onPaySuccess is not called and vipInfoBean keeps its earlier value.
                ToastUtils.showCenterToast(e.errorInfo.error);
            }
        });
    }
}
