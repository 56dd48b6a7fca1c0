/*
 * Asks the server for the latest app version and either opens an update dialog or shows a centred
 * toast. The Activity is kept as a Context only to read the installed version code. The dialog is
 * built on whatever activity MyApplication reports as current when the reply arrives. There is no
 * view interface here, so toasts and the dialog are the only feedback.
 */
package com.melterio.calculator.piece.presenter;

import android.app.Activity;
import android.content.Context;

import com.melterio.calculator.piece.MyApplication;
import com.melterio.calculator.piece.dto.UpdateBean;
import com.melterio.calculator.piece.network.NetworkMaster;
import com.melterio.calculator.piece.network.callback.ServiceCallback;
import com.melterio.calculator.piece.network.networkframe.bean.BaseResp;
import com.melterio.calculator.piece.network.networkframe.net.exception.ApiException;
import com.melterio.calculator.piece.network.utils.ToastUtils;
import com.melterio.calculator.piece.utils.Utils;
import com.melterio.calculator.piece.view.base.BasePresenter;
import com.melterio.calculator.piece.view.widgets.dialog.UpdateDialog;

public class UpdatePresenter extends BasePresenter {
    private Context mContext;

    public UpdatePresenter(Activity activity) {
        this.mContext = activity;
    }

    /**
     * With showDialog true, the dialog opens whenever data comes back, even with no newer version.
     * With false, it opens only when the server's version exceeds the installed version code.
     */
    public void checkVersion(final boolean showDialog) {
        NetworkMaster.getInstance().getCommonService().checkVersion(new ServiceCallback<BaseResp<UpdateBean>>() {
            @Override
            public void onSuccess(BaseResp<UpdateBean> baseResp) {
                if (baseResp.getCode() == 1) {
                    if (baseResp.getData() != null) {
                        // Short-circuits, so with showDialog true the version code is never read.
                        // Otherwise, e.g. installed 12 against server 13 opens the dialog, while
                        // 13 against 13 shows the up-to-date toast.
                        if (showDialog || Utils.getVersionCode(mContext) < baseResp.getData().getAndroid_version()) {
                            // Uses the current activity rather than mContext, so the dialog
                            // attaches to whichever screen is in front when the reply comes back.
                            new UpdateDialog.Builder(MyApplication.getCurrentActivity())
                                    .setUpdateBean(baseResp.getData())
                                    .show();
                        }else {
                            ToastUtils.showCenterToast("当前版本为最新版本！");
                        }
                    } else {
                        // Null data counts as no update, even when showDialog is true.
                        ToastUtils.showCenterToast("当前版本为最新版本！");
                    }
                } else {
                    // For any code other than 1, the server's message is shown as the toast.
                    ToastUtils.showCenterToast(baseResp.getMsg());
                }
            }

            @Override
            public void onError(ApiException e) {
                ToastUtils.showCenterToast(e.errorInfo.error);
            }
        });
    }

}
