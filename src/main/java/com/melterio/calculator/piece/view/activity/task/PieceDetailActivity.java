/*
 * Runs a screen where weighed pieces are priced. Each row holds a product, weight, price, optional
 * second price, count and weight ratio, edited in a PieceRecyclerView, and refreshWeight
 * recomputes totals and average prices into labelled TextViews after each edit or toggle. Button
 * clicks mostly post EventBus messages that onMessage handles, so events from the quick-entry
 * dialog and the register screen arrive through the same path. Saving filters out blank rows, asks
 * for a name when none is set, and builds a request map in saveTask that reads the totals back
 * from the label text; the PiecePresenter result comes back through the IPieceView callbacks. A
 * saved record passed as the "pieceBean" extra puts the screen into edit mode, with a menu to
 * share, save an image, export Excel or delete.
 */
package com.melterio.calculator.piece.view.activity.task;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.hutool.core.util.ObjUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.melterio.calculator.piece.R;
import com.melterio.calculator.piece.dto.BaseChooseBean;
import com.melterio.calculator.piece.dto.ChooseGoodsNameBean;
import com.melterio.calculator.piece.dto.CommonBean;
import com.melterio.calculator.piece.dto.LoginBean;
import com.melterio.calculator.piece.dto.MessageEvent;
import com.melterio.calculator.piece.dto.MessageType;
import com.melterio.calculator.piece.dto.PieceAddBean;
import com.melterio.calculator.piece.dto.PieceBean;
import com.melterio.calculator.piece.dto.QuickChooseNameBean;
import com.melterio.calculator.piece.dto.SavePieceImgDto;
import com.melterio.calculator.piece.network.ConfigStorage;
import com.melterio.calculator.piece.network.NetworkMaster;
import com.melterio.calculator.piece.network.callback.ServiceCallback;
import com.melterio.calculator.piece.network.networkframe.bean.BaseResp;
import com.melterio.calculator.piece.network.networkframe.net.HttpsUtil;
import com.melterio.calculator.piece.network.networkframe.net.exception.ApiException;
import com.melterio.calculator.piece.network.utils.KeyBoardUtils;
import com.melterio.calculator.piece.network.utils.MyDateUtils;
import com.melterio.calculator.piece.network.utils.NetUtils;
import com.melterio.calculator.piece.network.utils.ToastUtils;
import com.melterio.calculator.piece.presenter.PiecePresenter;
import com.melterio.calculator.piece.presenter.PieceUtilPresenter;
import com.melterio.calculator.piece.presenter.ProductPresenter;
import com.melterio.calculator.piece.utils.ExcelDownloader;
import com.melterio.calculator.piece.utils.ImageUtils;
import com.melterio.calculator.piece.utils.NumberUtil;
import com.melterio.calculator.piece.utils.PermissionsUtils;
import com.melterio.calculator.piece.utils.Utils;
import com.melterio.calculator.piece.view.activity.HomeActivity;
import com.melterio.calculator.piece.view.activity.LoginActivity;
import com.melterio.calculator.piece.view.activity.MemberActivity;
import com.melterio.calculator.piece.view.activity.PhotoViewActivity;
import com.melterio.calculator.piece.view.activity.RegisterActivity;
import com.melterio.calculator.piece.view.iview.IPieceUtilView;
import com.melterio.calculator.piece.view.iview.IPieceView;
import com.melterio.calculator.piece.view.iview.IProductView;
import com.melterio.calculator.piece.view.widgets.SavePieceLayout;
import com.melterio.calculator.piece.view.widgets.TitleNavBar;
import com.melterio.calculator.piece.view.widgets.dialog.CommonChooseDialog;
import com.melterio.calculator.piece.view.widgets.dialog.CommonDialog;
import com.melterio.calculator.piece.view.widgets.dialog.DialogHelper;
import com.melterio.calculator.piece.view.widgets.dialog.QuickChooseNameDialog;
import com.melterio.calculator.piece.view.widgets.dialog.SaveNameDialog;
import com.melterio.calculator.piece.view.widgets.hrecyclerview.PieceRecyclerView;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 件套计算明细
 */
public class PieceDetailActivity extends BaseTaskActivity implements IProductView, IPieceView, IPieceUtilView {


    /**
     * The view fields below are bound by ButterKnife through their resource ids in the layout that
     * getLayoutId returns.
     */
    @BindView(R.id.titleBar)
    TitleNavBar mTitleBar;
    @BindView(R.id.recyclerView)
    PieceRecyclerView mRecyclerView;
    @BindView(R.id.tv_mean_price)
    TextView mTvMeanPrice;
    @BindView(R.id.tv_total_weight)
    TextView mTvTotalWeight;
    @BindView(R.id.tv_total)
    TextView mTvTotal;
    @BindView(R.id.tv_total_money)
    TextView mTvTotalMoney;
    /**
     * The save button is hidden while an opened record is unchanged, and changeEnable shows it
     * again on the first edit.
     */
    @BindView(R.id.iv_save)
    TextView mTvSave;
    @BindView(R.id.tv_add_name)
    TextView mTvAddName;
    /**
     * The quick-entry button starts visible and is hidden when an existing record is opened.
     */
    @BindView(R.id.tv_piece_name_quick)
    TextView mTvPieceNameQuick;
    @BindView(R.id.iv_check)
    ImageView mIvCheck;
    @BindView(R.id.iv_check2)
    ImageView mIvCheck2;
    @BindView(R.id.iv_check3)
    ImageView mIvCheck3;
    @BindView(R.id.tv_piece_name)
    TextView mTvPieceName;
    @BindView(R.id.tv_piece_name_desc)
    TextView mTvPieceNameDesc;
    /**
     * Each text change in the remark field calls changeEnable, so editing only the remark still
     * marks the screen changed.
     */
    @BindView(R.id.tv_remark)
    EditText mEtRemark;
    @BindView(R.id.tv_create_time)
    TextView mTvCreate;
    @BindView(R.id.tv_notice)
    TextView mTvNotice;
    /**
     * This layout is filled with a SavePieceImgDto and turned into a bitmap by saveImage and
     * share.
     */
    @BindView(R.id.layout_save)
    SavePieceLayout mLayoutSave;
    /**
     * This row holds the second average price and second total, and is shown only while the
     * second-price column is on.
     */
    @BindView(R.id.ll_total_2)
    LinearLayout mLlTotal2;
    @BindView(R.id.tv_mean_price_2)
    TextView mTvMeanPrice2;
    @BindView(R.id.tv_total_money_2)
    TextView mTvTotalMoney2;

