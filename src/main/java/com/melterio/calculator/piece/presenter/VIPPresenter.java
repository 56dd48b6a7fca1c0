/*
 * Fetches VIP card offers, the user's VIP status and payment history, and forwards each to the
 * IVipView through methods ending in S for success and F for failure. VIP status replies also
 * refresh the stored login record: the saved LoginBean is read from ConfigStorage, its vip_time
 * and is_vip are overwritten from the reply, and it is saved back. The static loadVipInfo does
 * only that refresh, needing no presenter or view. The card and info requests hide the shared
 * loading dialog; payHistory does not.
 */
package com.melterio.calculator.piece.presenter;

import com.melterio.calculator.piece.dto.LoginBean;
import com.melterio.calculator.piece.dto.PayRecordBean;
import com.melterio.calculator.piece.dto.VipCardBean;
import com.melterio.calculator.piece.dto.VipInfoBean;
import com.melterio.calculator.piece.network.ConfigStorage;
import com.melterio.calculator.piece.network.NetworkMaster;
import com.melterio.calculator.piece.network.callback.ServiceCallback;
import com.melterio.calculator.piece.network.networkframe.bean.BaseResp;
import com.melterio.calculator.piece.network.networkframe.net.exception.ApiException;
import com.melterio.calculator.piece.view.base.BasePresenter;
import com.melterio.calculator.piece.view.iview.IVipView;
import com.melterio.calculator.piece.view.widgets.dialog.DialogHelper;

import java.util.List;

public class VIPPresenter extends BasePresenter {
    private final IVipView iVipView;

    public VIPPresenter(IVipView iVipView) {
        this.iVipView = iVipView;
    }

    public void getVipCard() {
        NetworkMaster.getInstance().getCommonService().getVipCard(new ServiceCallback<BaseResp<VipCardBean>>() {
            @Override
            public void onSuccess(BaseResp<VipCardBean> response) {
                DialogHelper.hideDialog();
                if (response.getCode() == 1) {
                    iVipView.getVipS(response.getData());
                } else {
                    iVipView.getVipF(response.getMsg());
                }
            }

            @Override
            public void onError(ApiException e) {
                DialogHelper.hideDialog();
                iVipView.getVipF(e.errorInfo.error);
            }
        });
    }

    public void getVipInfo() {
        NetworkMaster.getInstance().getCommonService().getVipInfo(new ServiceCallback<BaseResp<VipInfoBean>>() {
            @Override
            public void onSuccess(BaseResp<VipInfoBean> response) {
                DialogHelper.hideDialog();
                if (response.getCode() == 1) {
                    // The view is told before storage is updated, so code run by getVipInfoS still
                    // reads the old vip_time and is_vip from ConfigStorage.
                    iVipView.getVipInfoS(response.getData());
                    // Read-modify-write: only the two VIP fields change and the other user fields
                    // keep their stored values. It relies on a stored user whose userinfo is
                    // present.
                    LoginBean bean = ConfigStorage.getInstance().getUserBean();
                    bean.getUserinfo().setVip_time(response.getData().getVip_time());
                    bean.getUserinfo().setIs_vip(response.getData().getIs_vip());
                    // Saving writes the whole bean back, so this has to come after both setters.
                    ConfigStorage.getInstance().saveUserBean(bean);
                } else {
                    iVipView.getVipInfoF(response.getMsg());
                }
            }

            @Override
            public void onError(ApiException e) {
                DialogHelper.hideDialog();
                iVipView.getVipInfoF(e.errorInfo.error);
            }
        });
    }

    /**
     * Unlike the two requests above, this one does not hide the dialog.
     */
    public void payHistory() {
        NetworkMaster.getInstance().getCommonService().payHistory(new ServiceCallback<BaseResp<List<PayRecordBean>>>() {
            @Override
            public void onSuccess(BaseResp<List<PayRecordBean>> response) {
                if (response.getCode() == 1) {
                    iVipView.getPayHistoryS(response.getData());
                } else {
                    iVipView.getPayHistoryF(response.getMsg());
                }
            }

            @Override
            public void onError(ApiException e) {
                iVipView.getPayHistoryF(e.errorInfo.error);
            }
        });
    }

    /**
     * Repeats the storage refresh of getVipInfo without a view; non-1 codes and errors end with no
     * further action.
     */
    public static void loadVipInfo() {
        NetworkMaster.getInstance().getCommonService().getVipInfo(new ServiceCallback<BaseResp<VipInfoBean>>() {
            @Override
            public void onSuccess(BaseResp<VipInfoBean> response) {
                // Hides the shared loading dialog even though this method opens none, so a dialog
                // shown elsewhere is closed too.
                DialogHelper.hideDialog();
                if (response.getCode() == 1) {
                    LoginBean bean = ConfigStorage.getInstance().getUserBean();
                    bean.getUserinfo().setVip_time(response.getData().getVip_time());
                    bean.getUserinfo().setIs_vip(response.getData().getIs_vip());
                    ConfigStorage.getInstance().saveUserBean(bean);
                }
            }

            @Override
            public void onError(ApiException e) {
            }
        });
    }
}
