/*
 * Drives a five-step wizard that turns a table read from a photo into a saved piece list with
 * weight and price totals. The raw rows arrive as JSON in the launching Intent and formatData
 * parses them into PieceAutoAddBean rows for the first grid, where the user picks the weight,
 * product-name and optional count columns; mStep (0 to 4) selects what each Next and Back click
 * does. After the count step the chosen columns go to PiecePresenter.formatPiece, and
 * formatPieceSuccess loads the returned rows into the second grid, where rows are trimmed and then
 * priced. refreshWeight recomputes the shared total fields whenever the second grid reports an
 * edit, and saveTask sends those totals with the non-empty rows to savePiece once a name is
 * entered.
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
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.melterio.calculator.piece.R;
import com.melterio.calculator.piece.adapter.PieceAutoAddAdapter;
import com.melterio.calculator.piece.dto.LoginBean;
import com.melterio.calculator.piece.dto.MessageEvent;
import com.melterio.calculator.piece.dto.MessageType;
import com.melterio.calculator.piece.dto.PieceAddBean;
import com.melterio.calculator.piece.dto.PieceAutoAddBean;
import com.melterio.calculator.piece.dto.PieceBean;
import com.melterio.calculator.piece.dto.QuickChooseNameBean;
import com.melterio.calculator.piece.network.ConfigStorage;
import com.melterio.calculator.piece.network.networkframe.net.HttpsUtil;
import com.melterio.calculator.piece.network.utils.KeyBoardUtils;
import com.melterio.calculator.piece.network.utils.ToastUtils;
import com.melterio.calculator.piece.presenter.PiecePresenter;
import com.melterio.calculator.piece.presenter.PieceUtilPresenter;
import com.melterio.calculator.piece.utils.NumberUtil;
import com.melterio.calculator.piece.utils.OfferAutoDataUtils;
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
import com.melterio.calculator.piece.view.widgets.hrecyclerview.HRecyclerView;
import com.melterio.calculator.piece.view.widgets.hrecyclerview.HRecyclerView2;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Receives column clicks from the first grid through onChecked and cell edits from the second grid
 * through onEditChange; presenter results come back through the IPieceView and IPieceUtilView
 * callbacks further down.
 */
public class PieceAutoCreateActivity extends BaseTaskActivity implements HRecyclerView.OnCheckedListener, IPieceView, HRecyclerView2.OnEditChange, IPieceUtilView {
    @BindView(R.id.mRecyclerView)
    HRecyclerView mRecyclerView;
    @BindView(R.id.mRecyclerView_2)
    HRecyclerView2 mRecyclerView2;
    @BindView(R.id.tv_choose_desc)
    TextView mTvChooseDesc;
    @BindView(R.id.tv_edit_desc)
    TextView mTvEditDesc;
    @BindView(R.id.tv_lsat_step)
    TextView mTvLastStep;
    @BindView(R.id.tv_next_step)
    TextView mTvNextStep;
    @BindView(R.id.tv_choose)
    TextView mTvChoose;
    @BindView(R.id.iv_watch)
    ImageView mIvWatch;
    @BindView(R.id.titleBar)
    TitleNavBar mTitleBar;
    @BindView(R.id.layout_desc)
    LinearLayout mLayoutDesc;
    @BindView(R.id.ll_remark)
    LinearLayout mLayoutRemark;
    @BindView(R.id.tv_remark)
    EditText mEtRemark;
    @BindView(R.id.tv_total)
    TextView mTvTotal;
    @BindView(R.id.tv_total_weight)
    TextView mTvTotalWeight;
    @BindView(R.id.tv_total_money)
    TextView mTvTotalMoney;
    @BindView(R.id.tv_mean_price)
    TextView mTvMeanPrice;
    @BindView(R.id.ll_total_2)
    LinearLayout mLlTotal2;
    @BindView(R.id.tv_total_money_2)
    TextView mTvTotalMoney2;
    @BindView(R.id.tv_mean_price_2)
    TextView mTvMeanPrice2;
    @BindView(R.id.tv_piece_name_quick)
    TextView mTvQuickChoose;
    private PieceAutoAddAdapter mAdapter;
    /**
     * One bean per parsed table row, holding up to twenty cells; formatData fills it before the
     * adapter in initView is created over the same list.
     */
    private List<PieceAutoAddBean> mData = new ArrayList<>();
    /**
     * Current wizard step: 0 weight column, 1 product-name column, 2 count column, 3 trimming rows
     * in the second grid, 4 pricing and saving. Next raises it and Back lowers it, and each change
     * is pushed to the first grid with setStep.
     */
    private int mStep = 0;
    /**
     * Column widths measured from the parsed text at the 14sp size; null when the Intent carries
     * no data.
     */
    private List<Integer> mComWeights;
    private PiecePresenter mPresenter;
    /**
     * Column indexes in the first grid chosen at steps 0, 1 and 2; -1 means nothing chosen yet,
     * and a count index of -1 after step 2 means the count column was skipped.
     */
    private int mWeightPosition = -1;
    private int mNamePosition = -1;
    private int mCountPosition = -1;//件数列
    /**
     * Rows for the second grid, rebuilt from the server result in initRecyclerView2Data and
     * reworked by onQuickChoose; each rebuild is pushed to the grid with setData.
     */
    private List<PieceAddBean> mList = new ArrayList<>();
    private boolean mIsShowPrice2;//是否需要显示价格2
    private boolean mIsShowContent;//显示件数框
    private boolean isShowRatio;//是否显示比例
    private String mPieceName;//保存件套的名字
    /**
     * These totals are all reset and recomputed by refreshWeight and are read by saveTask, so they
     * are only current as of the last refreshWeight call.
     */
    private double mTotalMoney;
    private double mTotalWeight;
    private int mTotalCount;
    private double mMeanPrice;
    private double mTotalMoney2;//单价2的总金额
    private double mMeanPrice2;//单价2的平均价格
    private double mPricedWeight;//单价1有值的重量总和（用来计算单价1的平均价）
    private double mPricedWeight2;//单价2有值的重量总和（用来计算单价2的平均价）
    /**
     * Preset names for the save dialog's autocomplete; stays null until getTaskNamesSuccess runs.
     */
    private List<String> mTaskNames;
    private String imageUrl;
    private PieceUtilPresenter pieceUtilPresenter;
    /**
     * Raw parsed table, kept so step 0 can check that the chosen weight column holds numbers.
     */
    private List<List<String>> orcList;

