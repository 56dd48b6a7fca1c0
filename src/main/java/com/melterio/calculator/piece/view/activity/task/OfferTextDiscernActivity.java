/*
 * Lets the user enter text, sends the trimmed text to OcrPresenter for recognition, and on a
 * list-of-rows result opens OfferAutoCreateActivity with that table. Control goes from the confirm
 * button through ocrPresenter.ocrText to the IOcrView callbacks. Those callbacks hide the dialog
 * and then either show a toast or start the next screen. ocrPresenter is assigned only in
 * initPresenter, so a confirm click before that runs would find it null.
 */
package com.melterio.calculator.piece.view.activity.task;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.melterio.calculator.piece.R;
import com.melterio.calculator.piece.dto.FastRecognizeBean;
import com.melterio.calculator.piece.network.Constants;
import com.melterio.calculator.piece.network.utils.ToastUtils;
import com.melterio.calculator.piece.presenter.OcrPresenter;
import com.melterio.calculator.piece.utils.NumberUtil;
import com.melterio.calculator.piece.utils.OfferAutoDataUtils;
import com.melterio.calculator.piece.view.activity.WebViewActivity;
import com.melterio.calculator.piece.view.iview.IOcrView;
import com.melterio.calculator.piece.view.widgets.TitleNavBar;
import com.melterio.calculator.piece.view.widgets.dialog.DialogHelper;

import java.util.List;

public class OfferTextDiscernActivity extends BaseTaskActivity implements IOcrView {
    @BindView(R.id.titleBar)
    TitleNavBar mTitleBar;

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        mTitleBar.setLeftListener(view -> finish());
        mTitleBar.setTitle("文本识别");
    }

    private OcrPresenter ocrPresenter;

    @Override
    protected void initPresenter() {
        ocrPresenter = new OcrPresenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only at creation, so the right title is set again each time
        // the screen comes back to the front.
        initRightTitle(mTitleBar.getRightTv());
    }

    @BindView(R.id.et_content)
    EditText mEtContent;

    @OnClick({R.id.tv_cancel, R.id.tv_desc, R.id.tv_confirm})
    void onClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_confirm:
                // The trimmed text is what gets checked and sent. Input of only whitespace counts
                // as empty and stops here without calling the presenter.
                if (TextUtils.isEmpty(mEtContent.getText().toString().trim())) {
                    ToastUtils.showCenterToast("请输入内容");
                    return;
                }
                ocrPresenter.ocrText(mEtContent.getText().toString().trim());
                break;
            case R.id.tv_desc:
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("title", "使用说明");
                intent.putExtra("url", Constants.WEB_PAGE_TEXT_INSTRUCTIONS);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.offer_text_discern;
    }

    @Override
    public void onOcrSuccess(FastRecognizeBean result) {

    }

    @Override
    public void onOcrSuccess(List<List<String>> data) {
        // Tables wider than OfferAutoDataUtils.MAX_COLUMN are rejected before the screen is left.
        // The dialog is hidden on this path too, so it does not stay on screen.
        if (NumberUtil.getMaxColumn(data) > OfferAutoDataUtils.MAX_COLUMN) {
            ToastUtils.showCenterToast("列数太多无法识别, 请您重新选取文字！");
            DialogHelper.hideDialog();
            return;
        }
        // The rows travel as a fastjson string: for example, rows ["a","b"] and ["c"] become
        // [["a","b"],["c"]]. The intent also carries type 3 and the same trimmed text that was
        // sent.
        Intent intent = new Intent(this, OfferAutoCreateActivity.class);
        intent.putExtra("type", 3);
        intent.putExtra("data", JSON.toJSONString(data));
        intent.putExtra("text",mEtContent.getText().toString().trim());
        DialogHelper.hideDialog();
        startActivity(intent);
    }

    @Override
    public void onOcrFail(String msg) {
        // Shows the presenter's message as given and hides the dialog. The entered text stays in
        // place for another try.
        ToastUtils.showCenterToast(msg);
        DialogHelper.hideDialog();
    }
}
