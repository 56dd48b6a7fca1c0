/*
 * Sends account actions to the common service: clearing the user, logging out, and asking whether
 * payment is enabled. Results go to the IUserView. clearUser hides the shared loading dialog on
 * both outcomes. logout wipes local storage through StoreUtils whether the server call succeeds or
 * fails. isOpenPay reports only a successful check.
 */
package com.melterio.calculator.piece.presenter;

import com.melterio.calculator.piece.dto.CommonBean;
import com.melterio.calculator.piece.network.NetworkMaster;
import com.melterio.calculator.piece.network.callback.ServiceCallback;
import com.melterio.calculator.piece.network.networkframe.bean.BaseResp;
import com.melterio.calculator.piece.network.networkframe.net.exception.ApiException;
import com.melterio.calculator.piece.network.utils.StoreUtils;
import com.melterio.calculator.piece.view.base.BasePresenter;
import com.melterio.calculator.piece.view.iview.IUserView;
import com.melterio.calculator.piece.view.widgets.dialog.DialogHelper;

public class UserPresenter extends BasePresenter {
    private IUserView iUserView;

    public UserPresenter(IUserView iUserView) {
        this.iUserView = iUserView;
    }

    /**
     * Hides the dialog on every outcome, so a caller can show it before calling.
     */
    public void clearUser() {
        NetworkMaster.getInstance().getCommonService().clearUser(new ServiceCallback<BaseResp>() {
            @Override
            public void onSuccess(BaseResp baseResp) {
                DialogHelper.hideDialog();
                if (baseResp.getCode() == 1) {
                    iUserView.clearUserSuccess();
                } else {
                    iUserView.clearUserFail(baseResp.getMsg());
                }
            }

            @Override
            public void onError(ApiException e) {
                DialogHelper.hideDialog();
                iUserView.clearUserFail(e.errorInfo.error);
            }
        });
    }

    /**
     * Local data is cleared inside the callbacks, so only after the server replies, and the view
     * is not notified either way.
     */
    public void logout() {
        NetworkMaster.getInstance().getCommonService().
                logout(new ServiceCallback<BaseResp>() {
                    @Override
                    public void onSuccess(BaseResp baseResp) {
                        // Cleared on success and on error alike, so a server failure still ends
                        // the local session.
                        StoreUtils.clear();
                    }

                    @Override
                    public void onError(ApiException e) {
                        StoreUtils.clear();
                    }
                });
    }

    /**
     * Only a code of 1 reaches the view, passing the is_open field; other codes and errors leave
     * the view without a call.
     */
    public void isOpenPay() {
        NetworkMaster.getInstance().getCommonService().
                isOpenPay(new ServiceCallback<BaseResp<CommonBean>>() {
                    @Override
                    public void onSuccess(BaseResp<CommonBean> response) {
                        if (response.getCode() == 1) {
                            iUserView.isOpenPay(response.getData().is_open);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                    }
                });
    }

}