    @Override
    public void initView() {
        mTitleBar.setTitle("件套计算-表格识别");
        mTitleBar.setLeftListener(view -> onBackPressed());
        // Must run before the grid setup below, because it fills both mData, which the adapter
        // wraps, and mComWeights, which the grid uses for column widths.
        formatData();
        int column = getIntent().getIntExtra("column", 0);
        imageUrl = getIntent().getStringExtra("imageUrl");
        mAdapter = new PieceAutoAddAdapter(this,mData, column);
        mRecyclerView.setComWeight(mComWeights);
        mRecyclerView.setHeaderList(column);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setOnCheckedListener(this);
        mRecyclerView2.setOnEditChange(this);
    }

    @Override
    public void initData() {
        //查询预设标题
        pieceUtilPresenter.getPieceTaskNames();
    }

    @Override
    protected void initPresenter() {
        // Both presenters are created here; initData relies on pieceUtilPresenter already existing
        // to request the preset names.
        mPresenter = new PiecePresenter(this);
        pieceUtilPresenter = new PieceUtilPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_piece_auto_create;
    }

    @OnClick({R.id.iv_watch, R.id.tv_watch_img, R.id.tv_lsat_step, R.id.tv_next_step, R.id.tv_piece_name_quick})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_watch:
            case R.id.tv_watch_img:
                Intent intent = new Intent(this, PhotoViewActivity.class);
                intent.putExtra("url", imageUrl);
                startActivity(intent);
                break;
            case R.id.tv_lsat_step://上一步
                // Step 0 has nothing to go back to, so the click is ignored there.
                if (mStep == 0) return;
                KeyBoardUtils.closeKeyboard(mTvLastStep,this);
                mTvChooseDesc.setVisibility(View.GONE);
                // Going back from the name step: the name column is cleared if one was picked, and
                // the weight column returns from the confirmed state 2 set by Next to the
                // selectable state 1. The Back button is hidden because step 0 has no earlier
                // step.
                if (mStep == 1) {//上一步是重量列
                    mTvLastStep.setVisibility(View.GONE);//取消上一步
                    if (mNamePosition != -1) {//如果有商品列 那么先取消商品列
                        mRecyclerView.getAllCheckView().get(mNamePosition).setImageResource(R.mipmap.ic_uncheck_2);
                        mRecyclerView.getAllCheckTitle().get(mNamePosition).setText("");
                        mRecyclerView.getAllCheckViewStatus().set(mNamePosition, 0);
                        mNamePosition = -1;
                    }
                    mRecyclerView.getAllCheckView().get(mWeightPosition).setImageResource(R.mipmap.ic_checked_2);
                    mRecyclerView.getAllCheckViewStatus().set(mWeightPosition, 1);
                    mRecyclerView.changeSelected(mWeightPosition);
                    mTvChoose.setText("请选择重量列");
                } else if (mStep == 2) {//上一步是名字列
                    // Going back from the count step clears any count pick and reopens the already
                    // confirmed name column for selection.
                    if (mCountPosition != -1) {//如果有件数列 那么先取消件数列
                        mRecyclerView.getAllCheckView().get(mCountPosition).setImageResource(R.mipmap.ic_uncheck_2);
                        mRecyclerView.getAllCheckTitle().get(mCountPosition).setText("");
                        mRecyclerView.getAllCheckViewStatus().set(mCountPosition, 0);
                        mCountPosition = -1;
                    }
                    mRecyclerView.getAllCheckView().get(mNamePosition).setImageResource(R.mipmap.ic_checked_2);
                    mRecyclerView.getAllCheckViewStatus().set(mNamePosition, 1);
                    mRecyclerView.changeSelected(mNamePosition);
                    mTvChoose.setText("请您选择商品名称列");
                    mTvNextStep.setText("下一步");
                } else if (mStep == 3) {//上一步是件数列
                    // Going back from row trimming reopens the count column if one was chosen and
                    // swaps the second grid back out for the first; Next reads Skip when no count
                    // column was chosen, matching its text on the first visit to step 2.
                    if (mCountPosition != -1) {
                        mRecyclerView.getAllCheckView().get(mCountPosition).setImageResource(R.mipmap.ic_checked_2);
                        mRecyclerView.getAllCheckViewStatus().set(mCountPosition, 1);
                        mRecyclerView.changeSelected(mCountPosition);
                    }
                    //选择完件数 数据图被切割成单独的一个 所以上一步的话 要显示
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mRecyclerView2.setVisibility(View.GONE);
                    mTvChoose.setText("请您选择商品件数列");
                    mTvChooseDesc.setVisibility(View.VISIBLE);
                    mTvNextStep.setText(mCountPosition == -1 ? "跳过" : "下一步");
                } else if (mStep == 4) {//上一步是下一步保存界面
                    // Going back from the pricing page hides the totals, remark and edit hint and
                    // returns the second grid to delete mode; the count field shows again only
                    // when a count column was chosen.
                    mLayoutDesc.setVisibility(View.GONE);
                    mLayoutRemark.setVisibility(View.GONE);
                    mTvEditDesc.setVisibility(View.GONE);
                    mTvChoose.setVisibility(View.VISIBLE);
                    mTvChoose.setText("请您删除多余行数");
                    mTvNextStep.setText("下一步");
                    isShowRatio = false;
                    mRecyclerView2.setDeleteMode(true);
                    mIsShowContent = mCountPosition > -1;
                    mRecyclerView2.setShowCount(mIsShowContent);
                }
                // Lowered after the branches above, so each branch tests the step being left.
                mRecyclerView.setStep(--mStep);
                break;
            case R.id.tv_next_step://下一步
                KeyBoardUtils.closeKeyboard(mTvLastStep,this);
                mTvChooseDesc.setVisibility(View.GONE);
                // Clears the grid's current highlight before the step changes; the picked index
                // stays in the position fields.
                mRecyclerView.changeSelected(-1);//取消选中
                if (mStep == 0) {//重量列
                    if (mWeightPosition < 0) {
                        ToastUtils.showCenterToast("请选择重量列");
                        return;
                    }
                    // Rejects a weight column that NumberUtil.isHasNumber reports as having no
                    // numbers, checked against the raw parsed rows.
                    if (!NumberUtil.isHasNumber(orcList, mWeightPosition)) {
                        ToastUtils.showCenterToast("该列不是重量列，请重新选择");
                        return;
                    }
                    // Status 2 marks the weight column as confirmed, distinct from 1 for the
                    // column being selected and 0 for unchecked, the values Back writes.
                    mTvLastStep.setVisibility(View.VISIBLE);
                    mRecyclerView.getAllCheckView().get(mWeightPosition).setImageResource(R.mipmap.ic_check_yet_2);
                    mRecyclerView.getAllCheckViewStatus().set(mWeightPosition, 2);
                    mTvChoose.setText("请您选择商品名称列");
                } else if (mStep == 1) {//商品名称列
                    if (mNamePosition < 0) {
                        ToastUtils.showCenterToast("请您选择商品名称列");
                        return;
                    }
                    mRecyclerView.getAllCheckView().get(mNamePosition).setImageResource(R.mipmap.ic_check_yet_2);
                    mRecyclerView.getAllCheckViewStatus().set(mNamePosition, 2);
                    mTvChoose.setText("请您选择商品件数列");
                    mTvChooseDesc.setVisibility(View.VISIBLE);
                    // The count column is optional, so Next reads Skip until onChecked picks a
                    // column.
                    mTvNextStep.setText("跳过");
                } else if (mStep == 2) {//商品件数列
                    // The chosen column positions go only to formatPieceChooseData, while the
                    // indices sent are fixed at 0 for product, 1 for weight and 2 for count, or -1
                    // when skipped; initRecyclerView2Data reads the returned rows in that same
                    // order.
                    Map<String, Object> params = HttpsUtil.getCommonPostRequest();
                    params.put("product_index", 0);
                    params.put("weight_index", 1);
                    params.put("count_index", mCountPosition == -1 ? -1 : 2);
                    // The request returns later: mStep is raised to 3 at the end of this click,
                    // formatPieceSuccess switches the grids, and formatPieceFail lowers mStep
                    // again.
                    params.put("list", JSON.toJSONString(OfferAutoDataUtils.formatPieceChooseData(mData, mNamePosition, mWeightPosition, mCountPosition)));
                    //传给后台处理
                    mPresenter.formatPiece(params);
                } else if (mStep == 3) {//点击下一步直接进入保存页面
                    // Leaving row trimming: weight ratios are computed, delete mode ends, and
                    // price 2 and the ratio row start hidden each time the pricing page opens,
                    // whatever they were before Back.
                    mRecyclerView2.calWeightRatio();
                    mRecyclerView2.setDeleteMode(false);
                    mIsShowPrice2 = false;
                    mLlTotal2.setVisibility(View.GONE);
                    mRecyclerView2.setShowPrice2(false);
                    isShowRatio = false;
                    mRecyclerView2.setShowRatio(false);
                    mRecyclerView2.resetDrawable();
                    mTvNextStep.setText("保存");
                    mTvChoose.setVisibility(View.GONE);
                    mLayoutDesc.setVisibility(View.VISIBLE);
                    mLayoutRemark.setVisibility(View.VISIBLE);
                    mTvEditDesc.setVisibility(View.VISIBLE);
                    // Fills the now visible summary from the current second-grid rows.
                    refreshWeight();
                } else if (mStep == 4) {//进入保存件套
                    // Returns before the increment so mStep stays at 4 while the save dialog is
                    // open.
                    onSavePressed();
                    return;
                }
                mRecyclerView.setStep(++mStep);
                break;
            case R.id.tv_piece_name_quick: //快速选择名称
                // Picks made in this dialog come back as a TYPE_ON_QUICK_CHOOSE_ITEM_CLICK event
                // handled in onMessage.
                new QuickChooseNameDialog.Builder(this).show();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initRightTitle(mTitleBar.getRightTv());
    }


    /**
     * 保存点击弹窗
     */
    private void onSavePressed() {
        // Asks for a name of at most 6 characters, suggesting the preset names loaded at start. A
        // logged-in user saves at once; anyone else is first offered registration.
        new SaveNameDialog.Builder(this)
                .setTitle("件套名称")
                .setDesc("件套名称")
                .setEditLength(6)
                .setAutoCompleteData(mTaskNames)
                .setOnSaveClickListener((dialog, name) -> {
                    mPieceName = name;
                    LoginBean loginBean = ConfigStorage.getInstance().getUserBean();
                    // A user counts as logged in only when the stored LoginBean and its user info
                    // are both present.
                    if (loginBean != null && loginBean.getUserinfo() != null) {//已登录
                        saveTask();
                    } else {
                        showUnRegisterDialog();
                    }
                    dialog.dismiss();
                }).show();
    }

    private void saveTask() {
        // Keeps only rows with at least one of product, price, price 2, count or weight filled; a
        // row holding only a weight ratio or line price is dropped.
        List<PieceAddBean> filledRows = new ArrayList<>();
        for (PieceAddBean pieceAddBean : mRecyclerView2.getData()) {
            if (!TextUtils.isEmpty(pieceAddBean.getProduct()) ||
                    !TextUtils.isEmpty(pieceAddBean.getPrice()) ||
                    !TextUtils.isEmpty(pieceAddBean.getPrice2()) ||
                    !TextUtils.isEmpty(pieceAddBean.getCount()) ||
                    !TextUtils.isEmpty(pieceAddBean.getWeight())) {
                filledRows.add(pieceAddBean);
            }
        }
        // Nothing is sent when every row is empty.
        if (filledRows.isEmpty()) {
            ToastUtils.showCenterToast("数据为空");
            return;
        }
        Map<String, Object> params = HttpsUtil.getCommonPostRequest();
        // The title is left out of the request when the name is empty.
        if (!TextUtils.isEmpty(mPieceName)) {
            params.put("title", mPieceName);
        }
        params.put("type", 2);
        params.put("imgurl", imageUrl);
        // show_count follows whether a count column was chosen, not the count toggle held in
        // mIsShowContent.
        params.put("show_count", mCountPosition == -1 ? 0 : 1);
        params.put("show_price2", mIsShowPrice2 ? 1 : 0);
        params.put("show_weight_ratio", isShowRatio ? 1 : 0);
        // Totals come from the fields last set by refreshWeight; they are not recomputed here.
        params.put("total_price", mTotalMoney);
        params.put("total_weight", mTotalWeight);
        params.put("total_count", mTotalCount);
        params.put("avg_price", mMeanPrice);
        params.put("total_price2", mTotalMoney2);
        params.put("avg_price2", mMeanPrice2);
        // WriteMapNullValue keeps null fields of each row in the JSON instead of dropping them.
        params.put("list", JSON.toJSONString(filledRows, SerializerFeature.WriteMapNullValue));
        params.put("id", 0);
        params.put("remark", TextUtils.isEmpty(mEtRemark.getText()) ? "" : mEtRemark.getText().toString());
        mPresenter.savePiece(params);
    }


    /**
     * 弹窗警告未登陆的用户
     */
    private void showUnRegisterDialog() {
        // Confirming opens registration with flags marking a visitor save; declining saves right
        // away. After registration a TYPE_FINISH_REGISTER_ACTIVITY event in onMessage calls
        // saveTask, using the mPieceName still held from the save dialog.
        new CommonDialog.Builder(this)
                .setTitle("提示")
                .setDesc("建议您注册账号，这样如果更换手机也可登录账号查询已保存的数据和保存的预设名称")
                .setButton("取消", "确定")
                .setOnClickListener((dialog, confirm) -> {
                    if (confirm) {
                        Intent intent=new Intent(this, RegisterActivity.class);
                        intent.putExtra("isFormVisitor",true);
                        intent.putExtra("isSaveTask",true);
                        startActivity(intent);
                    } else {
                        //保存数据
                        saveTask();
                    }
                    dialog.dismiss();
                }).show();
    }

    @Override
    public void onBackPressed() {
        KeyBoardUtils.closeKeyboard(mTitleBar,this);
        // Leaving always goes through this confirmation; the title bar's back arrow calls this
        // method too, and only confirming finishes the activity.
        new CommonDialog.Builder(this)
                .setTitle("提示")
                .setDesc("是否放弃当前数据，重新选择数据图?")
                .setButton("取消", "确定")
                .setOnClickListener((dialog, confirm) -> {
                    if (confirm)
                        finish();
                    dialog.dismiss();
                }).show();
    }

    @Override
    public void onChecked(int position) {
        // Stores the clicked column into the position field for the current step; clicks at steps
        // 3 and 4 change nothing here.
        if (mStep == 0) {
            mWeightPosition = position;
        }
        if (mStep == 1) {
            mNamePosition = position;
        }
        if (mStep == 2) {
            // Picking a count column turns Skip into Next.
            mCountPosition = position;
            mTvNextStep.setText("下一步");
        }
    }

    @Subscribe
    @Override
    public void onMessage(MessageEvent message) {
        super.onMessage(message);
        // Events from the grids, dialogs and registration screen, dispatched by type after the
        // base class has handled the event.
        switch (message.getType()) {
            case MessageType.TYPE_ON_ORC_PIECE_ROW_CLICKED:
                // A row click in the table is forwarded to the first grid as a column check.
                mRecyclerView.onChecked(message.getPosition());
                break;
            case MessageType.TYPE_ON_DELETE_CLICK:
                // After a row is deleted the step is no longer skipped, so the button reads Next.
                mTvNextStep.setText("下一步");
                break;
            case MessageType.TYPE_ON_SHOW_COUNT_CLICK:
                // Toggles the count field and its total; refreshWeight adds counts only while the
                // field is shown, so the total is recounted.
                mIsShowContent = !mIsShowContent;
                mTvTotal.setVisibility(mIsShowContent ? View.VISIBLE : View.GONE);
                mRecyclerView2.setShowCount(mIsShowContent);
                refreshWeight();
                break;
            case MessageType.TYPE_ON_PRICE_CLEAR_CLICK:
                // Prices are cleared only after confirmation, then the totals are recomputed.
                new CommonDialog.Builder(this)
                        .setTitle("提示")
                        .setDesc("您是否要清除所有单价？")
                        .setButton("取消", "确认")
                        .setOnClickListener((dialog, confirm) -> {
                            if (confirm) {
                                mRecyclerView2.clearPrice();
                                refreshWeight();
                            }
                            dialog.dismiss();
                        }).show();
                break;
            case MessageType.TYPE_ON_SHOW_PRICE2_CLICK:
                // Price 2 is summed by refreshWeight only while shown, so toggling it recomputes
                // the second totals.
                mIsShowPrice2 = !mIsShowPrice2;
                mLlTotal2.setVisibility(mIsShowPrice2 ? View.VISIBLE : View.GONE);
                mRecyclerView2.setShowPrice2(mIsShowPrice2);
                refreshWeight();
                break;
            // Appends an empty row and scrolls to it; the totals are not recomputed since the new
            // row is empty.
            case MessageType.TYPE_ON_PIECE_ADD_CLICK://添加一行
                //采用最后一行的位置添加一行
                mRecyclerView2.addData(new PieceAddBean());
                mRecyclerView2.scrollToEnd();
                break;
            case MessageType.TYPE_ON_PIECE_SUB_CLICK://移除一行
                // The one-row minimum is checked against mList, the list last handed to the second
                // grid with setData.
                if (mList.size() == 1) {
                    ToastUtils.showCenterToast("至少需要一行数据");
                    return;
                }
                //清除焦点
                View focusView = getCurrentFocus();
                // Focus is cleared before the last row is removed, so no edit field in that row
                // stays focused.
                if (focusView != null) {
                    focusView.clearFocus();
                }
                mRecyclerView2.remove(mRecyclerView2.getData().size() - 1);
                refreshWeight();
                //滚动到结尾
                mRecyclerView2.scrollToEnd();
                break;
            case MessageType.TYPE_ON_SHOW_RATIO_CLICK://显示重量比例行
                // Only changes the display; ratios do not enter the totals.
                isShowRatio = !isShowRatio;
                mRecyclerView2.setShowRatio(isShowRatio);
                break;
            case MessageType.TYPE_ON_QUICK_CHOOSE_ITEM_CLICK://快速选择名称
                // The event's position selects the mode used by onQuickChoose, and its message
                // carries the chosen products as a JSON array.
                onQuickChoose(message.getPosition(), JSON.parseArray(message.getMsg(), QuickChooseNameBean.ProductBean.class));
                break;
            case MessageType.TYPE_FINISH_REGISTER_ACTIVITY://保存件套
                // Sent after registration finishes, completing the save that showUnRegisterDialog
                // began.
                saveTask();
                break;
        }
    }

    private void refreshWeight() {
        // Recomputes every total from the second grid's rows and writes them to the summary texts.
        // Each weight is rounded to 3 places before summing. Example: weights "2.5" and "0.75"
        // with prices "3" and "4" give total weight 3.25, money 7.50 + 3.00 = 10.50 and mean price
        // 10.50 / 3.25 = 3.231.
        List<PieceAddBean> dataList = mRecyclerView2.getData();
        mTotalWeight = 0;
        mPricedWeight = 0;
        mPricedWeight2 = 0;
        mTotalCount = 0;
        mTotalMoney = 0;
        mMeanPrice = 0;
        mTotalMoney2 = 0;
        mMeanPrice2 = 0;
        // Any other failure leaves the totals as far as the loop got, and the texts below are
        // still updated.
        try {
            for (PieceAddBean bean : dataList) {
                // A count that is empty or not a whole number, such as "2.5", adds 0.
                if (mIsShowContent) {
                    int count;
                    try {
                        count = Integer.parseInt(bean.getCount());
                    } catch (Exception e) {
                        e.printStackTrace();
                        count = 0;
                    }
                    mTotalCount += count;
                }
                // A row with no weight adds nothing to weight or money, even when it has a price.
                // Its count was already added above. A weight that cannot be parsed counts as 0,
                // but its price still makes the row count toward mPricedWeight.
                if (TextUtils.isEmpty(bean.getWeight())) continue;
                double weight;
                try {
                    weight = Double.parseDouble(bean.getWeight());
                } catch (Exception e) {
                    e.printStackTrace();
                    weight = 0;
                }
                BigDecimal weightDecimal = new BigDecimal(weight);
                mTotalWeight += weightDecimal.setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();//总重量
                if (!TextUtils.isEmpty(bean.getPrice())) {
                    mPricedWeight += weightDecimal.setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();
                    //总金额
                    double price;
                    try {
                        price = Double.parseDouble(bean.getPrice());
                    } catch (Exception e) {
                        e.printStackTrace();
                        price = 0;
                    }
                    BigDecimal priceDecimal = new BigDecimal(price);
                    // Row money multiplies the unrounded weight by the price and rounds to 2
                    // places; the total is a plain double sum of these rounded rows.
                    mTotalMoney += weightDecimal.multiply(priceDecimal).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                }
                //如果显示单价2才加上金额
                if (mIsShowPrice2) {
                    // Price 2 follows the same rules as price 1 but only while price 2 is shown;
                    // when hidden, mTotalMoney2 and mMeanPrice2 stay 0 and are saved as 0.
                    if (!TextUtils.isEmpty(bean.getPrice2())) {
                        mPricedWeight2 += weightDecimal.setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();
                        double price2;
                        try {
                            price2 = Double.parseDouble(bean.getPrice2());
                        } catch (Exception e) {
                            e.printStackTrace();
                            price2 = 0;
                        }
                        BigDecimal priceDecimal = new BigDecimal(price2);
                        mTotalMoney2 += weightDecimal.multiply(priceDecimal).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    }
                }
            }
            //单价p = 总金额/总重量
            if (mPricedWeight > 0) {
                // The mean price divides by the weight of priced rows only (mPricedWeight), not
                // the total weight. Example: weights 1.5 and 2.0, with price 10 only on the first
                // row. Total weight is 3.5, money is 15.00, and the mean is 15 / 1.5 = 10.000, not
                // 15 / 3.5.
                mMeanPrice = new BigDecimal(mTotalMoney).divide(new BigDecimal(mPricedWeight), 3, BigDecimal.ROUND_HALF_UP).doubleValue();
            }
            // Same priced-weight rule as the first mean, over the weight of rows that have a price
            // 2.
            if (mPricedWeight2 > 0) {
                mMeanPrice2 = new BigDecimal(mTotalMoney2).divide(new BigDecimal(mPricedWeight2), 3, BigDecimal.ROUND_HALF_UP).doubleValue();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Mean prices are shown as computed above to 3 places, while both money totals are rounded
        // again to 2 places before formatting.
        mTvMeanPrice.setText(Utils.formatNumber("平均价格：" + NumberUtil.formatNumber(mMeanPrice)));
        mTvTotalWeight.setText("总重量：" + NumberUtil.formatNumber(mTotalWeight));
        mTvTotalMoney.setText("总金额：" + NumberUtil.formatNumber(new BigDecimal(mTotalMoney).setScale(2, BigDecimal.ROUND_HALF_UP).toString()));
        mTvTotal.setText("总件数：" + mTotalCount);
        mTvMeanPrice2.setText(Utils.formatNumber("平均价格2：" + NumberUtil.formatNumber(mMeanPrice2)));
        mTvTotalMoney2.setText("总金额2：" + NumberUtil.formatNumber(new BigDecimal(mTotalMoney2).setScale(2, BigDecimal.ROUND_HALF_UP).toString()));
    }

    private void formatData() {
        try {

            // With no data extra nothing is parsed: mData stays empty and orcList and mComWeights
            // stay null.
            String json = getIntent().getStringExtra("data");
            if (TextUtils.isEmpty(json)) {
                return;
            }

            // Expects a JSON array of rows, each an array of cell strings; a parse failure lands
            // in the catch below and leaves mData empty.
            orcList = JSON.parseObject(json, new TypeReference<List<List<String>>>() {
            });
            mComWeights = NumberUtil.getTextWidth(orcList, getResources().getDimension(R.dimen.sp_14));
            for (List<String> orc : orcList) {
                // The first null or empty row ends parsing, so it and all later rows are dropped;
                // rows added before it are kept.
                if (orc == null || orc.size() == 0) return;
                PieceAutoAddBean bean = new PieceAutoAddBean();
                // Copies up to the first twenty cells into str0 to str19; cells past index 19 are
                // not kept, and missing cells stay unset.
                if (orc.size() > 0) {
                    bean.str0 = orc.get(0);
                }
                if (orc.size() > 1) {
                    bean.str1 = orc.get(1);
                }
                if (orc.size() > 2) {
                    bean.str2 = orc.get(2);
                }
                if (orc.size() > 3) {
                    bean.str3 = orc.get(3);
                }
                if (orc.size() > 4) {
                    bean.str4 = orc.get(4);
                }
                if (orc.size() > 5) {
                    bean.str5 = orc.get(5);
                }
                if (orc.size() > 6) {
                    bean.str6 = orc.get(6);
                }
                if (orc.size() > 7) {
                    bean.str7 = orc.get(7);
                }
                if (orc.size() > 8) {
                    bean.str8 = orc.get(8);
                }
                if (orc.size() > 9) {
                    bean.str9 = orc.get(9);
                }
                if (orc.size() > 10) {
                    bean.str10 = orc.get(10);
                }
                if (orc.size() > 11) {
                    bean.str11 = orc.get(11);
                }
                if (orc.size() > 12) {
                    bean.str12 = orc.get(12);
                }
                if (orc.size() > 13) {
                    bean.str13 = orc.get(13);
                }
                if (orc.size() > 14) {
                    bean.str14 = orc.get(14);
                }
                if (orc.size() > 15) {
                    bean.str15 = orc.get(15);
                }
                if (orc.size() > 16) {
                    bean.str16 = orc.get(16);
                }
                if (orc.size() > 17) {
                    bean.str17 = orc.get(17);
                }
                if (orc.size() > 18) {
                    bean.str18 = orc.get(18);
                }
                if (orc.size() > 19) {
                    bean.str19 = orc.get(19);
                }
                mData.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initRecyclerView2Data(List<List<String>> datas) {
        // Rebuilds mList from the server rows: cell 0 is the product, cell 1 the weight, cell 2
        // the count.
        mList.clear();
        for (List<String> list : datas) {
            PieceAddBean bean = new PieceAddBean();
            try {
                bean.setProduct(list.get(0));
                bean.setWeight(list.get(1));
                // The count is taken only when a count column was chosen and the row has exactly
                // three cells.
                if (mCountPosition > -1 && list.size() == 3) {
                    bean.setCount(list.get(2));
                }
            } catch (Exception e) {
                // A row shorter than expected keeps whatever was set before the failure and is
                // still added, so the grid gets one row per returned row.
                e.printStackTrace();
            }
            mList.add(bean);
        }
    }

    @Override
    public void onEditChange() {
        // Every edit reported by the second grid recomputes all totals.
        refreshWeight();
    }

    @Override
    public void getPieceListSuccess(List<PieceBean> list) {
    }

    @Override
    public void getPieceListFail(String text) {
    }

    @Override
    public void addPieceSuccess() {
        // Posts a refresh event for listeners of saved pieces, then opens the home screen.
        ToastUtils.showCenterToast("保存成功");
        EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_PIECE_REFRESH, "new_create"));
        startActivity(new Intent(this, HomeActivity.class));
    }

    @Override
    public void addPieceFail(String text) {
        ToastUtils.showCenterToast(text);
    }

    @Override
    public void delPieceFail(String text) {
    }

    @Override
    public void delPieceSuccess() {
    }

    @Override
    public void formatPieceSuccess(List<List<String>> orcList) {
        // The server accepted the picks, so the count column, if any, is marked confirmed and the
        // view switches to the second grid in delete mode; mStep was already raised to 3 by the
        // Next click.
        if (mCountPosition > -1) {
            mRecyclerView.getAllCheckView().get(mCountPosition).setImageResource(R.mipmap.ic_check_yet_2);
            mRecyclerView.getAllCheckViewStatus().set(mCountPosition, 2);
        }
        mTvChoose.setText("请您删除多余行数");
        mTvNextStep.setText("跳过");
        mRecyclerView.setVisibility(View.GONE);
        mRecyclerView2.setVisibility(View.VISIBLE);
        mRecyclerView2.setDeleteMode(true);
        // The count field is shown only when a count column was chosen.
        mIsShowContent = mCountPosition > -1;
        mRecyclerView2.setShowCount(mIsShowContent);
        initRecyclerView2Data(orcList);
        mRecyclerView2.setData(mList);
    }

    @Override
    public void formatPieceFail(String text) {
        ToastUtils.showCenterToast(text);
        // Undoes the step increase made when Next sent the request, returning to the count step.
        mRecyclerView.setStep(--mStep);
    }

    @Override
    public void getTaskNamesSuccess(List<String> data) {
        // Kept for the save dialog's autocomplete.
        mTaskNames = data;
    }

    private void onQuickChoose(int id, List<QuickChooseNameBean.ProductBean> productList) {
        // Position 0 replaces every row with the chosen product names; any other position first
        // drops empty rows and appends the names after the remaining ones. Empty names are
        // skipped, and new rows carry only the product.
        mRecyclerView2.clearRowFocus();
        if (id == 0) {
            mList.clear();
        } else {
            clearEmptyData();
        }
        PieceAddBean bean;
        for (QuickChooseNameBean.ProductBean product : productList) {
            if (ObjUtil.isNotEmpty(product.getProduct_name())) {
                bean = new PieceAddBean();
                bean.setProduct(product.getProduct_name());
                mList.add(bean);
            }
        }
        mRecyclerView2.setData(mList);
        refreshWeight();
    }

    private void clearEmptyData() {
        // Keeps rows where any of product, price, weight, count, price 2, weight ratio or line
        // price is set.
        if (ObjUtil.isEmpty(mList)) {
            return;
        }
        List<PieceAddBean> tempList = new ArrayList<>();
        for (PieceAddBean temp : mList) {
            if (ObjUtil.isNotEmpty(temp.getProduct()) ||
                    ObjUtil.isNotEmpty(temp.getPrice()) ||
                    ObjUtil.isNotEmpty(temp.getWeight()) ||
                    ObjUtil.isNotEmpty(temp.getCount()) ||
                    ObjUtil.isNotEmpty(temp.getPrice2()) ||
                    ObjUtil.isNotEmpty(temp.getWeight_ratio()) ||
                    ObjUtil.isNotEmpty(temp.getLinePrice())
            ) {
                tempList.add(temp);
            }
        }
        //移除空行
        mList.clear();
        // mList is emptied and refilled in place rather than replaced, so its reference stays the
        // same.
        mList.addAll(tempList);
    }


}
