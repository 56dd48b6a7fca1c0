/*
 * Turns search and keyword requests into calls on the shared common service and reports each
 * outcome to the ISearchPieceView given to the constructor. Every method fires an asynchronous
 * request, treats a response code of 1 as success and hands its data to the view, and otherwise
 * passes the server message or the ApiException text to the matching failure method. The two piece
 * searches hide the shared loading dialog before reporting, so a dialog the caller opened is
 * closed on any outcome. The keyword and product methods leave the dialog alone.
 */
package com.melterio.calculator.piece.presenter;

import com.melterio.calculator.piece.dto.KeywordBean;
import com.melterio.calculator.piece.dto.PieceBean;
import com.melterio.calculator.piece.network.NetworkMaster;
import com.melterio.calculator.piece.network.callback.ServiceCallback;
import com.melterio.calculator.piece.network.networkframe.bean.BaseResp;
import com.melterio.calculator.piece.network.networkframe.net.exception.ApiException;
import com.melterio.calculator.piece.view.base.BasePresenter;
import com.melterio.calculator.piece.view.iview.ISearchPieceView;
import com.melterio.calculator.piece.view.widgets.dialog.DialogHelper;

import java.util.List;

public class SearchPiecePresenter extends BasePresenter {
    /**
     * Set once in the constructor and read later from the asynchronous callbacks, after the
     * request has returned.
     */
    private ISearchPieceView iView;

    public SearchPiecePresenter(ISearchPieceView iView) {
        this.iView = iView;
    }

    /**
     * Results go to searchPieceSuccess and searchPieceFail, the same view methods that
     * searchPieceNames uses, so the view cannot tell from the call which search replied.
     */
    public void searchPieceGoods(String keywords) {
        NetworkMaster.getInstance().getCommonService().searchPiece(keywords, new ServiceCallback<BaseResp<List<String>>>() {
            @Override
            public void onSuccess(BaseResp<List<String>> response) {
                // Runs before the code check, so the dialog closes whether the server accepts or
                // rejects the search.
                DialogHelper.hideDialog();
                // Code 1 is the only value treated as success; any other code, e.g. 0, sends the
                // server's msg to the failure path.
                if (response.getCode() == 1) {
                    iView.searchPieceSuccess(response.getData());
                } else {
                    iView.searchPieceFail(response.getMsg());
                }
            }

            @Override
            public void onError(ApiException e) {
                DialogHelper.hideDialog();
                // Failures that arrive as an ApiException carry their text in errorInfo.error, not
                // in a response msg.
                iView.searchPieceFail(e.errorInfo.error);
            }
        });
    }

    /**
     * Follows the same flow as searchPieceGoods but calls the names endpoint, and delivers its
     * list of strings to searchPieceSuccess as well.
     */
    public void searchPieceNames(String keywords) {
        NetworkMaster.getInstance().getCommonService().searchPieceNames(keywords, new ServiceCallback<BaseResp<List<String>>>() {
            @Override
            public void onSuccess(BaseResp<List<String>> response) {
                DialogHelper.hideDialog();
                if (response.getCode() == 1) {
                    iView.searchPieceSuccess(response.getData());
                } else {
                    iView.searchPieceFail(response.getMsg());
                }
            }

            @Override
            public void onError(ApiException e) {
                DialogHelper.hideDialog();
                iView.searchPieceFail(e.errorInfo.error);
            }
        });
    }

    /**
     * Loads the keywords for the given type and touches no dialog, so any spinner the caller
     * showed stays open.
     */
    public void keywordList(String type) {
        NetworkMaster.getInstance().getCommonService().
                keywordList(type, new ServiceCallback<BaseResp<List<KeywordBean>>>() {
            @Override
            public void onSuccess(BaseResp<List<KeywordBean>> response) {

                if (response.getCode() == 1) {
                    iView.getKeywordListSuccess(response.getData());
                } else {
                    iView.getKeywordListFail(response.getMsg());
                }
            }

            @Override
            public void onError(ApiException e) {
                iView.getKeywordListFail(e.errorInfo.error);
            }
        });
    }

    /**
     * Only a code of 1 produces a callback (addKeywordSuccess); other codes and errors report
     * nothing to the view.
     */
    public void addKeyword(String keyword, String type) {
        NetworkMaster.getInstance().getCommonService().addKeyword(keyword, type, new ServiceCallback<BaseResp>() {
            @Override
            public void onSuccess(BaseResp baseResp) {
                if (baseResp.getCode() == 1) {
                    iView.addKeywordSuccess();
                }
            }

            @Override
            public void onError(ApiException e) {

            }
        });
    }

    /**
     * Deletes by type alone, with no keyword argument, and reports success and both failure routes
     * to the view.
     */
    public void delKeyword(String type) {
        NetworkMaster.getInstance().getCommonService().delKeyword(type, new ServiceCallback<BaseResp>() {
            @Override
            public void onSuccess(BaseResp baseResp) {
                if (baseResp.getCode() == 1) {
                    iView.delKeywordSuccess();
                } else {
                    iView.delKeywordFail(baseResp.getMsg());
                }
            }

            @Override
            public void onError(ApiException e) {
                iView.delKeywordFail(e.errorInfo.error);
            }
        });
    }

    /**
     * All six filters are positional strings passed on in this order, so swapping two of them,
     * e.g. brand and model, changes the query without any compile error.
     */
    public void searchProduct(String keywords, String sort, String category, String brand, String model, String series) {
        NetworkMaster.getInstance().getCommonService().
                searchProduct(keywords, sort, category, brand, model, series, new ServiceCallback<BaseResp<List<PieceBean>>>() {
            @Override
            public void onSuccess(BaseResp<List<PieceBean>> response) {

                if (response.getCode() == 1) {
                    iView.searchProductSuccess(response.getData());
                } else {
                    iView.searchProductFail(response.getMsg());
                }
            }

            @Override
            public void onError(ApiException e) {
                iView.searchProductFail(e.errorInfo.error);
            }
        });
    }

}
