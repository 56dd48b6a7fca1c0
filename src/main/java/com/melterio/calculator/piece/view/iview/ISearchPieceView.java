/*
 * Extends IBaseView with callbacks for the KeywordBean list, adding and deleting keywords, a
 * product search returning PieceBean items, and a piece search returning plain strings. Adding a
 * keyword has a success callback but no failure one; each of the others pairs success with a
 * failure that carries a message.
 */
package com.melterio.calculator.piece.view.iview;

import com.melterio.calculator.piece.dto.KeywordBean;
import com.melterio.calculator.piece.dto.PieceBean;
import com.melterio.calculator.piece.view.base.IBaseView;

import java.util.List;

public interface ISearchPieceView extends IBaseView {
    void getKeywordListSuccess(List<KeywordBean> data);
    void getKeywordListFail(String message);

    void delKeywordSuccess();
    void addKeywordSuccess();
    void delKeywordFail(String message);

    void searchProductSuccess(List<PieceBean> data);
    void searchProductFail(String message);

    void searchPieceSuccess(List<String> strList);
    void searchPieceFail(String message);

}
