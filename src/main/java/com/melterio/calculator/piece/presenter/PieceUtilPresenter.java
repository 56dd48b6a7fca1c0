/*
 * Loads the craft piece task names for IPieceUtilView through NetworkMaster's CommonService, using
 * the stored token.
 */
package com.melterio.calculator.piece.presenter;

import com.melterio.calculator.piece.network.ConfigStorage;
import com.melterio.calculator.piece.network.NetworkMaster;
import com.melterio.calculator.piece.network.callback.ServiceCallback;
import com.melterio.calculator.piece.network.networkframe.bean.BaseResp;
import com.melterio.calculator.piece.network.networkframe.net.exception.ApiException;
import com.melterio.calculator.piece.view.base.BasePresenter;
import com.melterio.calculator.piece.view.iview.IPieceUtilView;

import java.util.List;

public class PieceUtilPresenter extends BasePresenter {

    /**
     * The only state: the view that receives the task names.
     */
    private IPieceUtilView iView;

    public PieceUtilPresenter(IPieceUtilView iView) {
        this.iView = iView;
    }


    /**
     * 获取工艺件任务名称
     */
    public void getPieceTaskNames() {
        // Only a code 1 reply reaches the view. Other codes and errors are ignored and no dialog
        // is involved, so a failed load leaves the view unchanged.
        NetworkMaster
                .getInstance()
                .getCommonService()
                .getPieceTaskNames(ConfigStorage.getInstance().getToken(), new ServiceCallback<BaseResp<List<String>>>() {
                    @Override
                    public void onSuccess(BaseResp<List<String>> t) {
                        if (t.getCode() == 1) {
                            iView.getTaskNamesSuccess(t.getData());
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                    }
                });
    }

}
