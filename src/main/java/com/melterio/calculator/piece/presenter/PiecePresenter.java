/*
 * Handles craft pieces: paged listing, saving, deleting and a server-side formatting step. Each
 * request goes through NetworkMaster's CommonService, and the reply is routed to IPieceView. Code
 * 1 means success. Any other code passes the server message to the matching Fail method, and an
 * ApiException passes e.errorInfo.error. Save, delete and format wrap the request in a loading
 * dialog that is hidden in both callbacks. The list call shows and hides no dialog.
 */
package com.melterio.calculator.piece.presenter;

import com.melterio.calculator.piece.dto.PieceBean;
import com.melterio.calculator.piece.network.ConfigStorage;
import com.melterio.calculator.piece.network.NetworkMaster;
import com.melterio.calculator.piece.network.callback.ServiceCallback;
import com.melterio.calculator.piece.network.networkframe.bean.BaseResp;
import com.melterio.calculator.piece.network.networkframe.net.HttpsUtil;
import com.melterio.calculator.piece.network.networkframe.net.exception.ApiException;
import com.melterio.calculator.piece.network.service.CommonService;
import com.melterio.calculator.piece.view.base.BasePresenter;
import com.melterio.calculator.piece.view.iview.IPieceView;
import com.melterio.calculator.piece.view.widgets.dialog.DialogHelper;

import java.util.List;
import java.util.Map;

/**
 * 工艺件業務
 *
 */

public class PiecePresenter extends BasePresenter {

    /**
     * Target of every callback. It is set once in the constructor.
     */
    private IPieceView iView;


    public PiecePresenter(IPieceView iView) {
        this.iView = iView;
    }


    /**
     * 获取工艺件list
     *
     * @param page
     */
    public void getPieceList(int page, String search) {
        // Requests page number page with a fixed page size of 10 and the search text, using the
        // stored token. No dialog is involved, so a caller that wants one must manage it.
        NetworkMaster
                .getInstance()
                .getCommonService()
                .getPieceList(ConfigStorage.getInstance().getToken(), page, 10, search, new ServiceCallback<BaseResp<List<PieceBean>>>() {
                    @Override
                    public void onSuccess(BaseResp<List<PieceBean>> t) {
                        if (t.getCode() == 1) {
                            iView.getPieceListSuccess(t.getData());
                        } else {
                            iView.getPieceListFail(t.getMsg());
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        iView.getPieceListFail(e.errorInfo.error);
                    }
                });
    }


    /**
     * 保存工艺件
     *
     * @param map
     */
    public void savePiece(Map<String, Object> map) {
        // Writes app_type into the caller's map before sending. The map passed in is therefore
        // changed, and any value already under that key is replaced.
        map.put("app_type", CommonService.APP_TYPE);

        DialogHelper.showLoadingDialog("保存中", 0L);
        NetworkMaster
                .getInstance()
                .getCommonService()
                .addPiece(map, new ServiceCallback<BaseResp>() {
                    @Override
                    public void onSuccess(BaseResp t) {
                        DialogHelper.hideDialog();
                        if (t.getCode() == 1) {
                            iView.addPieceSuccess();
                        } else {
                            iView.addPieceFail(t.getMsg());
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        DialogHelper.hideDialog();
                        iView.addPieceFail(e.errorInfo.error);
                    }
                });
    }


    /**
     * 删除工艺件
     *
     * @param id 所选工艺件id
     */
    public void delPiece(int id) {
        // The body is the common POST parameters plus id, the same shape delOffer uses for
        // quotations.
        Map<String, Object> data = HttpsUtil.getCommonPostRequest();
        data.put("id", id);

        DialogHelper.showLoadingDialog("删除中", 0L);
        NetworkMaster
                .getInstance()
                .getCommonService()
                .delPiece(data, new ServiceCallback<BaseResp>() {
                    @Override
                    public void onSuccess(BaseResp t) {
                        DialogHelper.hideDialog();
                        if (t.getCode() == 1) {
                            iView.delPieceSuccess();
                        } else {
                            iView.delPieceFail(t.getMsg());
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        DialogHelper.hideDialog();
                        iView.delPieceFail(e.errorInfo.error);
                    }
                });
    }


    /**
     * 工艺件格式处理
     *
     * @param params
     */
    public void formatPiece(Map<String, Object> params) {
        // Sends the caller's params unchanged. On code 1 the view receives a list of rows, each
        // row a list of strings, exactly as the server returned them.
        DialogHelper.showLoadingDialog("处理中", 0L);
        NetworkMaster
                .getInstance()
                .getCommonService()
                .formatPiece(params, new ServiceCallback<BaseResp<List<List<String>>>>() {
                    @Override
                    public void onSuccess(BaseResp<List<List<String>>> t) {
                        DialogHelper.hideDialog();
                        if (t.getCode() == 1) {
                            iView.formatPieceSuccess(t.getData());
                        } else {
                            iView.formatPieceFail(t.getMsg());
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        DialogHelper.hideDialog();
                        iView.formatPieceFail(e.errorInfo.error);
                    }

                });
    }
}
