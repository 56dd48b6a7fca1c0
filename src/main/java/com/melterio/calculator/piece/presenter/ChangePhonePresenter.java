/*
 * Submits a phone-number change for an IChangePhoneView and reuses SMS sending from
 * SendSmsPresenter. The caller's map goes to changePhone. Code 1 triggers changePhoneSuccess, and
 * any other code or an ApiException triggers changePhoneFail with a message. No dialog is shown or
 * hidden here.
 */
package com.melterio.calculator.piece.presenter;

import com.melterio.calculator.piece.network.NetworkMaster;
import com.melterio.calculator.piece.network.callback.ServiceCallback;
import com.melterio.calculator.piece.network.networkframe.bean.BaseResp;
import com.melterio.calculator.piece.network.networkframe.net.exception.ApiException;
import com.melterio.calculator.piece.view.iview.IChangePhoneView;

import java.util.Map;

public class ChangePhonePresenter extends SendSmsPresenter{
    private final IChangePhoneView iView;

    public ChangePhonePresenter(IChangePhoneView iView) {
        super(iView);
        this.iView = iView;
    }

    public  void  changePhone(Map<String,Object> map){
        NetworkMaster.getInstance().getCommonService().changePhone(map, new ServiceCallback<BaseResp<String>>() {
            @Override
            public void onSuccess(BaseResp<String> data) {
                // The String payload is not used; only the code decides the outcome.
                if(data.getCode()== 1){
                    iView.changePhoneSuccess();
                }else {
                    iView.changePhoneFail(data.getMsg());
                }
            }

            @Override
            public void onError(ApiException ex) {
                iView.changePhoneFail(ex.errorInfo.error);
            }
        });
    }
}
