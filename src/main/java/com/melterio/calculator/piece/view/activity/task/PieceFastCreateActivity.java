/*
 * Lets the user review and correct rows from a recognized picture, then saves them as a piece task
 * with computed totals. The rows come in through the launching intent and are shown in
 * HRecyclerView2. Step 3 lets the user delete rows, and step 4 lets them edit and save. Any edit,
 * toggle or row change ends in refreshWeight, which recomputes the count, weight, money and
 * mean-price fields. saveTask sends the rows to PiecePresenter together with those totals, so the
 * totals are only as current as the last refreshWeight call. Toolbar actions and the return from
 * registration arrive as EventBus messages in onMessage.
 */
package com.melterio.calculator.piece.view.activity.task;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.hutool.core.util.ObjUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.melterio.calculator.piece.R;
import com.melterio.calculator.piece.dto.FastRecognizeBean;
import com.melterio.calculator.piece.dto.LoginBean;
import com.melterio.calculator.piece.dto.MessageEvent;
import com.melterio.calculator.piece.dto.MessageType;
import com.melterio.calculator.piece.dto.PieceAddBean;
import com.melterio.calculator.piece.dto.PieceBean;
import com.melterio.calculator.piece.dto.QuickChooseNameBean;
import com.melterio.calculator.piece.network.ConfigStorage;
import com.melterio.calculator.piece.network.networkframe.net.HttpsUtil;
import com.melterio.calculator.piece.network.utils.KeyBoardUtils;
import com.melterio.calculator.piece.network.utils.ToastUtils;
import com.melterio.calculator.piece.presenter.PiecePresenter;
import com.melterio.calculator.piece.presenter.PieceUtilPresenter;
import com.melterio.calculator.piece.utils.NumberUtil;
import com.melterio.calculator.piece.utils.Utils;
import com.melterio.calculator.piece.view.activity.HomeActivity;
import com.melterio.calculator.piece.view.activity.PhotoViewActivity;
import com.melterio.calculator.piece.view.activity.RegisterActivity;
import com.melterio.calculator.piece.view.iview.IPieceUtilView;
import com.melterio.calculator.piece.view.iview.IPieceView;
import com.melterio.calculator.piece.view.widgets.TitleNavBar;
import com.melterio.calculator.piece.view.widgets.dialog.CommonDialog;
import com.melterio.calculator.piece.view.widgets.dialog.QuickChooseNameDialog;
import com.melterio.calculator.piece.view.widgets.dialog.SaveNameDialog;
import com.melterio.calculator.piece.view.widgets.hrecyclerview.HRecyclerView2;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * @desc: 复杂识别
 */
public class PieceFastCreateActivity extends BaseTaskActivity implements IPieceView, HRecyclerView2.OnEditChange,IPieceUtilView {
    @BindView(R.id.titleBar)
    TitleNavBar mTitleBar;
    @BindView(R.id.tv_piece_name_quick)
    TextView mTvQuickChoose;
    @BindView(R.id.tv_choose)
    TextView mTvChoose;
    @BindView(R.id.tv_lsat_step)
    TextView mTvLastStep;
    @BindView(R.id.tv_next_step)
    TextView mTvNextStep;
    @BindView(R.id.tv_total)
    TextView mTvTotal;
    @BindView(R.id.tv_mean_price)
    TextView mTvMeanPrice;
    @BindView(R.id.mRecyclerView_2)
    HRecyclerView2 mRecyclerView2;
    @BindView(R.id.iv_watch)
    ImageView mIvWatch;
    @BindView(R.id.tv_total_weight)
    TextView mTvTotalWeight;
    @BindView(R.id.tv_total_money)
    TextView mTvTotalMoney;
    @BindView(R.id.tv_total_money_2)
    TextView mTvTotalMoney2;
    @BindView(R.id.tv_choose_desc)
    TextView mTvChooseDesc;
    @BindView(R.id.ll_remark)
    LinearLayout mLayoutRemark;
    @BindView(R.id.layout_desc)
    LinearLayout mLayoutDesc;
    @BindView(R.id.tv_edit_desc)
    TextView mTvEditDesc;
    @BindView(R.id.tv_remark)
    EditText mEtRemark;
    @BindView(R.id.ll_total_2)
    LinearLayout mLlTotal2;
    @BindView(R.id.tv_mean_price_2)
    TextView mTvMeanPrice2;

