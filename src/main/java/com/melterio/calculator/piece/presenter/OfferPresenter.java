/*
 * Drives the quotation list screen. Each public method shows a loading dialog through DialogHelper
 * and sends one request through the CommonService from NetworkMaster. It then hides the dialog and
 * reports to the IOfferView given at construction. A reply counts as success only when its code
 * equals 1. Any other code forwards the server message to the matching Fail method, and an
 * ApiException forwards e.errorInfo.error to that same Fail method. The view is the only state, so
 * every callback reaches the view the presenter was built with.
 */
package com.melterio.calculator.piece.presenter;

import com.melterio.calculator.piece.dto.OfferBean;
import com.melterio.calculator.piece.network.ConfigStorage;
import com.melterio.calculator.piece.network.NetworkMaster;
import com.melterio.calculator.piece.network.callback.ServiceCallback;
import com.melterio.calculator.piece.network.networkframe.bean.BaseResp;
import com.melterio.calculator.piece.network.networkframe.net.HttpsUtil;
import com.melterio.calculator.piece.network.networkframe.net.exception.ApiException;
import com.melterio.calculator.piece.view.base.BasePresenter;
import com.melterio.calculator.piece.view.iview.IOfferView;
import com.melterio.calculator.piece.view.widgets.dialog.DialogHelper;

import java.util.List;
import java.util.Map;

/**
 * 报价单业务
 *
 */

public class OfferPresenter extends BasePresenter {

    /**
     * Receives every success and failure callback. It is assigned only in the constructor; no
     * other code here changes it.
     */
    private IOfferView iView;


    public OfferPresenter(IOfferView iView) {
        this.iView = iView;
    }

    /**
     * 报价单list
     *
     * @param page
     */
    public void getOfferList(int page, String search) {
        // Fetches one page of quotations, with a fixed page size of 10 and the search text, using
        // the stored token. hideDialog runs in both callbacks, so the dialog closes whether the
        // request succeeds or fails.
        DialogHelper.showLoadingDialog();
        NetworkMaster
                .getInstance()
                .getCommonService()
                .getOfferList(ConfigStorage.getInstance().getToken(), page, 10, search, new ServiceCallback<BaseResp<List<OfferBean>>>() {
                    @Override
                    public void onSuccess(BaseResp<List<OfferBean>> t) {
                        DialogHelper.hideDialog();
                        // Only code 1 is success; for example, a reply with code 0 sends its
                        // message to getOfferListFail instead.
                        if (t.getCode() == 1) {
                            iView.getOfferListSuccess(t.getData());
                        } else {
                            iView.getOfferListFail(t.getMsg());
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        DialogHelper.hideDialog();
                        iView.getOfferListFail(e.errorInfo.error);
                    }
                });
    }

    /**
     * 保存报价单
     *
     * @param map
     */
    public void addOffer(Map<String, Object> map) {
        // The caller builds the whole request body in map, and it is sent exactly as given.
        // delOffer, by contrast, starts from the common POST request map.
        DialogHelper.showLoadingDialog("保存中", 0L);
        NetworkMaster
                .getInstance()
                .getCommonService()
                .addOffer(map, new ServiceCallback<BaseResp>() {
                    @Override
                    public void onSuccess(BaseResp t) {
                        DialogHelper.hideDialog();
                        if (t.getCode() == 1) {
                            iView.addOfferSuccess();
                        } else {
                            iView.addOfferFail(t.getMsg());
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        DialogHelper.hideDialog();
                        iView.addOfferFail(e.errorInfo.error);
                    }
                });
    }

    /**
     * 删除报价单
     *
     * @param id 所选报价单id
     */
    public void delOffer(int id) {
        // Starts from the common POST parameters and adds only the quotation id, so the server
        // receives the shared fields plus id.
        Map<String, Object> data = HttpsUtil.getCommonPostRequest();
        data.put("id", id);

        DialogHelper.showLoadingDialog("删除中", 0L);
        NetworkMaster
                .getInstance()
                .getCommonService()
                .delOffer(data, new ServiceCallback<BaseResp>() {
                    @Override
                    public void onSuccess(BaseResp t) {
                        DialogHelper.hideDialog();
                        if (t.getCode() == 1) {
                            iView.delOfferSuccess();
                        } else {
                            iView.delOfferFail(t.getMsg());
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        DialogHelper.hideDialog();
                        iView.delOfferFail(e.errorInfo.error);
                    }
                });
    }


}
