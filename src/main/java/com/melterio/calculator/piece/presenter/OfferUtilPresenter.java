/*
 * Backs the quotation tool screen. It loads process rates and saved formulas, deletes, saves and
 * validates formulas, and lists quotation task names. It also inherits the product name calls from
 * ProductPresenter. Each request goes through NetworkMaster's CommonService, and the reply is
 * routed to IOfferUtilView, where code 1 means success. None of these methods opens a loading
 * dialog. Most success callbacks call DialogHelper.hideDialog, while the error callbacks do not.
 * The static list2Dimensional helper splits a flat list into fixed-size groups.
 */
package com.melterio.calculator.piece.presenter;

import android.app.Dialog;

import com.melterio.calculator.piece.dto.ChooseFormulaBean;
import com.melterio.calculator.piece.dto.RateListBean;
import com.melterio.calculator.piece.network.ConfigStorage;
import com.melterio.calculator.piece.network.NetworkMaster;
import com.melterio.calculator.piece.network.callback.ServiceCallback;
import com.melterio.calculator.piece.network.networkframe.bean.BaseResp;
import com.melterio.calculator.piece.network.networkframe.net.exception.ApiException;
import com.melterio.calculator.piece.view.iview.IOfferUtilView;
import com.melterio.calculator.piece.view.widgets.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.List;

public class OfferUtilPresenter extends ProductPresenter {

    /**
     * The same object passed to the ProductPresenter constructor, kept here with its narrower type
     * so this class can call the offer-specific callbacks.
     */
    private IOfferUtilView iView;


    public OfferUtilPresenter(IOfferUtilView iView) {
        // IOfferUtilView must be usable as an IProductView for this call to compile, so the
        // inherited product methods report to this same view.
        super(iView);
        this.iView = iView;
    }


    /**
     * 获取工艺费率
     */
    public void getRateList() {
        // Rates are requested without the token, unlike the formula delete, save and check calls
        // below.
        NetworkMaster
                .getInstance()
                .getCommonService()
                .getRateList(new ServiceCallback<BaseResp<RateListBean>>() {
                    @Override
                    public void onSuccess(BaseResp<RateListBean> t) {
                        DialogHelper.hideDialog();
                        if (t.getCode() == 1) {
                            iView.getRateListSuccess(t.getData());
                        } else {
                            iView.getRateListFail(t.getMsg());
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        iView.getRateListFail(e.errorInfo.error);
                    }
                });
    }


    /**
     * 获取计算公式列表
     */
    public void getFormulaList() {
        // The formula list is also requested without the token. On code 1 the view receives the
        // list as returned.
        NetworkMaster
                .getInstance()
                .getCommonService()
                .getFormulaList(new ServiceCallback<BaseResp<List<ChooseFormulaBean>>>() {
                    @Override
                    public void onSuccess(BaseResp<List<ChooseFormulaBean>> t) {
                        DialogHelper.hideDialog();
                        if (t.getCode() == 1) {
                            iView.getFormulaListSuccess(t.getData());
                        } else {
                            iView.getFormulaListFail(t.getMsg());
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        iView.getFormulaListFail(e.errorInfo.error);
                    }
                });
    }


    /**
     * 删除公式
     *
     * @param formulaId
     */
    public void delFormula(String formulaId) {
        // Deletes the formula by formulaId using the stored token. The success callback carries no
        // data, only the signal that the delete succeeded.
        NetworkMaster
                .getInstance()
                .getCommonService()
                .delFormula(ConfigStorage.getInstance().getToken(), formulaId, new ServiceCallback<BaseResp>() {
                    @Override
                    public void onSuccess(BaseResp t) {
                        DialogHelper.hideDialog();
                        if (t.getCode() == 1) {
                            iView.delFormulaSuccess();
                        } else {
                            iView.delFormulaFail(t.getMsg());
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        iView.delFormulaFail(e.errorInfo.error);
                    }
                });
    }

    /**
     * 保存公式
     */
    public void addFormula(String name, String value, Dialog dialog) {
        // The callback captures name, value and the caller's Dialog and hands them back on
        // success, so the view knows which formula was saved and which dialog started it. On
        // failure only the message is passed.
        NetworkMaster
                .getInstance()
                .getCommonService()
                .addFormula(ConfigStorage.getInstance().getToken(), name, value, new ServiceCallback<BaseResp>() {
                    @Override
                    public void onSuccess(BaseResp t) {
                        DialogHelper.hideDialog();
                        if (t.getCode() == 1) {
                            iView.addFormulaSuccess(name, value, dialog);
                        } else {
                            iView.addFormulaFail(t.getMsg());
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        iView.addFormulaFail(e.errorInfo.error);
                    }
                });
    }


    /**
     * 检测公式是否合规
     *
     * @param value
     */
    public void checkFormula(String value) {
        // The server judges the formula. On code 1 the same value string is echoed to
        // checkFormulaSuccess, so a caller can continue with exactly the text that was checked.
        NetworkMaster
                .getInstance()
                .getCommonService()
                .checkFormula(ConfigStorage.getInstance().getToken(), value, new ServiceCallback<BaseResp>() {
                    @Override
                    public void onSuccess(BaseResp t) {
                        DialogHelper.hideDialog();
                        if (t.getCode() == 1) {
                            iView.checkFormulaSuccess(value);
                        } else {
                            iView.checkFormulaFail(t.getMsg());
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        iView.checkFormulaFail(e.errorInfo.error);
                    }
                });
    }


    /**
     * 获取报价单任务名称
     */
    public void getOfferTaskNames() {
        // Only a code 1 reply reaches the view. Other codes and any error are dropped without
        // notice, and no dialog is touched.
        NetworkMaster
                .getInstance()
                .getCommonService()
                .getOfferTaskNames(ConfigStorage.getInstance().getToken(), new ServiceCallback<BaseResp<List<String>>>() {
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


    /**
     * Splits datas into consecutive groups of at most size elements, keeping their order. Example:
     * five items a to e with size 2 give [[a,b],[c,d],[e]].
     */
    public static <T> List<List<T>> list2Dimensional(List<T> datas, int size) {
        List<List<T>> result = new ArrayList<>();

        // A size of -1, or any size above the list length, returns one group that is datas itself
        // rather than a copy. An empty datas with a positive size therefore yields one empty
        // group. When size equals the length, the else branch builds one new list with the same
        // items.
        if (size == -1 || size > datas.size()) {
            result.add(datas);
        } else {
            int total = datas.size();
            int index = 0;
            // Each outer pass fills one group. With 5 items and size 2, the passes end with index
            // at 2, 4 and 5, and the fourth pass breaks, so total only caps the number of passes.
            for (int i = 0; i < total; i++) {
                // stop once every element has been placed in a group
                if (index >= total) {
                    break;
                }
                List<T> temp = new ArrayList<>();
                // The index < total check lets the last group be shorter than size.
                for (int j = 0; j < size && index < total; j++) {
                    temp.add(datas.get(index));
                    index++;
                }
                result.add(temp);
            }
        }
        return result;
    }

}