    private List<Integer> mComWeights;
    /**
     * Whether the count column is shown; when false, refreshWeight leaves mTotalCount at 0 and
     * saveTask sends show_count as 0.
     */
    private boolean mIsShowContent;
    private boolean mIsShowPrice2;
    /**
     * Only 3 (deleting rows) and 4 (editing and saving) are used; the last-step and next-step
     * buttons move between them.
     */
    private int mStep = 3; //当前步骤，从3开始
    private PiecePresenter mPresenter;
    private FastRecognizeBean mRecognizeBean;
    /**
     * Rows handed to the list widget; initRecyclerView2Data replaces this list with the recognized
     * list, and the quick-choose paths later edit that list in place.
     */
    private List<PieceAddBean> mList = new ArrayList<>();
    private String imageUrl;
    /**
     * mPricedWeight sums weight only over rows that have a price, so rows without a price do not
     * lower the mean price.
     */
    private double mTotalWeight, mPricedWeight, mTotalMoney, mTotalMoney2, mMeanPrice, mMeanPrice2;
    private int mTotalCount;
    /**
     * Stays null until getTaskNamesSuccess delivers the names, so the save dialog can open without
     * suggestions.
     */
    private List<String> mTaskNames; //自动补全数据
    private String mPieceName;
    private boolean isShowRatio;
    /**
     * The counterpart of mPricedWeight for the second price; it only grows while mIsShowPrice2 is
     * true.
     */
    private double mPricedWeight2;
    private PieceUtilPresenter pieceUtilPresenter;

    @Override
    public void initView() {
        mTitleBar.setTitle("件套计算-复杂识别");
        mTitleBar.setLeftListener(v -> onBackPressed());
        mIsShowContent = true;
        // The image URL is kept so the watch button can open it and saveTask can send it as
        // imgurl.
        imageUrl = getIntent().getStringExtra("imageUrl");
        // The intent must carry a "data" extra, because initRecyclerView2Data reads it without a
        // null check.
        mRecognizeBean = (FastRecognizeBean) getIntent().getSerializableExtra("data");
        mRecyclerView2.setOnEditChange(this);
    }

    @Override
    public void initData() {
        // pieceUtilPresenter must already exist, so initPresenter has to run before this; the
        // names arrive later through getTaskNamesSuccess.
        pieceUtilPresenter.getPieceTaskNames();
        initRecyclerView2Data();
    }

    @Override
    protected void initPresenter() {
        mPresenter = new PiecePresenter(this);
        pieceUtilPresenter = new PieceUtilPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_piece_fast_create;
    }