    private PiecePresenter mPresenter;
    private ProductPresenter productPresenter;
    private PieceUtilPresenter pieceUtilPresenter;
    /**
     * The row list given to mRecyclerView.setData. For an opened record it is the record's own
     * list. onQuickChoose changes it in place and then sets it on the recycler again.
     */
    private List<PieceAddBean> mList = new ArrayList<>();//件套全部数据
    /**
     * Built by onSavePressed and read by saveTask, so a save triggered by the register-finished
     * event sends the rows from the last save attempt.
     */
    private List<PieceAddBean> realData;//有效数据
    private List<BaseChooseBean> mGoodsNameList = new ArrayList<>();//名称列表
    /**
     * Null until getTaskNamesSuccess stores the server's list. It is passed to both name dialogs
     * as auto-complete data.
     */
    private List<String> mTaskNames;//件套标题数据
    private boolean isNewCreate = true;//是否是新建任务
    /**
     * Zero for a new task. It is sent as "id" in the save request, and addPieceSuccess tests it to
     * tell a created task from an edited one.
     */
    private int mTaskId = 0;
    private CommonChooseDialog.Builder mmGoodsBuilder;
    private boolean mIsShowContent;//是否显示件数
    private boolean mIsShowPrice2;//是否显示单价2
    private boolean mIsShowRatio;//是显示重量比率
    private boolean mIsFormSearch;//是否是从查询界面进入
    /**
     * Chooses the title text and what the tv_add_name button does: 1 is manual input, 3 complex
     * recognition, and any other value table recognition.
     */
    private int mType = 1;//件套类型
    /**
     * Sent with a save only when the type is above 1 and the value is non-null. For those types
     * the tv_add_name button opens it in PhotoViewActivity.
     */
    private String mImgUrl = null;//原图路径
    /**
     * Read from the intent with 0 as default and attached to every refresh, edit, delete and blink
     * event this screen posts.
     */
    private int mPosition; //查询界面传递过来的, 作为数据更新的标识

