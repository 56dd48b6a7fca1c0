/*
 * Extends SendSmsPresenter, so the same view also gets the inherited SMS sending, and adds two
 * form submissions: linking a phone through the registerWx endpoint and changing the password.
 * Each takes a map built by the caller and hides the dialog on a server reply. It reports code 1
 * as success, and any other code or an ApiException as failure with a message.
 */
package com.melterio.calculator.piece.presenter;

import com.melterio.calculator.piece.dto.LoginBean;
import com.melterio.calculator.piece.network.NetworkMaster;
import com.melterio.calculator.piece.network.callback.ServiceCallback;
import com.melterio.calculator.piece.network.networkframe.bean.BaseResp;
import com.melterio.calculator.piece.network.networkframe.net.exception.ApiException;
import com.melterio.calculator.piece.view.iview.IBindView;
import com.melterio.calculator.piece.view.widgets.dialog.DialogHelper;

import java.util.Map;

public class BindPhonePresenter extends SendSmsPresenter{
    private final IBindView iView;

    /**
     * The same view goes to the parent constructor and is also kept here as IBindView, the type
     * that offers bindSuccess and changePsdSuccess.
     */
    public BindPhonePresenter(IBindView iView) {
        super(iView);
        this.iView = iView;
    }

    /**
     * The map goes to registerWx as the caller built it; on code 1 the returned LoginBean is
     * handed to bindSuccess.
     */
    public  void  bindPhone(Map<String,Object> map){
        NetworkMaster.getInstance().getCommonService().registerWx(map, new ServiceCallback<BaseResp<LoginBean>>() {
            @Override
            public void onSuccess(BaseResp<LoginBean> data) {
                DialogHelper.hideDialog();
                if(data.getCode()== 1){
                    iView.bindSuccess(data.getData());
                }else {
                    iView.bindFail(data.getMsg());
                }
            }

            @Override
            public void onError(ApiException ex) {
                iView.bindFail(ex.errorInfo.error);
            }
        });
    }

    public  void  changePsd(Map<String,Object> map){
        // The reply payload is a String but is never read; success is signalled by
        // changePsdSuccess with no arguments.
        NetworkMaster.getInstance().getCommonService().changePsd(map, new ServiceCallback<BaseResp<String>>() {
            @Override
            public void onSuccess(BaseResp<String> data) {
                DialogHelper.hideDialog();
                if(data.getCode()== 1){
                    iView.changePsdSuccess();
                }else {
                    iView.changePsdFail(data.getMsg());
                }
            }

            @Override
            public void onError(ApiException ex) {
                iView.changePsdFail(ex.errorInfo.error);
            }
        });
    }
}
