/*
 * Manages product names: it lists them, deletes one by id and adds one, reporting to IProductView.
 * After a successful list, it also caches the non-empty names in SpUtils. Code 1 means success.
 * Other codes pass the server message, and an ApiException passes e.errorInfo.error to the
 * matching Fail method. OfferUtilPresenter extends this class with the same view object, so these
 * methods also serve that screen.
 */
package com.melterio.calculator.piece.presenter;

import android.app.Dialog;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.melterio.calculator.piece.dto.ChooseGoodsNameBean;
import com.melterio.calculator.piece.network.ConfigStorage;
import com.melterio.calculator.piece.network.NetworkMaster;
import com.melterio.calculator.piece.network.callback.ServiceCallback;
import com.melterio.calculator.piece.network.networkframe.bean.BaseResp;
import com.melterio.calculator.piece.network.networkframe.net.exception.ApiException;
import com.melterio.calculator.piece.utils.SpUtils;
import com.melterio.calculator.piece.view.base.BasePresenter;
import com.melterio.calculator.piece.view.iview.IProductView;
import com.melterio.calculator.piece.view.widgets.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品名称业务
 *
 */

public class ProductPresenter extends BasePresenter {

    /**
     * Private, so subclasses keep their own reference to the same view.
     */
    private IProductView iView;


    public ProductPresenter(IProductView iView) {
        this.iView = iView;
    }


    /**
     * 获取产品名称
     */
    public void getProductList() {
        // The view gets the list first, and then saveProduct caches the names from the same data.
        // The cache is written only on code 1.
        NetworkMaster
                .getInstance()
                .getCommonService()
                .getProductList(new ServiceCallback<BaseResp<List<ChooseGoodsNameBean>>>() {
                    @Override
                    public void onSuccess(BaseResp<List<ChooseGoodsNameBean>> t) {
                        DialogHelper.hideDialog();
                        if (t.getCode() == 1) {
                            iView.getProductListSuccess(t.getData());
                            saveProduct(t.getData());
                        } else {
                            iView.getProductListFail(t.getMsg());
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        iView.getProductListFail(e.errorInfo.error);
                    }
                });
    }


    /**
     * 删除产品名称
     */
    public void delProduct(String productId) {
        // Deletes by productId with the stored token. The success callback carries no data.
        NetworkMaster
                .getInstance()
                .getCommonService()
                .delProduct(ConfigStorage.getInstance().getToken(), productId, new ServiceCallback<BaseResp>() {
                    @Override
                    public void onSuccess(BaseResp t) {
                        DialogHelper.hideDialog();
                        if (t.getCode() == 1) {
                            iView.delProductSuccess();
                        } else {
                            iView.delProductFail(t.getMsg());
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        iView.delProductFail(e.errorInfo.error);
                    }
                });
    }


    /**
     * 添加产品名称
     *
     * @param name
     */
    public void addProduct(String name, Dialog dialog) {
        // The caller's Dialog is passed back only on success, so the view can act on the dialog
        // that started the add. On failure only the message arrives.
        NetworkMaster
                .getInstance()
                .getCommonService()
                .addProduct(ConfigStorage.getInstance().getToken(), name, new ServiceCallback<BaseResp>() {
                    @Override
                    public void onSuccess(BaseResp t) {
                        DialogHelper.hideDialog();
                        if (t.getCode() == 1) {
                            iView.addProductSuccess(dialog);
                        } else {
                            iView.addProductFail(t.getMsg());
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        iView.addProductFail(e.errorInfo.error);
                    }
                });
    }


    /**
     * 保存产品名称
     */
    private void saveProduct(List<ChooseGoodsNameBean> list) {
        // Blank names are skipped, because TextUtils.isEmpty is true for null or empty strings.
        // Example: products Ring, an empty name and Chain store the JSON text ["Ring","Chain"].
        List<String> names = new ArrayList<>();
        for (ChooseGoodsNameBean bean : list) {
            if (!TextUtils.isEmpty(bean.getProduct())) {
                names.add(bean.getProduct());
            }
        }

        // Each successful load replaces the whole cached list under offer_name_list; the new names
        // are not merged with the old ones.
        SpUtils.putString("offer_name_list", JSON.toJSONString(names));
    }

}
