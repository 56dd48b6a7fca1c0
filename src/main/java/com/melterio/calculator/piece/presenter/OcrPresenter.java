/*
 * Sends images or text for server-side recognition and returns the parsed result to an IOcrView.
 * Each method starts from HttpsUtil's common request map, adds its inputs and opens a loading
 * dialog. It routes code 1 data to onOcrSuccess, and any other code or an ApiException to
 * onOcrFail. ocrImage and ocrText yield a list of rows of strings, while fastRecognize yields a
 * FastRecognizeBean under the same onOcrSuccess name, so IOcrView must accept both types there.
 * None of the callbacks here hide the dialog.
 */
package com.melterio.calculator.piece.presenter;

import com.melterio.calculator.piece.dto.FastRecognizeBean;
import com.melterio.calculator.piece.network.NetworkMaster;
import com.melterio.calculator.piece.network.callback.ServiceCallback;
import com.melterio.calculator.piece.network.networkframe.bean.BaseResp;
import com.melterio.calculator.piece.network.networkframe.net.HttpsUtil;
import com.melterio.calculator.piece.network.networkframe.net.exception.ApiException;
import com.melterio.calculator.piece.view.base.BasePresenter;
import com.melterio.calculator.piece.view.iview.IOcrView;
import com.melterio.calculator.piece.view.widgets.dialog.DialogHelper;

import java.util.List;
import java.util.Map;

public class OcrPresenter extends BasePresenter {
    private final IOcrView iView;

    public OcrPresenter(IOcrView iView) {
        this.iView = iView;
    }

    /**
     * imgUrl is sent under "imgurl" and baopan under "baopan", unchanged; the result is a list of
     * rows, each a list of strings.
     */
    public void ocrImage(String imgUrl, int baopan) {
        DialogHelper.showLoadingDialog("识别中",0);
        Map<String, Object> map = HttpsUtil.getCommonPostRequest();
        map.put("imgurl", imgUrl);
        map.put("baopan", baopan);
        NetworkMaster.getInstance().getCommonService().ocrImage(map,
                new ServiceCallback<BaseResp<List<List<String>>>>() {
                    @Override
                    public void onSuccess(BaseResp<List<List<String>>> data) {
                        // The nested list is passed on as returned, with no check of its shape.
                        if (data.getCode() == 1) {
                            iView.onOcrSuccess(data.getData());
                        } else {
                            iView.onOcrFail(data.getMsg());
                        }
                    }

                    @Override
                    public void onError(ApiException ex) {
                        iView.onOcrFail(ex.errorInfo.error);
                    }
                });
    }

    /**
     * Same request fields as ocrImage, but sent to a different endpoint with a different dialog
     * message and a different result type.
     */
    public void fastRecognize(String imgUrl, int baopan) {
        DialogHelper.showLoadingDialog("识别较慢\n请耐心等待\n不要离开当前页面",0);
        Map<String, Object> map = HttpsUtil.getCommonPostRequest();
        map.put("imgurl", imgUrl);
        map.put("baopan", baopan);
        NetworkMaster.getInstance().getCommonService().fastRecognize(map,
                new ServiceCallback<BaseResp<FastRecognizeBean>>() {
                    @Override
                    public void onSuccess(BaseResp<FastRecognizeBean> data) {
                        if (data.getCode() == 1) {
                            iView.onOcrSuccess(data.getData());
                        } else {
                            iView.onOcrFail(data.getMsg());
                        }
                    }

                    @Override
                    public void onError(ApiException ex) {
                        iView.onOcrFail(ex.errorInfo.error);
                    }
                });
    }

    /**
     * Sends the raw string under "text" and yields the same row-list shape as ocrImage.
     */
    public void ocrText(String text) {
        DialogHelper.showLoadingDialog("识别中",0);
        Map<String, Object> map = HttpsUtil.getCommonPostRequest();
        map.put("text", text);
        NetworkMaster.getInstance().getCommonService().ocrText(map,
                new ServiceCallback<BaseResp<List<List<String>>>>() {
                    @Override
                    public void onSuccess(BaseResp<List<List<String>>> data) {
                        if (data.getCode() == 1) {
                            iView.onOcrSuccess(data.getData());
                        } else {
                            iView.onOcrFail(data.getMsg());
                        }
                    }

                    @Override
                    public void onError(ApiException ex) {
                        // All three methods share onOcrFail, so the view cannot tell from this
                        // callback alone which request failed.
                        iView.onOcrFail(ex.errorInfo.error);
                    }
                });
    }


}