    @OnClick({R.id.iv_watch, R.id.tv_lsat_step, R.id.tv_next_step, R.id.tv_piece_name_quick})
    void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_watch:
            case R.id.tv_watch_img:
                intent = new Intent(this, PhotoViewActivity.class);
                intent.putExtra("url", imageUrl);
                startActivity(intent);
                break;
            case R.id.tv_lsat_step://上一步
                // Step 3 is the first step, so the back button does nothing there; from step 4 it
                // restores the delete-mode layout and returns to 3.
                if (mStep == 3)
                    return;
                KeyBoardUtils.closeKeyboard(mTvLastStep, this);
                mTvChooseDesc.setVisibility(View.GONE);
                mTvLastStep.setVisibility(View.GONE);
                mLayoutDesc.setVisibility(View.GONE);
                mLayoutRemark.setVisibility(View.GONE);
                mTvEditDesc.setVisibility(View.GONE);
                mTvChoose.setVisibility(View.VISIBLE);
                mTvChoose.setText("请您删除多余行数");
                mTvNextStep.setText("下一步");
                // The ratio column is switched off when going back, so saveTask reports
                // show_weight_ratio as 0 unless it is toggled on again.
                isShowRatio = false;
                mRecyclerView2.setDeleteMode(true);
                mRecyclerView2.setShowCount(mIsShowContent);
                mStep--;
                break;
            case R.id.tv_next_step://下一步
                KeyBoardUtils.closeKeyboard(mTvLastStep, this);
                mTvChooseDesc.setVisibility(View.GONE);
                // Going from 3 to 4 leaves delete mode, resets the price2 and ratio toggles, and
                // shows the count column only if some row has a count. It then runs refreshWeight,
                // so the totals match the rows before any edit.
                if (mStep == 3) {
                    mTvLastStep.setVisibility(View.VISIBLE);
                    mRecyclerView2.calWeightRatio();
                    mRecyclerView2.setDeleteMode(false);
                    mIsShowPrice2 = false;
                    mLlTotal2.setVisibility(View.GONE);
                    mRecyclerView2.setShowPrice2(mIsShowPrice2);
                    isShowRatio = false;
                    mRecyclerView2.setShowRatio(isShowRatio);
                    mRecyclerView2.resetDrawable();
                    mRecyclerView2.setShowCount(mIsShowContent = isCountNotEmpty());
                    mTvNextStep.setText("保存");
                    mTvChoose.setVisibility(View.GONE);
                    mLayoutDesc.setVisibility(View.VISIBLE);
                    mLayoutRemark.setVisibility(View.VISIBLE);
                    mTvEditDesc.setVisibility(View.VISIBLE);
                    // Without this call the totals would still show values from before the step
                    // change.
                    refreshWeight();
                } else if (mStep == 4) {
                    // At step 4 the next button opens the save dialog and returns early, so mStep
                    // never goes past 4.
                    onSavePressed();
                    return;
                }
                mStep++;
                break;
            case R.id.tv_piece_name_quick:
                new QuickChooseNameDialog.Builder(this).show();
                break;
        }
    }

    /**
     * Asks for a task name, suggesting names from mTaskNames. If the stored login has no user
     * info, it offers registration first; otherwise it saves at once.
     */
    private void onSavePressed() {
        new SaveNameDialog.Builder(this)
                .setTitle("件套名称")
                .setDesc("件套名称")
                .setEditLength(6)
                .setAutoCompleteData(mTaskNames)
                .setOnSaveClickListener((dialog, name) -> {
                    mPieceName = name;
                    // A missing LoginBean and a LoginBean without user info are both treated as a
                    // visitor.
                    LoginBean userBean = ConfigStorage.getInstance().getUserBean();
                    if (userBean == null || userBean.getUserinfo() == null) {
                        showUnRegisterDialog();
                    } else {
                        saveTask();
                    }
                    dialog.dismiss();
                })
                .show();
    }

    /**
     * Builds the save request from the widget's current rows and the totals held in the fields. A
     * row is dropped when product, price, price2, count and weight are all empty. If nothing is
     * left, only a toast is shown and no request is sent.
     */
    private void saveTask() {
        List<PieceAddBean> data = mRecyclerView2.getData();

        List<PieceAddBean> dataList = new ArrayList<>();
        for (PieceAddBean bean : data) {
            if (TextUtils.isEmpty(bean.getProduct()) && TextUtils.isEmpty(bean.getPrice()) && TextUtils.isEmpty(bean.getPrice2()) && TextUtils.isEmpty(bean.getCount()) && TextUtils.isEmpty(bean.getWeight()))
                continue;

            dataList.add(bean);
        }
        if (dataList.isEmpty()) {
            ToastUtils.showCenterToast("数据为空");
            return;
        }

        Map<String, Object> map = HttpsUtil.getCommonPostRequest();
        // The title is sent only when the user entered a name.
        if (!TextUtils.isEmpty(mPieceName))
            map.put("title", mPieceName);
        map.put("type", 3);
        map.put("imgurl", imageUrl);
        map.put("show_count", mIsShowContent ? 1 : 0);
        map.put("show_price2", mIsShowPrice2 ? 1 : 0);
        map.put("show_weight_ratio", isShowRatio ? 1 : 0);
        // These totals come from the last refreshWeight run and are not recomputed here.
        map.put("total_price", mTotalMoney);
        map.put("total_weight", mTotalWeight);
        map.put("total_count", mTotalCount);
        map.put("avg_price", mMeanPrice);
        map.put("total_price2", mTotalMoney2);
        map.put("avg_price2", mMeanPrice2);
        // WriteMapNullValue keeps null fields of each row as explicit JSON nulls instead of
        // leaving them out.
        map.put("list", JSON.toJSONString(dataList, SerializerFeature.WriteMapNullValue));
        map.put("id", 0);
        map.put("remark", TextUtils.isEmpty(mEtRemark.getText()) ? "" : mEtRemark.getText().toString());
        mPresenter.savePiece(map);
    }

    /**
     * Accepting opens registration with flags that mark a visitor saving a task; the save then
     * resumes when the TYPE_FINISH_REGISTER_ACTIVITY event arrives. Declining saves at once as a
     * visitor.
     */
    private void showUnRegisterDialog() {
        new CommonDialog.Builder(this)
                .setTitle("提示")
                .setDesc("建议您注册账号，这样如果更换手机也可登录账号查询已保存的数据和保存的预设名称")
                .setButton("取消", "确定")
                .setOnClickListener((dialog, isPositiveButtonClick) -> {
                    if (isPositiveButtonClick) {
                        Intent intent = new Intent(this, RegisterActivity.class);
                        intent.putExtra("isFormVisitor", true);
                        intent.putExtra("isSaveTask", true);
                        startActivity(intent);
                    } else {
                        saveTask();
                    }
                    dialog.dismiss();
                })
                .show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets up the title bar's right text through the base class each time the screen resumes.
        initRightTitle(mTitleBar.getRightTv());
    }

    @Override
    public void onBackPressed() {
        // The keyboard is closed first so it does not stay over the confirmation dialog; only the
        // positive button finishes the activity.
        KeyBoardUtils.closeKeyboard(mTitleBar, this);
        new CommonDialog.Builder(this)
                .setTitle("提示")
                .setDesc("是否放弃当前数据，重新选择数据图?")
                .setButton("取消", "确定")
                .setOnClickListener((dialog, isPositiveButtonClick) -> {
                    if (isPositiveButtonClick) {
                        finish();
                    }
                    dialog.dismiss();
                })
                .show();

    }

    @Override
    @Subscribe
    public void onMessage(MessageEvent event) {
        super.onMessage(event);
        switch (event.getType()) {
            case MessageType.TYPE_FINISH_REGISTER_ACTIVITY://保存
                // Reached after registration started from showUnRegisterDialog, so the pending
                // save is finished here.
                saveTask();
                break;
            case MessageType.TYPE_ON_PIECE_SUB_CLICK://删除最后一行数据
                // The last row is refused when mList has exactly one entry, so at least one row
                // stays.
                if (mList.size() == 1) {
                    ToastUtils.showCenterToast("至少需要一行数据");
                    return;
                }
                // Focus is dropped from whatever view holds it before the last row is removed.
                View v = getCurrentFocus();
                if (v != null)//取消焦点
                    v.clearFocus();
                mRecyclerView2.remove(mRecyclerView2.getData().size() - 1);
                // Totals are recomputed after the removal so the removed row no longer counts.
                refreshWeight();
                mRecyclerView2.scrollToEnd();
                break;
            case MessageType.TYPE_ON_PIECE_ADD_CLICK://增加数据
                // A new row starts empty, so refreshWeight is not needed until it is edited.
                mRecyclerView2.addData(new PieceAddBean());
                mRecyclerView2.scrollToEnd();
                break;
            case MessageType.TYPE_ON_PRICE_CLEAR_CLICK://清除单价
                new CommonDialog.Builder(this)
                        .setTitle("提示")
                        .setDesc("您是否要清除所有单价？")
                        .setButton("取消", "确认")
                        .setOnClickListener((dialog, isPositiveButtonClick) -> {
                            if (isPositiveButtonClick) {
                                // The totals are recomputed only after the user confirms, so
                                // cancelling leaves both prices and totals unchanged.
                                mRecyclerView2.clearPrice();
                                refreshWeight();
                            }
                            dialog.dismiss();
                        })
                        .show();
                break;
            case MessageType.TYPE_ON_SHOW_PRICE2_CLICK://切换单价2的显示
                // Turning price2 off also stops refreshWeight from adding up money2, so total and
                // mean price 2 drop to 0.
                mIsShowPrice2 = !mIsShowPrice2;
                mLlTotal2.setVisibility(mIsShowPrice2 ? View.VISIBLE : View.GONE);
                mRecyclerView2.setShowPrice2(mIsShowPrice2);
                refreshWeight();
                break;
            case MessageType.TYPE_ON_QUICK_CHOOSE_ITEM_CLICK://快速选择名称
                // The event message holds the chosen product names as a JSON array; the position
                // chooses between replacing all rows (0) and keeping the non-empty ones.
                onQuickChoose(event.getPosition(), JSON.parseArray(event.getMsg(), QuickChooseNameBean.ProductBean.class));
                break;
            case MessageType.TYPE_ON_SHOW_RATIO_CLICK://切换占比的显示
                // The ratio toggle only changes the display, so the totals are not recomputed.
                isShowRatio = !isShowRatio;
                mRecyclerView2.setShowRatio(isShowRatio);
                break;
            case MessageType.TYPE_ON_SHOW_COUNT_CLICK://切换件数的显示
                // Turning count off makes refreshWeight leave the total count at 0, and the count
                // total line is hidden.
                mIsShowContent = !mIsShowContent;
                mTvTotal.setVisibility(mIsShowContent ? View.VISIBLE : View.GONE);
                mRecyclerView2.setShowCount(mIsShowContent);
                refreshWeight();
                break;
            case MessageType.TYPE_ON_DELETE_CLICK:
                mTvNextStep.setText("下一步");
                break;
        }
    }

    /**
     * 设置总重量，总金额，总件数，平均价格
     */
    private void refreshWeight() {
        // All eight totals are reset first because each pass adds up from scratch. A row's count
        // is added before the empty-weight check, so rows without a weight still count. Example:
        // rows (weight 2, price 10.5, count 4) and (weight 3, no price, count 1) give count 5,
        // weight 5, priced weight 2, money 21.00 and mean price 10.500.
        List<PieceAddBean> dataList = mRecyclerView2.getData();
        mTotalWeight = 0;
        mPricedWeight = 0;
        mPricedWeight2 = 0;
        mTotalCount = 0;
        mTotalMoney = 0;
        mMeanPrice = 0;
        mTotalMoney2 = 0;
        mMeanPrice2 = 0;
        try {
            for (PieceAddBean bean : dataList) {
                if (mIsShowContent) {
                    int count = 0;
                    try {
                        // An empty or non-numeric count throws, is caught, and adds 0.
                        count = Integer.parseInt(bean.getCount());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mTotalCount += count;
                }
                // A row without a weight adds nothing to weight or money, even if it has a price.
                if (TextUtils.isEmpty(bean.getWeight()))
                    continue;

                double weight = 0;
                try {
                    weight = Double.parseDouble(bean.getWeight());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Each row's weight is rounded half-up to 3 decimals before it is added; money per
                // row is weight times price, rounded half-up to 2 decimals.
                BigDecimal weightDecimal = new BigDecimal(weight);
                mTotalWeight += weightDecimal.setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();
                if (!TextUtils.isEmpty(bean.getPrice())) {
                    mPricedWeight += weightDecimal.setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();
                    double price = 0;
                    try {
                        price = Double.parseDouble(bean.getPrice());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    BigDecimal priceDecimal = new BigDecimal(price);
                    mTotalMoney += weightDecimal.multiply(priceDecimal).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                }

                // Price2 is added only while its column is shown.
                if (mIsShowPrice2 && !TextUtils.isEmpty(bean.getPrice2())) {
                    mPricedWeight2 += weightDecimal.setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();
                    double price = 0;
                    try {
                        price = Double.parseDouble(bean.getPrice2());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    BigDecimal priceDecimal = new BigDecimal(price);
                    mTotalMoney2 += weightDecimal.multiply(priceDecimal).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                }
            }

            // The mean is money divided by priced weight to 3 decimals, and only when the priced
            // weight is positive, so rows without a price give a mean of 0 instead of a division
            // by zero.
            if (mPricedWeight > 0) {
                BigDecimal price = new BigDecimal(mTotalMoney).divide(new BigDecimal(mPricedWeight), 3, BigDecimal.ROUND_HALF_UP);
                mMeanPrice = price.doubleValue();

            }
            if (mPricedWeight2 > 0) {
                BigDecimal price = new BigDecimal(mTotalMoney2).divide(new BigDecimal(mPricedWeight2), 3, BigDecimal.ROUND_HALF_UP);
                mMeanPrice2 = price.doubleValue();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mTvMeanPrice.setText(Utils.formatNumber("平均价格：" + NumberUtil.formatNumber(mMeanPrice)));
        mTvTotalWeight.setText("总重量：" + NumberUtil.formatNumber(mTotalWeight));
        // Money is rounded again to 2 decimals for display, because adding many 2-decimal doubles
        // can drift.
        mTvTotalMoney.setText("总金额：" + NumberUtil.formatNumber(new BigDecimal(mTotalMoney).setScale(2, BigDecimal.ROUND_HALF_UP).toString()));
        mTvTotal.setText("总件数：" + mTotalCount);
        mTvMeanPrice2.setText(Utils.formatNumber("平均价格2：" + NumberUtil.formatNumber(mMeanPrice2)));
        mTvTotalMoney2.setText("总金额2：" + NumberUtil.formatNumber(new BigDecimal(mTotalMoney2).setScale(2, BigDecimal.ROUND_HALF_UP).toString()));

    }

    private void initRecyclerView2Data() {
        mList.clear();
        // The recognized list replaces the field, so the activity and the widget start from this
        // same list object.
        mList = mRecognizeBean.getList();
        mEtRemark.setText(mRecognizeBean.getRemark());
        mTvChoose.setText("请您删除多余行数");
        mTvNextStep.setText("下一步");
        mRecyclerView2.setVisibility(View.VISIBLE);
        // The screen opens at step 3 in delete mode with the count column shown, matching the
        // initial mStep of 3.
        mRecyclerView2.setDeleteMode(true);
        mIsShowContent = true;
        mRecyclerView2.setShowCount(true);
        mRecyclerView2.setData(mList);
    }

    /**
     * Decides whether the count column is shown at step 4. It is true as soon as any row in mList
     * has a non-empty count, and false for a null or empty list.
     */
    private boolean isCountNotEmpty() {
        if (ObjUtil.isNotEmpty(mList)) {
            for (PieceAddBean bean : mList) {
                if (ObjUtil.isNotEmpty(bean.getCount()))
                    return true;

            }
        }
        return false;
    }

    @Override
    public void onEditChange() {
        // Any cell edit reported by the list widget recomputes every total.
        refreshWeight();
    }

    @Override
    public void getPieceListSuccess(List<PieceBean> data) {

    }

    @Override
    public void getPieceListFail(String msg) {

    }

    @Override
    public void addPieceSuccess() {
        // After saving, other screens get a refresh event tagged "new_create", and the home
        // activity is started.
        ToastUtils.showCenterToast("保存成功");
        EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_PIECE_REFRESH, "new_create"));
        startActivity(new Intent(this, HomeActivity.class));
    }

    @Override
    public void addPieceFail(String msg) {
        ToastUtils.showCenterToast(msg);
    }

    @Override
    public void delPieceSuccess() {

    }

    @Override
    public void delPieceFail(String msg) {

    }

    @Override
    public void formatPieceSuccess(List<List<String>> data) {

    }

    @Override
    public void formatPieceFail(String msg) {
        ToastUtils.showCenterToast(msg);
        // Steps the counter back by one after a format failure.
        mStep--;
    }

    @Override
    public void getTaskNamesSuccess(List<String> taskNames) {
        // Names are kept for the autocomplete in onSavePressed.
        mTaskNames = taskNames;
    }

    /**
     * Position 0 empties mList; any other position keeps only non-empty rows. Then one row is
     * appended for each non-empty product name. Example: rows [A, empty] with names ["X", ""] at
     * position 1 give [A, X].
     */
    private void onQuickChoose(int position, List<QuickChooseNameBean.ProductBean> items) {
        // Row focus is cleared before the rows are replaced.
        mRecyclerView2.clearRowFocus();
        if (position == 0) {//清除所有
            mList.clear();
        } else {//清除空数据
            clearEmptyData();
        }
        for (QuickChooseNameBean.ProductBean item : items) {
            if (ObjUtil.isNotEmpty(item.getProduct_name())) {
                PieceAddBean bean = new PieceAddBean();
                bean.setProduct(item.getProduct_name());
                mList.add(bean);
            }
        }
        mRecyclerView2.setData(mList);
        refreshWeight();
    }

    /**
     * A row stays if any of its seven fields is non-empty. mList is refilled through clear and
     * addAll instead of being reassigned, so the same list object is kept.
     */
    private void clearEmptyData() {
        if (ObjUtil.isEmpty(mList)) return;
        List<PieceAddBean> list = new ArrayList<>();
        for (PieceAddBean bean : mList) {
            if (ObjUtil.isNotEmpty(bean.getProduct())
                    || ObjUtil.isNotEmpty(bean.getPrice())
                    || ObjUtil.isNotEmpty(bean.getWeight())
                    || ObjUtil.isNotEmpty(bean.getCount())
                    || ObjUtil.isNotEmpty(bean.getPrice2())
                    || ObjUtil.isNotEmpty(bean.getWeight_ratio())
                    || ObjUtil.isNotEmpty(bean.getLinePrice())) {
                list.add(bean);
            }
        }
        mList.clear();
        mList.addAll(list);
    }
}