    /**
     * These sums are all rebuilt from zero in each refreshWeight call. The priced weights count
     * only rows that have the matching price, and they are the divisors for the average prices.
     */
    private double mMeanPrice;
    private double mTotalMoney;
    private double mTotalWeight;
    private double mLineMoney;
    private int mTotalCount;
    private double mPricedWeight;
    private PieceBean pieceBean;//查询界面传递过来的数据
    /**
     * Set by changeEnable and never cleared here. onBackPressed uses it to decide whether leaving
     * needs a confirmation.
     */
    private boolean isChanged = false; //数据是否发生过改变
    /**
     * Set only when the name dialog saves. onSavePressed reads it to skip the name prompt even if
     * the name entered was empty.
     */
    private boolean isTitleChange = false;//标题发生改变
    private String mTaskName;
    private double mTotalMoney2;
    private double mMeanPrice2;
    private double mPricedWeight2;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_piece_detail;
    }

    /**
     * BaseTaskActivity calls this after the layout is bound. The order below matters:
     * initLoggedInData uses the presenters that initLoggedInPresenters creates.
     */
    @Override
    public void initView() {
        // When not logged in, nothing on this screen is set up and it closes. Views, presenters and
        // data are initialised only for a logged-in user.
        if (ConfigStorage.getInstance().isLogin()) {
            initLoggedInView();
            initLoggedInPresenters();
            initLoggedInData();
        } else {//未登錄跳到登錄界面
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("formShortCuts", 2);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Called only for a new task. For an unregistered user it shows a dialog in which either
     * button closes this screen; the right button first opens LoginActivity with isFormVisitor
     * set.
     */
    private void checkVisitor() {
        if (!ConfigStorage.getInstance().isRegister()) {
            new CommonDialog.Builder(this)
                    .setTitle("提示")
                    .setDesc("登录后可创建任务")
                    .setButton("取消登录", "去登录")
                    .setOnClickListener((dialog, isRight) -> {
                        dialog.dismiss();
                        if (isRight) {
                            Intent intent = new Intent(this, LoginActivity.class);
                            intent.putExtra("isFormVisitor", true);
                            startActivity(intent);
                        }
                        finish();
                    }).show();
        }
    }

    /**
     * Asks the service whether a new order may be added. It acts only when the response code is 1
     * and the returned can flag is not 1. A message containing "VIP" gets a non-cancelable dialog
     * offering MemberActivity; any other message is shown as a toast. This screen stays open
     * either way, and network errors are toasted.
     */
    private void checkVip() {
        NetworkMaster.getInstance().getCommonService()
                .canAddOrder(HttpsUtil.getCommonPostRequest(), new ServiceCallback<BaseResp<CommonBean>>() {
                    @Override
                    public void onSuccess(BaseResp<CommonBean> commonBeanBaseResp) {
                        if (commonBeanBaseResp.getCode() == 1) {
                            CommonBean result = commonBeanBaseResp.getData();
                            if (result.can != 1) {
                                if (commonBeanBaseResp.getMsg().contains("VIP")) {
                                    new CommonDialog.Builder(PieceDetailActivity.this)
                                            .setTitle("提示")
                                            .setDesc(commonBeanBaseResp.getMsg())
                                            .setCancelable(false)
                                            .setButton("取消", "去升级")
                                            .setOnClickListener((dialog, isRight) -> {
                                                dialog.dismiss();
                                                if (isRight) {
                                                    startActivity(new Intent(PieceDetailActivity.this, MemberActivity.class));
                                                }
                                            }).show();
                                } else {
                                    ToastUtils.showCenterToast(commonBeanBaseResp.getMsg());
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        ToastUtils.showCenterToast(e.errorInfo.error);
                    }
                });
    }

    /**
     * Runs on every resume, so coming back from MemberActivity checks the order permission again.
     * The title bar's right TextView is handed to the base class's initRightTitle each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initRightTitle(mTitleBar.getRightTv());
        checkVip();
    }

    /**
     * Reads the launch extras. A non-null pieceBean means edit mode, and the record's type, image
     * url, name, id, rows and column flags take over from the defaults for a new task.
     */
    private void initLoggedInView() {
        mIsFormSearch = getIntent().getBooleanExtra("formSearch", false);
        mTitleBar.setLeftListener(v -> onBackPressed());
        mPosition = getIntent().getIntExtra("position", 0);
        pieceBean = (PieceBean) getIntent().getSerializableExtra("pieceBean");
        mTvPieceNameQuick.setVisibility(View.VISIBLE);
        if (pieceBean != null) {//查询进入界面
            isNewCreate = false;
            mType = pieceBean.getType();//已经保存过的数据要操持原来的类型
            mImgUrl = pieceBean.getImgurl();//已经保存过的数据要操持原来的原图地址,再次保存时可以不用变
            mTaskName = pieceBean.getTitle();
            mTaskId = pieceBean.getId();
            mList = pieceBean.getList();
            mIsShowContent = pieceBean.getShow_count() == 1;//是否显示件数
            mIsShowPrice2 = pieceBean.getShow_price2() == 1;
            mIsShowRatio = pieceBean.getShow_weight_ratio() == 1;
            // An opened record shows its stored totals. They are not recomputed until an edit
            // triggers refreshWeight.
            mTvMeanPrice.setText("平均价格：" + NumberUtil.formatNumber(pieceBean.getAvg_price()));
            mTvTotalWeight.setText("总重量：" + NumberUtil.formatNumber(pieceBean.getTotal_weight()));
            mTvTotalMoney.setText("总金额：" + NumberUtil.formatTotalMoney(pieceBean.getTotal_price()));
            mTvTotal.setText("总件数：" + NumberUtil.formatNumber(pieceBean.getTotal_count()));
            mTvMeanPrice2.setText(Utils.formatNumber("平均价格2：" + NumberUtil.formatNumber(pieceBean.getAvg_price2())));
            mTvTotalMoney2.setText("总金额2：" + NumberUtil.formatNumber(pieceBean.getTotal_price2()));
            mTvPieceNameQuick.setVisibility(View.GONE);
            mTvSave.setVisibility(View.GONE);
            mEtRemark.setText(pieceBean.getRemark());
            mTvPieceName.setVisibility(View.VISIBLE);
            mTvPieceNameDesc.setVisibility(View.VISIBLE);
            mTvPieceName.setText(mTaskName);
            mTvCreate.setVisibility(View.VISIBLE);
            // The stored creation time is reformatted from second precision to minute precision.
            mTvCreate.setText(MyDateUtils.getStringDate2StringFormat(pieceBean.getCreatetime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"));
            mTitleBar.setRightResource(R.mipmap.ic_drop_more_1);
            // The drop-down menu exists only in edit mode, so every menu action runs with a
            // non-null pieceBean and a saved task id.
            mTitleBar.getRightIv().setOnClickListener(view -> showMenu());
        } else {
            // Only new tasks check registration; opened records skip it.
            checkVisitor();
        }

        // One button serves both modes: manual tasks manage preset product names, and recognised
        // tasks show the original image.
        mTvAddName.setText(mType == 1 ? "添加商品名称" : "查看原图");
        mTitleBar.setTitle(mType == 1 ? "件套计算-手动输入" : (mType == 3 ? "件套计算-复杂识别" : "件套计算-表格识别"));
        mTvTotal.setVisibility(mIsShowContent ? View.VISIBLE : View.GONE);
        mLlTotal2.setVisibility(mIsShowPrice2 ? View.VISIBLE : View.GONE);
        // The preset dialog builder is created once. getProductListSuccess later swaps its data,
        // and pos in the callbacks indexes that current mGoodsNameList.
        mmGoodsBuilder = new CommonChooseDialog.Builder(this)
                .setTitle("预设管理").setButton("新建")
                .setOnConfirmClickListener(new CommonChooseDialog.OnClickListener() {
                    @Override
                    public void onItemClick(Dialog dialog, int pos) {

                    }

                    @Override
                    public void onItemDelClick(Dialog dialog, int pos) {
                        new CommonDialog.Builder(PieceDetailActivity.this)
                                .setTitle("提示")
                                .setDesc("您确定要删除该预设吗")
                                .setButton("取消", "确定")
                                .setOnClickListener((dialog1, isRight) -> {
                                    if (isRight) {
                                        // The cast assumes every preset item is a
                                        // ChooseGoodsNameBean, which holds because
                                        // getProductListSuccess fills the list only from that
                                        // type. A successful delete reloads the list through
                                        // delProductSuccess.
                                        productPresenter.delProduct(((ChooseGoodsNameBean) mGoodsNameList.get(pos)).getId());
                                    }
                                    dialog1.dismiss();
                                }).show();
                    }

                    @Override
                    public void onConfirm(Dialog dialog) {
                        new SaveNameDialog.Builder(PieceDetailActivity.this)
                                .setTitle("新增商品名称")
                                .setDesc("商品名称")
                                .setEditLength(6)
                                .setOnSaveClickListener((dialog1, content) -> {
                                    // The input dialog is passed to the presenter so that
                                    // addProductSuccess can dismiss it once the name is stored.
                                    productPresenter.addProduct(content, dialog1);
                                }).show();
                    }
                });

        // Each cell edit in the grid recomputes every total and reveals the save button.
        mRecyclerView.setOnEditChange(() -> {
            refreshWeight();
            changeEnable();
        });
        mEtRemark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                changeEnable();
            }
        });
    }

    /**
     * Sets the changed flag and shows the save button; nothing here hides the button again.
     */
    private void changeEnable() {
        isChanged = true;
        mTvSave.setVisibility(View.VISIBLE);
    }

    /**
     * 更新平均价格和总重量
     */
    private void refreshWeight() {
        // Totals always come from the recycler's current rows, not from mList, so they follow
        // whatever the grid holds.
        List<PieceAddBean> data = mRecyclerView.getData();
        mTotalWeight = 0;
        mPricedWeight = 0;
        mPricedWeight2 = 0;
        mTotalCount = 0;
        mTotalMoney = 0;
        mMeanPrice = 0;
        mTotalMoney2 = 0;
        mMeanPrice2 = 0;
        try {
            for (PieceAddBean bean : data) {//找出所有产品成份
                // Counts are summed only while the count column is shown. A count that is empty,
                // null or not an integer adds 0.
                if (mIsShowContent) {
                    int count;
                    try {
                        count = Integer.parseInt(bean.getCount());
                    } catch (Exception e) {
                        e.printStackTrace();
                        count = 0;
                    }
                    mTotalCount += count;//总数量
                }
                // A row with an empty weight adds nothing to the weight or money sums, even when
                // it has a price.
                if (!TextUtils.isEmpty(bean.getWeight())) {
                    double weightValue;
                    try {
                        weightValue = Double.parseDouble(bean.getWeight());
                    } catch (Exception e) {
                        e.printStackTrace();
                        weightValue = 0;
                    }
                    // The weight is built from a double, so each row's weight is rounded half-up
                    // to 3 decimals before it is added. For example, 0.1 adds 0.100.
                    BigDecimal weight = new BigDecimal(weightValue);
                    mTotalWeight += weight.setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();//总重量
                    // Only rows with a price add to the priced weight, so the average ignores
                    // unpriced rows. For example, rows (2, 10), (3, empty) and (1.5, 20) give a
                    // total weight of 6.5, a priced weight of 3.5, money of 50 and a mean of 50 /
                    // 3.5 = 14.286.
                    if (!TextUtils.isEmpty(bean.getPrice())) {
                        mPricedWeight += weight.setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();
                        double priceValue;
                        try {
                            priceValue = Double.parseDouble(bean.getPrice());
                        } catch (Exception e) {
                            e.printStackTrace();
                            priceValue = 0;
                        }
                        BigDecimal price = new BigDecimal(priceValue);
                        // Each row's amount is the unrounded weight times the price, rounded
                        // half-up to 2 decimals before it is summed. For example, 1.234 × 3 =
                        // 3.702 adds 3.70.
                        mTotalMoney = mTotalMoney + weight.multiply(price).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();//总金额
                    }
                    // The second price is summed only while its column is shown; otherwise its
                    // totals stay 0.
                    if (mIsShowPrice2 && !TextUtils.isEmpty(bean.getPrice2())) {
                        mPricedWeight2 += weight.setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();
                        double priceValue;
                        try {
                            priceValue = Double.parseDouble(bean.getPrice2());
                        } catch (Exception e) {
                            e.printStackTrace();
                            priceValue = 0;
                        }
                        BigDecimal price = new BigDecimal(priceValue);
                        mTotalMoney2 = mTotalMoney2 + weight.multiply(price).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();//总金额
                    }
                }
            }
            // This guard keeps the average at 0 instead of dividing by zero when no row has a
            // price.
            if (mPricedWeight > 0) {//保留3位小数四舍五入
                mMeanPrice = new BigDecimal(mTotalMoney).divide(new BigDecimal(mPricedWeight), 3, BigDecimal.ROUND_HALF_UP).doubleValue();//平均价格
            }
            if (mPricedWeight2 > 0) {
                mMeanPrice2 = new BigDecimal(mTotalMoney2).divide(new BigDecimal(mPricedWeight2), 3, BigDecimal.ROUND_HALF_UP).doubleValue();//平均价格
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every label keeps the full-width colon before its number, because getNumberFormText and
        // getNumberFormText2 split on it when saving, sharing and making images.
        mTvMeanPrice.setText(Utils.formatNumber("平均价格：" + NumberUtil.formatNumber(mMeanPrice)));
        mTvTotalWeight.setText("总重量：" + NumberUtil.formatNumber(mTotalWeight));
        // Money goes through a BigDecimal string with scale 2, so the label shows two decimals
        // unless NumberUtil reformats it.
        mTvTotalMoney.setText("总金额：" + NumberUtil.formatNumber(new BigDecimal(mTotalMoney).setScale(2, BigDecimal.ROUND_HALF_UP).toString()));
        // The count label is written even when the count column is hidden, and the save request
        // reads it either way.
        mTvTotal.setText("总件数：" + mTotalCount);
        mTvMeanPrice2.setText(Utils.formatNumber("平均价格2：" + NumberUtil.formatNumber(mMeanPrice2)));
        mTvTotalMoney2.setText("总金额2：" + NumberUtil.formatNumber(new BigDecimal(mTotalMoney2).setScale(2, BigDecimal.ROUND_HALF_UP).toString()));
    }


    /**
     * The preset and task-name requests return asynchronously through getProductListSuccess and
     * getTaskNamesSuccess.
     */
    private void initLoggedInData() {
        productPresenter.getProductList();
        pieceUtilPresenter.getPieceTaskNames();
        // A new task, or an opened record with no rows, starts with four blank rows.
        if (pieceBean == null || mList.isEmpty()) {
            for (int i = 0; i < 4; i++) {//默认四行
                mList.add(new PieceAddBean());
            }
        }
        // The column flags are applied before setData, so the grid's first layout already has the
        // right columns, and the check icons show the same flags.
        mRecyclerView.setShowCount(mIsShowContent, mIsShowPrice2, mIsShowRatio);
        mIvCheck.setImageResource(mIsShowContent ? R.mipmap.ic_checked_2 : R.mipmap.ic_uncheck_2);
        mIvCheck2.setImageResource(mIsShowPrice2 ? R.mipmap.ic_checked_2 : R.mipmap.ic_uncheck_2);
        mIvCheck3.setImageResource(mIsShowRatio ? R.mipmap.ic_checked_2 : R.mipmap.ic_uncheck_2);
        mRecyclerView.setData(mList, isNewCreate);
        mRecyclerView.setFooterVisibility(false);
    }


    //初始化presenter
    private void initLoggedInPresenters() {
        productPresenter = new ProductPresenter(this);
        mPresenter = new PiecePresenter(this);
        pieceUtilPresenter = new PieceUtilPresenter(this);
    }

    /**
     * Row add and remove and the three column toggles only post EventBus messages. Their work
     * happens in onMessage when this activity receives the event.
     */
    @OnClick({R.id.tv_piece_name_quick, R.id.iv_add, R.id.iv_sub, R.id.tv_add_name, R.id.tv_piece_name,
            R.id.iv_check, R.id.tv_show_count, R.id.iv_save, R.id.tv_piece_name_desc,
            R.id.iv_check2, R.id.tv_price2, R.id.iv_check3, R.id.tv_price3})
    void onClick(View v) {
        switch (v.getId()) {
            /**
             * 添加商品名称
             */
            case R.id.tv_add_name:
                if (mType == 1) {
                    mmGoodsBuilder.setData(mGoodsNameList)
                            .show();
                } else {
                    PhotoViewActivity.start(this, mImgUrl);
                }
                break;
            /**
             * 件套名称
             */
            case R.id.tv_piece_name:
            case R.id.tv_piece_name_desc:
                new SaveNameDialog.Builder(this)
                        .setTitle("件套名称")
                        .setDesc("件套名称")
                        .setEditLength(6)
                        .setAutoCompleteData(mTaskNames)
                        .setContent(mTaskName)
                        .setOnSaveClickListener((dialog, content) -> {
                            this.mTaskName = content;
                            mTvPieceName.setText(content);
                            changeEnable();
                            dialog.dismiss();
                            isTitleChange = true;
                        }).show();
                break;
            /**
             * 快捷录入
             */
            case R.id.tv_piece_name_quick:
                // The quick-entry dialog is given the current rows. The user's pick comes back as
                // a TYPE_ON_QUICK_CHOOSE_ITEM_CLICK event that onQuickChoose handles.
                new QuickChooseNameDialog.Builder(this)
                        .setData(mList)
                        .show();
                break;
            /**
             * 添加
             */
            case R.id.iv_add:
                EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_PIECE_ADD_CLICK));
                break;
            /**
             * 移除
             */
            case R.id.iv_sub:
                EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_PIECE_SUB_CLICK));
                break;
            /**
             * 显示件数
             */
            case R.id.iv_check:
            case R.id.tv_show_count:
                EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_SHOW_COUNT_CLICK));
                break;
            /**
             * 显示单件价格2
             */
            case R.id.tv_price2:
            case R.id.iv_check2:
                EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_SHOW_PRICE2_CLICK));
                break;
            /**
             * 显示重量比率
             */
            case R.id.tv_price3:
            case R.id.iv_check3:
                EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_SHOW_RATIO_CLICK));
                break;
            /**
             * 保存
             */
            case R.id.iv_save:
                onSavePressed();
                break;
        }
    }

    /**
     * 保存按钮点击
     */
    private void onSavePressed() {
        if (!NetUtils.isConnected(this)) {
            ToastUtils.showCenterToast("网络差,请检查网络!");
            return;
        }
        realData = new ArrayList<>();
        for (PieceAddBean bean : mRecyclerView.getData()) {
            // A row counts as entered when any of product, price, second price, count or weight is
            // non-empty. The weight ratio alone does not keep a row here.
            if (!(TextUtils.isEmpty(bean.getProduct()) && TextUtils.isEmpty(bean.getPrice())
                    && TextUtils.isEmpty(bean.getPrice2()) && TextUtils.isEmpty(bean.getCount()) && TextUtils.isEmpty(bean.getWeight()))) {
                //过滤出有效数据
                realData.add(bean);
            }
        }
        if (realData.isEmpty()) {//没有有效数据
            ToastUtils.showCenterToast("请您录入内容");
            return;
        }
        // The name prompt appears only while the name is empty and has not been set through the
        // name dialog. So a name cleared in that dialog lets the task be saved without a title.
        if (TextUtils.isEmpty(mTaskName) && !isTitleChange) {
            new SaveNameDialog.Builder(this)
                    .setTitle("件套名称")
                    .setDesc("件套名称")
                    .setEditLength(6)
                    .setAutoCompleteData(mTaskNames)
                    .setContent(mTaskName)
                    .setOnSaveClickListener((dialog, content) -> {
                        this.mTaskName = content;
                        mTvPieceName.setText(content);
                        // Saving goes ahead when stored user info exists; otherwise the user is
                        // first offered registration.
                        LoginBean bean = ConfigStorage.getInstance().getUserBean();
                        if (bean != null && bean.getUserinfo() != null) {
                            saveTask();
                        } else {
                            showUnRegisterDialog();
                        }
                        dialog.dismiss();
                    }).show();
        } else {
            LoginBean bean = ConfigStorage.getInstance().getUserBean();
            if (bean != null && bean.getUserinfo() != null) {
                saveTask();
            } else {
                showUnRegisterDialog();
            }
        }
    }

    /**
     * The totals are read back from the label text rather than from the numeric fields, so the
     * request carries exactly what the screen shows. For an opened record that was never edited,
     * these are the stored totals.
     */
    private void saveTask() {
        Map<String, Object> postRequest = HttpsUtil.getCommonPostRequest();
        postRequest.put("id", mTaskId);
        if (!TextUtils.isEmpty(mTaskName)) {
            postRequest.put("title", mTaskName);//弹出框录入件套名称
        }
        // The opened record is updated alongside the request so that addPieceSuccess can post it
        // as JSON for the list to replace its entry.
        if (pieceBean != null) {
            pieceBean.setTitle(mTaskName);
        }
        postRequest.put("type", mType);
        if (mType > 1 && mImgUrl != null) {//识别类型带原图
            postRequest.put("imgurl", mImgUrl);
        }
        postRequest.put("show_count", mIsShowContent ? 1 : 0);
        postRequest.put("total_price", getNumberFormText(mTvTotalMoney));
        postRequest.put("total_weight", getNumberFormText(mTvTotalWeight));
        // The count total is sent even when the count column is hidden.
        postRequest.put("total_count", getNumberFormText(mTvTotal));
        postRequest.put("avg_price", getNumberFormText(mTvMeanPrice));
        // WriteMapNullValue keeps fields that are null in the JSON rows as explicit nulls instead
        // of dropping them.
        postRequest.put("list", JSON.toJSONString(realData, SerializerFeature.WriteMapNullValue));
        postRequest.put("remark", TextUtils.isEmpty(mEtRemark.getText()) ? "" : mEtRemark.getText().toString());
        postRequest.put("show_price2", mIsShowPrice2 ? 1 : 0);
        postRequest.put("show_weight_ratio", mIsShowRatio ? 1 : 0);
        postRequest.put("avg_price2", getNumberFormText(mTvMeanPrice2));
        postRequest.put("total_price2", getNumberFormText(mTvTotalMoney2));
        if (pieceBean != null) {
            pieceBean.setShow_count(mIsShowContent ? 1 : 0);
            pieceBean.setShow_price2(mIsShowPrice2 ? 1 : 0);
            pieceBean.setShow_weight_ratio(mIsShowRatio ? 1 : 0);
            pieceBean.setTotal_price(getNumberFormText(mTvTotalMoney));
            pieceBean.setTotal_price2(getNumberFormText(mTvTotalMoney2));
            pieceBean.setTotal_weight(getNumberFormText(mTvTotalWeight));
            pieceBean.setAvg_price(getNumberFormText(mTvMeanPrice));
            pieceBean.setAvg_price2(getNumberFormText(mTvMeanPrice2));
            pieceBean.setTotal_count(getNumberFormText(mTvTotal));
            pieceBean.setList(realData);
            pieceBean.setRemark(TextUtils.isEmpty(mEtRemark.getText()) ? "" : mEtRemark.getText().toString());
        }
        // The outcome arrives in addPieceSuccess or addPieceFail.
        mPresenter.savePiece(postRequest);
    }

    /**
     * The right button opens RegisterActivity with isSaveTask set; the save then runs when the
     * TYPE_FINISH_REGISTER_ACTIVITY event reaches onMessage. The left button saves at once without
     * registering.
     */
    private void showUnRegisterDialog() {
        new CommonDialog.Builder(this)
                .setTitle("提示")
                .setDesc("建议您注册账号，这样如果更换手机也可登录账号查询已保存的数据和保存的预设名称")
                .setButton("取消", "确定")
                .setOnClickListener((dialog, isRight) -> {
                    if (isRight) {//立即注册
                        Intent intent = new Intent(this, RegisterActivity.class);
                        intent.putExtra("isFormVisitor", true);
                        intent.putExtra("isSaveTask", true);
                        startActivity(intent);
                    } else {//暂不注册
                        saveTask();
                    }
                    dialog.dismiss();
                }).show();
    }

    /**
     * Reached only from the edit-mode menu, so pieceBean is set; the result returns through
     * delPieceSuccess or delPieceFail.
     */
    private void showDelDialog() {
        new CommonDialog.Builder(this)
                .setTitle("提示")
                .setDesc("是否确认删除该任务？")
                .setButton("取消", "确认")
                .setOnClickListener((dialog, isRight) -> {
                    if (isRight) {
                        mPresenter.delPiece(pieceBean.getId());
                    }
                    dialog.dismiss();
                }).show();
    }

    /**
     * A new list object replaces the old one and is pushed into the builder, so the dialog's
     * positions follow the latest server data.
     */
    @Override
    public void getProductListSuccess(List<ChooseGoodsNameBean> list) {
        mGoodsNameList = new ArrayList<>();
        mGoodsNameList.addAll(list);
        mmGoodsBuilder.setData(mGoodsNameList);
    }

    @Override
    public void getProductListFail(String err) {
        ToastUtils.showCenterToast(err);
    }

    /**
     * After a delete the list is fetched again so that the dialog and later positions match the
     * server.
     */
    @Override
    public void delProductSuccess() {
        ToastUtils.showCenterToast("删除成功");
        productPresenter.getProductList();
    }

    @Override
    public void delProductFail(String err) {
        ToastUtils.showCenterToast(err);
    }

    /**
     * The presets are reloaded, and the input dialog is dismissed only while this activity is not
     * finishing.
     */
    @Override
    public void addProductSuccess(Dialog dialog) {
        productPresenter.getProductList();
        if (!isFinishing()) {
            dialog.dismiss();
        }
        ToastUtils.showCenterToast("保存成功");
    }

    @Override
    public void addProductFail(String err) {
        ToastUtils.showCenterToast(err);
    }

    @Override
    public void formatPieceFail(String err) {
    }

    @Override
    public void formatPieceSuccess(List<List<String>> list) {
    }

    @Override
    public void addPieceSuccess() {
        ToastUtils.showCenterToast("保存成功");
        // A task id of 0 marks a task created here. The list is told with type 9, while an edited
        // task sends type 25 with its updated bean and list position (type 9 when opened from the
        // search, whose positions are not the home list's).
        if (mTaskId == 0) {//新建的任务
            EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_PIECE_REFRESH, "new_create", mPosition));
        } else {
            EventBus.getDefault().post(new MessageEvent(mIsFormSearch ? MessageType.TYPE_ON_PIECE_REFRESH : MessageType.TYPE_ON_PIECE_EDIT, JSON.toJSONString(pieceBean), mPosition));
        }
        //从查询界面进入则直接关闭
        if (mIsFormSearch) {
            finish();
        } else {
            // When not opened from search, HomeActivity is started; this activity is not finished
            // here.
            startActivity(new Intent(this, HomeActivity.class));
        }
    }

    @Override
    public void addPieceFail(String err) {
        ToastUtils.showCenterToast(err);
    }

    @Override
    public void getPieceListSuccess(List<PieceBean> list) {

    }

    @Override
    public void getPieceListFail(String err) {

    }

    /**
     * The base class handles the event first; the cases below are this screen's own.
     */
    @Override
    @Subscribe
    public void onMessage(MessageEvent msg) {
        super.onMessage(msg);
        switch (msg.getType()) {
            /**
             * 是否显示件数
             */
            case MessageType.TYPE_ON_SHOW_COUNT_CLICK:
                // Toggling the count column changes the count total, so the totals are recomputed
                // along with the grid columns and the icon.
                mIsShowContent = !mIsShowContent;
                mTvTotal.setVisibility(mIsShowContent ? View.VISIBLE : View.GONE);
                mRecyclerView.setShowCount(mIsShowContent, mIsShowPrice2, mIsShowRatio);
                mIvCheck.setImageResource(mIsShowContent ? R.mipmap.ic_checked_2 : R.mipmap.ic_uncheck_2);
                refreshWeight();
                changeEnable();
                break;
            /**
             * 是否显示单件价格2
             */
            case MessageType.TYPE_ON_SHOW_PRICE2_CLICK:
                mIsShowPrice2 = !mIsShowPrice2;
                mLlTotal2.setVisibility(mIsShowPrice2 ? View.VISIBLE : View.GONE);
                mRecyclerView.setShowCount(mIsShowContent, mIsShowPrice2, mIsShowRatio);
                mIvCheck2.setImageResource(mIsShowPrice2 ? R.mipmap.ic_checked_2 : R.mipmap.ic_uncheck_2);
                refreshWeight();
                changeEnable();
                break;
            /**
             * 是否显示重量比率
             */
            case MessageType.TYPE_ON_SHOW_RATIO_CLICK:
                // The weight ratio does not enter any total, so this toggle only redraws the grid
                // and marks the screen changed.
                mIsShowRatio = !mIsShowRatio;
                mRecyclerView.setShowCount(mIsShowContent, mIsShowPrice2, mIsShowRatio);
                mIvCheck3.setImageResource(mIsShowRatio ? R.mipmap.ic_checked_2 : R.mipmap.ic_uncheck_2);
                changeEnable();
                break;
            /**
             * 添加
             */
            case MessageType.TYPE_ON_PIECE_ADD_CLICK:
                // A blank row is appended, the grid scrolls to it and the screen is marked
                // changed; totals are unchanged.
                mRecyclerView.addData(new PieceAddBean());
                mRecyclerView.scrollToEnd();
                changeEnable();
                break;
            /**
             * 移除
             */
            case MessageType.TYPE_ON_PIECE_SUB_CLICK:
                if (mList.size() == 1) {
                    ToastUtils.showCenterToast("至少需要一行数据");
                    return;
                }
                // Focus is cleared first so that no edit field keeps focus while its row is
                // removed.
                View focusView = getCurrentFocus();//查看焦点view
                if (focusView != null) {
                    focusView.clearFocus();//清楚焦点
                }
                // The last row of the recycler's data is removed and the totals are recomputed.
                mRecyclerView.remove(mRecyclerView.getData().size() - 1);
                refreshWeight();
                mRecyclerView.scrollToEnd();
                changeEnable();
                break;
            /**
             * 清空价格
             */
            case MessageType.TYPE_ON_PRICE_CLEAR_CLICK:
                // After confirmation all unit prices are cleared in the grid, so the money totals
                // and averages drop and must be recomputed.
                new CommonDialog.Builder(this).setTitle("提示").setDesc("您是否要清除所有单价？")
                        .setButton("取消", "确认")
                        .setOnClickListener((dialog, isRight) -> {
                            if (isRight) {
                                mRecyclerView.clearPrice();
                                refreshWeight();
                                changeEnable();
                            }
                            dialog.dismiss();
                        }).show();
                break;
            /**
             * 快捷录入
             */
            case MessageType.TYPE_ON_QUICK_CHOOSE_ITEM_CLICK:
                // The message text is a JSON array of products, and the position picks between
                // replacing rows (0) and appending to them.
                List<QuickChooseNameBean.ProductBean> products = JSON.parseArray(msg.getMsg(), QuickChooseNameBean.ProductBean.class);
                onQuickChoose(msg.getPosition(), products);
                break;
            case MessageType.TYPE_FINISH_REGISTER_ACTIVITY:
                // Uses the rows and name gathered by the last onSavePressed before the register
                // screen opened.
                saveTask();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        KeyBoardUtils.closeKeyboard(mTitleBar, this);
        //查询界面
        if (pieceBean != null && !isChanged) {
            finish();
            EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_PIECE_BLINK, mPosition));
            return;
        }
        new CommonDialog.Builder(this)
                .setTitle("提示")
                .setDesc("如果您返回数据将丢失！")
                .setButton("继续返回", "取消")
                .setOnClickListener((dialog, isRight) -> {
                    if (!isRight) {
                        finish();
                        if (pieceBean != null) {
                            EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_PIECE_BLINK, mPosition));
                        }
                    }
                    dialog.dismiss();
                }).show();
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    public void initData() {
    }


    @Override
    public void delPieceSuccess() {
        ToastUtils.showCenterToast("删除成功");
        // Type 23 with the list position lets the query screen drop the deleted item; from the
        // search, type 9 reloads the lists instead.
        EventBus.getDefault().post(new MessageEvent(mIsFormSearch ? MessageType.TYPE_ON_PIECE_REFRESH : MessageType.TYPE_ON_PIECE_DEL, mPosition));
        finish();
    }

    @Override
    public void delPieceFail(String err) {
        ToastUtils.showCenterToast(err);
    }

    /**
     * Stored for the name dialogs' auto-complete. It stays null if this callback never arrives.
     */
    @Override
    public void getTaskNamesSuccess(List<String> list) {
        this.mTaskNames = list;
    }

    /**
     * 显示菜单列表
     */
    private void showMenu() {
        View popupView = View.inflate(this, R.layout.layout_pop_menu, null);
        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupView.findViewById(R.id.popup_content).setOnClickListener(v -> popupWindow.dismiss());
        popupView.findViewById(R.id.tv_pop_share).setOnClickListener(v -> {
            share();
            popupWindow.dismiss();
        });
        popupView.findViewById(R.id.tv_pop_save).setOnClickListener(v -> {
            // The image is saved only after the storage permissions are granted. A refusal does
            // nothing here.
            permissionsUtils.checkPermissions(this, permissions, new PermissionsUtils.IPermissionsResult() {
                @Override
                public void passPermissions() {
                    saveImage();
                }

                @Override
                public void forbidPermissions() {

                }
            });
            popupWindow.dismiss();
        });
        popupView.findViewById(R.id.tv_pop_share_excel).setOnClickListener(v -> {
            downloadExcel();
            popupWindow.dismiss();
        });
        popupView.findViewById(R.id.tv_pop_del).setOnClickListener(v -> {
            showDelDialog();
            popupWindow.dismiss();
        });
        popupWindow.showAsDropDown(mTitleBar.getRightIv());
        mTitleBar.setRightResource(R.mipmap.ic_drop_more);
        popupWindow.setOnDismissListener(() -> mTitleBar.setRightResource(R.mipmap.ic_drop_more_1));
    }

    /**
     * Export uses the saved task id and name. The callbacks switch to the UI thread before
     * touching the loading dialog or sharing the finished file, and the dialog is hidden on both
     * error and completion.
     */
    private void downloadExcel() {
        ExcelDownloader.download(mTaskId, mTaskName, new ExcelDownloader.DownloadCallback() {
            @Override
            public void onStart() {
                runOnUiThread(() -> DialogHelper.showLoadingDialog("生成中", 0));
            }

            @Override
            public void onError(String message) {
                runOnUiThread(() -> {
                    DialogHelper.hideDialog();
                    ToastUtils.showCenterToast(message);
                });
            }

            @Override
            public void onComplete(File file) {
                runOnUiThread(() -> {
                    DialogHelper.hideDialog();
                    shareExcel(file);
                });
            }
        });
    }

    /**
     * These permissions are requested by the menu's save-image action through permissionsUtils.
     */
    private String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private PermissionsUtils permissionsUtils = new PermissionsUtils();

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The result is forwarded so that PermissionsUtils can call passPermissions or
        // forbidPermissions from the request made in showMenu.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //将权限结果交给权限工具类处理
        permissionsUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * 保存图片
     */
    final Bitmap saveImage() {
        SavePieceImgDto imgDto = new SavePieceImgDto();
        List<PieceAddBean> adds = new ArrayList<>();
        adds.addAll(mRecyclerView.getData());
        List<Integer> weights = new ArrayList<>();
        weights.addAll(mRecyclerView.getComWeight());
        imgDto.data = adds;
        imgDto.mComWeights = weights;
        imgDto.title = mTvPieceName.getText().toString();
        imgDto.price = getNumberFormText(mTvMeanPrice);
        imgDto.price2 = getNumberFormText(mTvMeanPrice2);
        imgDto.totalCount = getNumberFormText(mTvTotal);
        imgDto.totalWeight = getNumberFormText(mTvTotalWeight);
        imgDto.totalMoney = getNumberFormText2(mTvTotalMoney);
        imgDto.totalMoney2 = getNumberFormText2(mTvTotalMoney2);
        imgDto.remark = mEtRemark.getText().toString();
        imgDto.isShowCount = mIsShowContent;
        imgDto.isShowPrice2 = mIsShowPrice2;
        imgDto.isShowRate = mIsShowRatio;
        mLayoutSave.setData(imgDto);
        Bitmap bitmap = ImageUtils.createBitmapFromView(mLayoutSave);
        ImageUtils.saveBitmap(this, bitmap, (saveState, filePath) -> {
            ToastUtils.showCenterToast(saveState == 0 ? "图片保存成功，请在您的手机相册中查看。" : "保存失败请重试");
            bitmap.recycle();
        });
        return null;
    }

    /**
     * 分享图片
     */
    private Bitmap share() {
        SavePieceImgDto imgDto = new SavePieceImgDto();
        List<PieceAddBean> adds = new ArrayList<>();
        adds.addAll(mRecyclerView.getData());
        List<Integer> weights = new ArrayList<>();
        weights.addAll(mRecyclerView.getComWeight());
        imgDto.data = adds;
        imgDto.mComWeights = weights;
        imgDto.title = mTvPieceName.getText().toString();
        imgDto.price = getNumberFormText(mTvMeanPrice);
        imgDto.price2 = getNumberFormText(mTvMeanPrice2);
        imgDto.totalCount = getNumberFormText(mTvTotal);
        imgDto.totalWeight = getNumberFormText(mTvTotalWeight);
        imgDto.totalMoney = getNumberFormText2(mTvTotalMoney);
        imgDto.remark = mEtRemark.getText().toString();
        imgDto.totalMoney2 = getNumberFormText2(mTvTotalMoney2);
        imgDto.isShowCount = mIsShowContent;
        imgDto.isShowPrice2 = mIsShowPrice2;
        imgDto.isShowRate = mIsShowRatio;
        mLayoutSave.setData(imgDto);
        shareImage(ImageUtils.createBitmapFromView(mLayoutSave), true);
        return null;
    }

    private String getNumberFormText(TextView view) {
        // Returns the text after the full-width colon, e.g. "总重量：12.5" gives "12.5". It returns
        // null when there is no colon or nothing follows it. The labels set in refreshWeight and
        // initLoggedInView must keep that colon for saving to work.
        String content = view.getText().toString();
        String num = null;
        if (content.contains("：") && !content.endsWith("：")) {
            num = content.split("：")[1];
        }
        return num;
    }

    /**
     * Like getNumberFormText, but pads money to two decimals. For example, "12.5" becomes "12.50",
     * "12" becomes "12.00" and "12.345" is kept as is.
     */
    private String getNumberFormText2(TextView view) {
        String content = view.getText().toString();
        String num = null;
        if (content.contains("：")) {
            num = content.split("：")[1];
            if (num.contains(".")) {
                String deci = num.split("\\.")[1];
                if (deci.length() == 1) {
                    num = num + "0";
                }
            } else {
                num = num + ".00";
            }
        }
        return num;
    }

    /**
     * 快捷录入回调
     *
     * @param position 0-替换现有数据 其他-清除空白行后追加
     * @param products 产品名称
     */
    private void onQuickChoose(int position, List<QuickChooseNameBean.ProductBean> products) {
        mRecyclerView.clearRowFocus();
        if (position == 0) {//替换现有数据
            mList.clear();
        } else {
            clearEmptyData();
        }
        for (QuickChooseNameBean.ProductBean bean : products) {//追加到末尾
            if (ObjUtil.isNotEmpty(bean.getProduct_name())) {
                PieceAddBean add = new PieceAddBean();
                add.setProduct(bean.getProduct_name());
                mList.add(add);
            }
        }
        mRecyclerView.setData(mList, isNewCreate);
        refreshWeight();
    }

    /**
     * 清除空白数据
     */
    private void clearEmptyData() {
        if (ObjUtil.isEmpty(mList)) {
            return;
        }
        List<PieceAddBean> newPieceList = new ArrayList<>();
        for (PieceAddBean bean : mList) {
            if (ObjUtil.isNotEmpty(bean.getProduct()) || ObjUtil.isNotEmpty(bean.getPrice()) || ObjUtil.isNotEmpty(bean.getWeight())
                    || ObjUtil.isNotEmpty(bean.getCount()) || ObjUtil.isNotEmpty(bean.getPrice2()) || ObjUtil.isNotEmpty(bean.getWeight_ratio())
                    || ObjUtil.isNotEmpty(bean.getLinePrice())
            ) {
                newPieceList.add(bean);
            }
        }
        mList.clear();
        mList.addAll(newPieceList);
    }
}
