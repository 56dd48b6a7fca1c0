/*
 * Runs the screen for entering or editing a piece task: rows of product, weight, price, optional
 * price2 and count sit in a PieceRecyclerView, and refreshWeight turns them into totals and mean
 * prices that it writes to text views as a label, a full-width colon and a number. Saving, image
 * export and sharing read those numbers back from the text views through getNumberFormText and
 * getNumberFormText2, not from the double fields. Setup runs only after the login check in
 * initView, which builds the view, then the three presenters, then the initial rows. After that,
 * presenter callbacks and EventBus messages drive row changes, column toggles, quick name filling,
 * saving and deleting, and the save and delete paths post events that carry mPosition.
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
 * 件套计算创建
 */

public class PieceCreateActivity extends BaseTaskActivity implements IProductView, IPieceView, IPieceUtilView {

    @BindView(R.id.titleBar)
    TitleNavBar mTitleBar;
    @BindView(R.id.recyclerView)
    PieceRecyclerView mRecyclerView;
    /**
     * Each of the total and mean text views holds a label, a full-width colon "：" and a number.
     * saveTask, saveImage and share recover the number by splitting on that colon, so any new
     * label text has to keep that format.
     */
    @BindView(R.id.tv_total)
    TextView mTvTotal;
    @BindView(R.id.tv_total_money)
    TextView mTvTotalMoney;
    @BindView(R.id.tv_total_weight)
    TextView mTvTotalWeight;
    @BindView(R.id.tv_piece_name)
    TextView mTvPieceName;
    @BindView(R.id.tv_piece_name_desc)
    TextView mTvPieceNameDesc;
    @BindView(R.id.tv_mean_price)
    TextView mTvMeanPrice;
    @BindView(R.id.tv_create_time)
    TextView mTvCreate;
    @BindView(R.id.tv_piece_name_quick)
    TextView mTvPieceNameQuick;
    @BindView(R.id.layout_save)
    SavePieceLayout mLayoutSave;
    @BindView(R.id.iv_save)
    TextView mTvSave;
    @BindView(R.id.tv_total_money_2)
    TextView mTvTotalMoney2;
    @BindView(R.id.tv_mean_price_2)
    TextView mTvMeanPrice2;
    @BindView(R.id.tv_remark)
    EditText mEtRemark;
    @BindView(R.id.tv_notice)
    TextView mTvNotice;
    @BindView(R.id.tv_add_name)
    TextView mTvAddName;
    @BindView(R.id.ll_total_2)
    LinearLayout mLlTotal2;

    /**
     * Built once in initLoggedInView. Its list is swapped by getProductListSuccess, and the delete
     * callback indexes mGoodsNameList by the row position the dialog reports, so the dialog data
     * and mGoodsNameList must stay the same list.
     */
    private CommonChooseDialog.Builder mmGoodsBuilder;
    /**
     * mTotalWeight covers every row with a weight, mPricedWeight only rows with a price, and
     * mPricedWeight2 only rows with a price2. These last two are the divisors for the two mean
     * prices.
     */
    private double mTotalWeight, mPricedWeight, mPricedWeight2, mMeanPrice;
    private double mLineMoney;
    private double mTotalMoney, mTotalMoney2, mMeanPrice2;

    /**
     * Holds the rows that have at least one filled field. onSavePressed rebuilds it on each press
     * and saveTask sends it. It stays null until the first save press.
     */
    private List<PieceAddBean> realData;
    /**
     * Starts as an empty list. When an existing task is opened it is replaced by that task's rows,
     * and it is filled with four blank rows when empty. It is then handed to the recycler view by
     * initLoggedInData and onQuickChoose.
     */
    private List<PieceAddBean> mList = new ArrayList<>();

    private PiecePresenter mPresenter;
    private ProductPresenter productPresenter;
    private PieceUtilPresenter pieceUtilPresenter;
    /**
     * Null until getTaskNamesSuccess arrives. Both name dialogs pass it as autocomplete data.
     */
    private List<String> mTaskNames;

    private List<BaseChooseBean> mGoodsNameList = new ArrayList<>();//商品名称列表
    /**
     * Only summed while mIsShowContent is true. Otherwise it stays 0 after each refreshWeight.
     */
    private int mTotalCount;
    /**
     * Taken from the "position" intent extra, with 0 as the default. It is passed unchanged in
     * every MessageEvent this screen posts.
     */
    private int mPosition;//位于列表中位置

    private boolean mIsShowContent;//是否显示件数
    private boolean mIsShowPrice2;//是否显示价格2
    private boolean mIsShowRatio;//是否显示比例

    /**
     * False once a pieceBean arrives through the intent. It is passed to each setData call on the
     * recycler view.
     */
    private boolean isNewCreate = true;
    /**
     * addPieceSuccess checks this to choose between the new-task refresh event and the edit event.
     */
    private int mTaskId = 0;
    private boolean mIsFormSearch;
    private String mTaskName;
    private PieceBean pieceBean;
    /**
     * Value 1 shows the goods-name preset dialog under tv_add_name. Any other value shows the
     * source image from mImgUrl instead. saveTask only adds imgurl to the request when this is 2.
     */
    private int mType = 1;
    private String mImgUrl = null;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_piece_manual;
    }

    /**
     * Left empty because the presenters must not exist before the login check.
     * initLoggedInPresenters creates them instead.
     */
    @Override
    protected void initPresenter() {

    }

    @Override
    public void initView() {

        // Without a login the user is sent to login and this screen closes unset; after the login,
        // the login screen opens a new one.
        if (ConfigStorage.getInstance().isLogin()) {
            // The order matters. initLoggedInData calls productPresenter and pieceUtilPresenter,
            // which initLoggedInPresenters creates. It also reads pieceBean, mList and the show
            // flags, which initLoggedInView sets.
            initLoggedInView();
            initLoggedInPresenters();
            initLoggedInData();
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("formShortCuts", 2);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Runs only for a new task. When the account is not registered, either button of the dialog
     * closes this screen. Confirming also opens LoginActivity with isFormVisitor set.
     */
    private void checkVisitor() {
        //游客

        if (!ConfigStorage.getInstance().isRegister()) {
            new CommonDialog.Builder(this)
                    .setTitle("提示")
                    .setDesc("登录后可创建任务")
                    .setButton("取消登录", "去登录")
                    .setOnClickListener((dialog, confirm) -> {
                        dialog.dismiss();
                        if (confirm) {
                            Intent intent = new Intent(PieceCreateActivity.this, LoginActivity.class);
                            intent.putExtra("isFormVisitor", true);
                            startActivity(intent);
                        }
                        finish();
                    }).show();

        }
    }

    /**
     * Asks the server whether a new order may be added. Nothing happens unless the code is 1 and
     * can is not 1. A message containing "VIP" then gets a non-cancelable dialog offering
     * MemberActivity, and any other message becomes a toast. The screen stays open in both cases.
     */
    private void checkVip() {

        NetworkMaster.getInstance().getCommonService().canAddOrder(HttpsUtil.getCommonPostRequest(), new ServiceCallback<BaseResp<CommonBean>>() {
            @Override
            public void onSuccess(BaseResp<CommonBean> data) {
                if (data.getCode() == 1) {
                    if (data.getData().can != 1) {
                        if (data.getMsg().contains("VIP")) {
                            new CommonDialog.Builder(PieceCreateActivity.this)
                                    .setTitle("提示")
                                    .setDesc(data.getMsg())
                                    .setCancelable(false)
                                    .setButton("取消", "去升级")
                                    .setOnClickListener((dialog, z) -> {
                                        dialog.dismiss();
                                        if (z) {
                                            startActivity(new Intent(PieceCreateActivity.this, MemberActivity.class));
                                        }
                                    }).show();
                        } else {
                            ToastUtils.showCenterToast(data.getMsg());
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

    @Override
    protected void onResume() {
        super.onResume();
        initRightTitle(mTitleBar.getRightTv());
        // Runs on every resume, so coming back from MemberActivity checks again.
        checkVip();
    }


    /**
     * Reads the intent extras. When a pieceBean is present the screen switches to edit mode,
     * showing the stored totals, hiding the save button and quick-name entry, and adding the
     * drop-down menu. The common setup after the branch runs in both modes.
     */
    private void initLoggedInView() {
        mIsFormSearch = getIntent().getBooleanExtra("formSearch", false);
        mTitleBar.setLeftListener(view -> onBackPressed());
        mPosition = getIntent().getIntExtra("position", 0);
        pieceBean = (PieceBean) getIntent().getSerializableExtra("pieceBean");

        mTvPieceNameQuick.setVisibility(View.VISIBLE);

        if (pieceBean != null) {
            isNewCreate = false;
            mType = pieceBean.getType();
            mImgUrl = pieceBean.getImgurl();
            mTaskName = pieceBean.getTitle();
            mTaskId = pieceBean.getId();
            mList = pieceBean.getList();
            mIsShowContent = pieceBean.getShow_count() == 1;
            mIsShowPrice2 = pieceBean.getShow_price2() == 1;
            mIsShowRatio = pieceBean.getShow_weight_ratio() == 1;
            // In edit mode these texts come straight from the saved task. refreshWeight does not
            // run until a row is edited, a column is toggled or rows change.
            mTvMeanPrice.setText("平均价格：" + NumberUtil.formatNumber(pieceBean.getAvg_price()));
            mTvTotalWeight.setText("总重量：" + NumberUtil.formatNumber(pieceBean.getTotal_weight()));
            mTvTotalMoney.setText("总金额：" + NumberUtil.formatTotalMoney(pieceBean.getTotal_price()));
            mTvTotal.setText("总件数：" + NumberUtil.formatNumber(pieceBean.getTotal_count()));

            mTvMeanPrice2.setText(Utils.formatNumber("平均价格2：" + NumberUtil.formatNumber(pieceBean.getAvg_price2())));
            mTvTotalMoney2.setText("总金额2：" + NumberUtil.formatNumber(pieceBean.getTotal_price2()));


            mTvPieceNameQuick.setVisibility(View.GONE);
            // The save button stays hidden until changeEnable shows it after the first edit.
            mTvSave.setVisibility(View.GONE);

            // The remark is set before the TextWatcher below is added, so loading it does not mark
            // the task as changed.
            mEtRemark.setText(pieceBean.getRemark());
            mTvPieceName.setVisibility(View.VISIBLE);
            mTvPieceNameDesc.setVisibility(View.VISIBLE);
            mTvPieceName.setText(mTaskName);
            mTvCreate.setVisibility(View.VISIBLE);
            mTvCreate.setText(MyDateUtils.getStringDate2StringFormat(pieceBean.getCreatetime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"));
            mTitleBar.setRightResource(R.mipmap.ic_drop_more_1);
            mTitleBar.getRightIv().setOnClickListener(view -> showMenu());

        } else {

            // A new task runs the visitor check instead. It may close the screen, but the rest of
            // this method still runs first.
            checkVisitor();
        }


        // mType is read here after the branch, so it is 1 for a new task and the stored type when
        // editing.
        mTvAddName.setText(mType == 1 ? "添加商品名称" : "查看原图");
        mTitleBar.setTitle(mType == 1 ? "件套计算-手动输入" : "件套计算-表格识别");
        mTvTotal.setVisibility(mIsShowContent ? View.VISIBLE : View.GONE);
        mLlTotal2.setVisibility(mIsShowPrice2 ? View.VISIBLE : View.GONE);

        mmGoodsBuilder = new CommonChooseDialog.Builder(this)
                .setTitle("预设管理")
                .setButton("新建")
                .setOnConfirmClickListener(new CommonChooseDialog.OnClickListener() {
                    @Override
                    public void onItemClick(Dialog dialog, int item) {
                    }

                    @Override
                    public void onItemDelClick(Dialog dialog, int position) {
                        new CommonDialog.Builder(PieceCreateActivity.this)
                                .setTitle("提示")
                                .setDesc("您确定要删除该预设吗")
                                .setButton("取消", "确定")
                                .setOnClickListener((dialog1, confirm) -> {
                                    if (confirm) {
                                        // The delete goes through the presenter by the preset's
                                        // id. delProductSuccess then reloads the list.
                                        productPresenter.delProduct(((ChooseGoodsNameBean) mGoodsNameList.get(position)).getId());
                                    }
                                    dialog1.dismiss();
                                }).show();
                    }

                    @Override
                    public void onConfirm(Dialog dialog) {
                        // The dialog itself is passed to addProduct, so addProductSuccess can
                        // dismiss it once the server accepts the name.
                        new SaveNameDialog.Builder(PieceCreateActivity.this)
                                .setTitle("新增商品名称")
                                .setDesc("商品名称")
                                .setEditLength(6)
                                .setOnSaveClickListener((dialog1, content) -> productPresenter.addProduct(content, dialog1)).show();
                    }
                });

        // Every cell edit recomputes all totals and marks the task as changed.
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
     * Marks the task as edited and shows the save button. Nothing in this class sets isChanged
     * back to false, so one edit makes onBackPressed ask for the rest of the screen's life.
     */
    private void changeEnable() {
        isChanged = true;
        mTvSave.setVisibility(View.VISIBLE);
    }

    private boolean isChanged;

    /**
     * Recomputes every total from the recycler view's current rows. For example, rows (weight 2,
     * price 10), (weight 3, no price) and (weight 1.5, price 20) give total weight 6.5, priced
     * weight 3.5 and money 20 + 30 = 50. The mean is 50 / 3.5 = 14.2857, rounded to 14.286.
     */
    private void refreshWeight() {

        List<PieceAddBean> data = mRecyclerView.getData();

        // All sums restart from zero, so the results always reflect only the current rows.
        mTotalWeight = 0;
        mPricedWeight = 0;
        mPricedWeight2 = 0;
        mTotalCount = 0;
        mTotalMoney = 0;
        mMeanPrice = 0;
        mTotalMoney2 = 0;
        mMeanPrice2 = 0;
        try {
            for (PieceAddBean item : data) {
                if (mIsShowContent) {
                    int count;
                    try {
                        // An empty or unparseable count adds 0 instead of stopping the loop.
                        count = Integer.parseInt(item.getCount());
                    } catch (Exception e) {
                        e.printStackTrace();
                        count = 0;
                    }
                    mTotalCount += count;
                }

                // A row with an empty weight adds nothing at all, even when it has a price or
                // price2. An unparseable weight counts as 0 but still marks the row as priced.
                if (!TextUtils.isEmpty(item.getWeight())) {
                    double weight = 0;
                    try {
                        weight = Double.parseDouble(item.getWeight());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // new BigDecimal(double) keeps the exact binary value, so each row's weight is
                    // rounded to 3 places before it is added. For example, 0.1 adds 0.100.
                    final BigDecimal weightDecimal = new BigDecimal(weight);
                    mTotalWeight += weightDecimal.setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();

                    if (!TextUtils.isEmpty(item.getPrice())) {
                        mPricedWeight += weightDecimal.setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();

                        double price = 0;
                        try {
                            price = Double.parseDouble(item.getPrice());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        final BigDecimal priceDecimal = new BigDecimal(price);
                        // Each row's amount is rounded to 2 places before it is summed. For
                        // example, weight 0.333 at price 3 gives 0.999, which adds 1.00.
                        mTotalMoney += weightDecimal.multiply(priceDecimal).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    }

                    // With price2 hidden, mTotalMoney2 and mPricedWeight2 stay 0, so mean price 2
                    // shows 0.
                    if (mIsShowPrice2) {

                        if (!TextUtils.isEmpty(item.getPrice2())) {
                            mPricedWeight2 += weightDecimal.setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();

                            double price = 0;
                            try {
                                price = Double.parseDouble(item.getPrice2());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            final BigDecimal priceDecimal = new BigDecimal(price);
                            mTotalMoney2 += weightDecimal.multiply(priceDecimal).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                        }
                    }

                }
            }
            // This guard avoids dividing by zero. With no priced weight the mean stays at the 0
            // set above.
            if (mPricedWeight > 0) {
                final BigDecimal money = new BigDecimal(mTotalMoney);
                final BigDecimal pricedWeight = new BigDecimal(mPricedWeight);
                mMeanPrice = money.divide(pricedWeight, 3, BigDecimal.ROUND_HALF_UP).doubleValue();
            }
            if (mPricedWeight2 > 0) {
                final BigDecimal money = new BigDecimal(mTotalMoney2);
                final BigDecimal pricedWeight = new BigDecimal(mPricedWeight2);
                mMeanPrice2 = money.divide(pricedWeight, 3, BigDecimal.ROUND_HALF_UP).doubleValue();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mTvMeanPrice.setText(Utils.formatNumber("平均价格：" + NumberUtil.formatNumber(mMeanPrice)));
        mTvTotalWeight.setText("总重量：" + NumberUtil.formatNumber(mTotalWeight));
        // The money is fixed to 2 places as a string before formatting. The count is written raw
        // with no formatting.
        mTvTotalMoney.setText("总金额：" + NumberUtil.formatNumber(new BigDecimal(mTotalMoney).setScale(2, BigDecimal.ROUND_HALF_UP).toString()));
        mTvTotal.setText("总件数：" + mTotalCount);


        mTvMeanPrice2.setText(Utils.formatNumber("平均价格2：" + NumberUtil.formatNumber(mMeanPrice2)));
        mTvTotalMoney2.setText("总金额2：" + NumberUtil.formatNumber(new BigDecimal(mTotalMoney2).setScale(2, BigDecimal.ROUND_HALF_UP).toString()));

    }

    private void initLoggedInPresenters() {
        productPresenter = new ProductPresenter(this);
        mPresenter = new PiecePresenter(this);
        pieceUtilPresenter = new PieceUtilPresenter(this);
    }

    /**
     * Left empty because loading happens in initLoggedInData, which only runs on the logged-in
     * path.
     */
    @Override
    public void initData() {

    }

    private void initLoggedInData() {
        // Both requests are asynchronous. Their results arrive later through getProductListSuccess
        // and getTaskNamesSuccess.
        productPresenter.getProductList();
        pieceUtilPresenter.getPieceTaskNames();

        // A new task, or a saved task with no rows, starts with four blank rows.
        if (pieceBean == null || mList.isEmpty()) {
            for (int i = 0; i < 4; i++) {
                mList.add(new PieceAddBean());
            }
        }

        // The column flags are set before the data, so the rows are bound with the right columns
        // shown.
        mRecyclerView.setShowCount(mIsShowContent, mIsShowPrice2, mIsShowRatio);
        mRecyclerView.setData(mList, isNewCreate);

    }

    @OnClick({R.id.tv_piece_name_quick, R.id.tv_piece_name_desc, R.id.tv_piece_name, R.id.iv_save, R.id.tv_add_name})
    void onClick(View view) {
        switch (view.getId()) {

            case R.id.tv_add_name:
                // Type 1 opens the preset list loaded so far. Other types open the source image at
                // mImgUrl.
                if (mType == 1) {
                    mmGoodsBuilder.setData(mGoodsNameList).show();
                } else {
                    PhotoViewActivity.start(this, mImgUrl);
                }
                break;
            case R.id.tv_piece_name_quick:
                new QuickChooseNameDialog.Builder(this)
                        .setData(mList).show();
                break;
            case R.id.tv_piece_name_desc:
            case R.id.tv_piece_name:
                // A rename only changes mTaskName and the title text and marks the task as
                // changed. Nothing is saved until the save button is pressed.
                new SaveNameDialog.Builder(this)
                        .setTitle("件套名称")
                        .setDesc("件套名称")
                        .setEditLength(6)
                        .setAutoCompleteData(mTaskNames)
                        .setContent(mTaskName)
                        .setOnSaveClickListener((dialog, content) -> {
                            mTaskName = content;

                            mTvPieceName.setText(content);
                            changeEnable();
                            dialog.dismiss();
                        }).show();

                break;
            case R.id.iv_save:

                onSavePressed();

                break;
        }

    }

    /**
     * Checks the network, keeps only rows with something entered, asks for a name if there is
     * none, and then saves directly or first offers registration, depending on whether user info
     * is stored.
     */
    private void onSavePressed() {
        if (!NetUtils.isConnected(this)) {
            ToastUtils.showCenterToast("网络差,请检查网络!");
            return;
        }
        realData = new ArrayList<>();
        for (PieceAddBean item : mRecyclerView.getData()) {
            // Only product, price, price2, count and weight are checked here. A row holding just a
            // weight ratio or line price is dropped from the save, while clearEmptyData would keep
            // it.
            if (TextUtils.isEmpty(item.getProduct()) && TextUtils.isEmpty(item.getPrice()) && TextUtils.isEmpty(item.getPrice2()) && TextUtils.isEmpty(item.getCount()) && TextUtils.isEmpty(item.getWeight())) {
                continue;
            }
            realData.add(item);
        }

        if (realData.isEmpty()) {
            ToastUtils.showCenterToast("请您录入内容");
            return;
        }
        if (TextUtils.isEmpty(mTaskName)) {
            // With no name yet, the save waits for this dialog. Closing it without saving leaves
            // realData built but unsent.
            new SaveNameDialog.Builder(this)
                    .setTitle("件套名称")
                    .setDesc("件套名称")
                    .setEditLength(6)
                    .setAutoCompleteData(mTaskNames)
                    .setContent(mTaskName)
                    .setOnSaveClickListener((dialog, content) -> {
                        mTaskName = content;

                        mTvPieceName.setText(content);
                        final LoginBean userBean = ConfigStorage.getInstance().getUserBean();
                        if (userBean != null && userBean.getUserinfo() != null) {
                            saveTask();
                        } else {
                            showUnRegisterDialog();
                        }
                        dialog.dismiss();
                    }).show();
        } else {
            final LoginBean userBean = ConfigStorage.getInstance().getUserBean();
            if (userBean != null && userBean.getUserinfo() != null) {
                saveTask();
            } else {
                showUnRegisterDialog();
            }
        }
    }

    private void saveTask() {
        // Each total is read back from its text view, so the request carries the rounded display
        // values. A label with nothing after the colon sends null.
        final Map<String, Object> request = HttpsUtil.getCommonPostRequest();
        request.put("id", mTaskId);//0新增
        if (!TextUtils.isEmpty(mTaskName)) {
            request.put("title", mTaskName);

            // pieceBean mirrors the request so addPieceSuccess can post it as JSON in the edit
            // event. It is changed before the server answers.
            if (pieceBean != null) {
                pieceBean.setTitle(mTaskName);
            }
        }
        request.put("type", mType);
        if (mType == 2) {
            if (mImgUrl != null) {
                request.put("imgurl", mImgUrl);
            }
        }
        request.put("show_count", mIsShowContent ? 1 : 0);
        request.put("total_price", getNumberFormText(mTvTotalMoney));
        request.put("total_weight", getNumberFormText(mTvTotalWeight));
        request.put("total_count", getNumberFormText(mTvTotal));
        request.put("avg_price", getNumberFormText(mTvMeanPrice));
        // WriteMapNullValue writes null fields as explicit nulls, so each row object always
        // carries every field.
        request.put("list", JSON.toJSONString(realData, SerializerFeature.WriteMapNullValue));

        request.put("remark", TextUtils.isEmpty(mEtRemark.getText()) ? "" : mEtRemark.getText().toString());

        request.put("show_price2", mIsShowPrice2 ? 1 : 0);
        request.put("show_weight_ratio", mIsShowRatio ? 1 : 0);
        request.put("avg_price2", getNumberFormText(mTvMeanPrice2));
        request.put("total_price2", getNumberFormText(mTvTotalMoney2));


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

        mPresenter.savePiece(request);
    }

    /**
     * Confirming opens RegisterActivity with isSaveTask set and does not save here. Saving resumes
     * when a TYPE_FINISH_REGISTER_ACTIVITY event reaches onMessage. Cancelling saves at once.
     */
    private void showUnRegisterDialog() {
        new CommonDialog.Builder(this)
                .setTitle("提示")
                .setDesc("建议您注册账号，这样如果更换手机也可登录账号查询已保存的数据和保存的预设名称")
                .setButton("取消", "确定")
                .setOnClickListener((dialog, confirm) -> {
                    if (confirm) {
                        Intent intent = new Intent(this, RegisterActivity.class);
                        intent.putExtra("isFormVisitor", true);
                        intent.putExtra("isSaveTask", true);
                        startActivity(intent);
                    } else {
                        saveTask();
                    }
                    dialog.dismiss();
                }).show();
    }

    /**
     * Reached only from the drop-down menu, which initLoggedInView installs only when pieceBean is
     * set, so pieceBean.getId() has a task to read.
     */
    private void showDelDialog() {
        new CommonDialog.Builder(this)
                .setTitle("提示")
                .setDesc("是否确认删除该任务？")
                .setButton("取消", "确认")
                .setOnClickListener((dialog, confirm) -> {
                    if (confirm) {
                        mPresenter.delPiece(pieceBean.getId());
                    }
                    dialog.dismiss();
                }).show();
    }


    @Override
    public void getProductListSuccess(List<ChooseGoodsNameBean> data) {
        // A fresh list is given to the dialog builder each time, so delete positions match the
        // latest loaded presets.
        mGoodsNameList = new ArrayList<>();
        mGoodsNameList.addAll(data);
        mmGoodsBuilder.setData(mGoodsNameList);
    }

    @Override
    public void getProductListFail(String msg) {
        ToastUtils.showCenterToast(msg);
    }

    @Override
    public void delProductSuccess() {
        ToastUtils.showCenterToast("删除成功");
        productPresenter.getProductList();
    }

    @Override
    public void delProductFail(String msg) {
        ToastUtils.showCenterToast(msg);
    }

    @Override
    public void addProductSuccess(Dialog dialog) {
        productPresenter.getProductList();
        // Skips dismissing the dialog when the screen is already closing, because the reply can
        // arrive after the user has left.
        if (!isFinishing()) {
            dialog.dismiss();
        }
        ToastUtils.showCenterToast("保存成功");
    }

    @Override
    public void addProductFail(String msg) {
        ToastUtils.showCenterToast(msg);
    }

    @Override
    public void getPieceListSuccess(List<PieceBean> data) {

    }

    @Override
    public void getPieceListFail(String msg) {

    }

    @Override
    public void addPieceSuccess() {
        ToastUtils.showCenterToast("保存成功");

        //更新首页数据
        if (mTaskId == 0) {
            EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_PIECE_REFRESH, "new_create", mPosition));
        } else {
            EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_PIECE_EDIT, JSON.toJSONString(pieceBean), mPosition));
        }


        // When opened from search the screen just closes. Otherwise HomeActivity is started and
        // this screen is not finished here.
        if (mIsFormSearch) {
            finish();
        } else {
            startActivity(new Intent(this, HomeActivity.class));
        }
    }

    @Override
    public void addPieceFail(String msg) {
        ToastUtils.showCenterToast(msg);
    }

    @Override
    @Subscribe
    public void onMessage(MessageEvent event) {
        super.onMessage(event);
        switch (event.getType()) {
            case MessageType.TYPE_ON_PIECE_ADD_CLICK:
                // Appends one blank row, scrolls to it and marks the task as changed.
                mRecyclerView.addData(new PieceAddBean());
                mRecyclerView.scrollToEnd();
                changeEnable();
                break;
            case MessageType.TYPE_ON_PIECE_SUB_CLICK:
                // The one-row minimum is checked against mList, but removal takes the last row of
                // the recycler view's data. The row removed is always the last one, never a chosen
                // row.
                if (mList.size() == 1) {
                    ToastUtils.showCenterToast("至少需要一行数据");
                    return;
                }
                //清除焦点
                final View currentFocus = getCurrentFocus();
                if (currentFocus != null) {
                    currentFocus.clearFocus();
                }
                mRecyclerView.remove(mRecyclerView.getData().size() - 1);
                refreshWeight();
                mRecyclerView.scrollToEnd();

                changeEnable();
                break;
            case MessageType.TYPE_ON_SHOW_COUNT_CLICK:
                // Turning counts on or off changes mTotalCount, so the totals are recomputed.
                mIsShowContent = !mIsShowContent;
                mTvTotal.setVisibility(mIsShowContent ? View.VISIBLE : View.GONE);
                mRecyclerView.setShowCount(mIsShowContent, mIsShowPrice2, mIsShowRatio);
                refreshWeight();
                changeEnable();
                break;
            case MessageType.TYPE_ON_PRICE_CLEAR_CLICK:
                new CommonDialog.Builder(this)
                        .setTitle("提示")
                        .setDesc("您是否要清除所有单价？")
                        .setButton("取消", "确认")
                        .setOnClickListener((dialog, confirm) -> {
                            if (confirm) {
                                // Clearing prices changes both money totals and means, so
                                // refreshWeight follows.
                                mRecyclerView.clearPrice();
                                refreshWeight();
                                changeEnable();
                            }
                            dialog.dismiss();
                        }).show();
                break;
            case MessageType.TYPE_FINISH_REGISTER_ACTIVITY:
                // Sends realData from the most recent save press, after the user has gone through
                // registration from showUnRegisterDialog.
                saveTask();
                break;
            case MessageType.TYPE_ON_SHOW_PRICE2_CLICK:
                mIsShowPrice2 = !mIsShowPrice2;
                mLlTotal2.setVisibility(mIsShowPrice2 ? View.VISIBLE : View.GONE);

                mRecyclerView.setShowCount(mIsShowContent, mIsShowPrice2, mIsShowRatio);
                refreshWeight();
                changeEnable();
                break;
            case MessageType.TYPE_ON_SHOW_RATIO_CLICK:
                mIsShowRatio = !mIsShowRatio;
                // No refreshWeight here, because no total depends on the ratio column.
                mRecyclerView.setShowCount(mIsShowContent, mIsShowPrice2, mIsShowRatio);
                changeEnable();
                break;

            case MessageType.TYPE_ON_QUICK_CHOOSE_ITEM_CLICK:
                // The message carries the chosen names as a JSON array of ProductBean. The event
                // position decides in onQuickChoose whether rows are replaced or appended.
                onQuickChoose(event.getPosition(), JSON.parseArray(event.getMsg(), QuickChooseNameBean.ProductBean.class));
                break;

        }
    }


    /**
     * A new task, or an edited one, asks before leaving. The first button (confirm false) is the one
     * that leaves. Event 18 with the position is posted only when an existing task is closed.
     */
    @Override
    public void onBackPressed() {

        // The keyboard is closed first so the dialog or the next screen is not left under an open
        // keyboard.
        KeyBoardUtils.closeKeyboard(mTitleBar, this);

        if (pieceBean == null || isChanged) {
            new CommonDialog.Builder(this)
                    .setTitle("提示")
                    .setDesc("如果您返回数据将丢失！")
                    .setButton("继续返回", "取消")
                    .setOnClickListener((dialog, confirm) -> {
                        if (!confirm) {
                            finish();
                            if (pieceBean != null) {
                                EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_PIECE_BLINK, mPosition));
                            }
                        }
                        dialog.dismiss();
                    }).show();
        } else {
            finish();
            EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_PIECE_BLINK, mPosition));
        }

    }

    @Override
    public void delPieceSuccess() {
        ToastUtils.showCenterToast("删除成功");
        // The list is told which position to remove before this screen closes.
        EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_PIECE_DEL, mPosition));
        finish();

    }


    @Override
    public void delPieceFail(String msg) {
        ToastUtils.showCenterToast(msg);
    }

    @Override
    public void formatPieceSuccess(List<List<String>> data) {

    }

    @Override
    public void formatPieceFail(String msg) {

    }

    @Override
    public void getTaskNamesSuccess(List<String> data) {
        // Stores the server list as it is. Both name dialogs read it later for autocomplete.
        mTaskNames = data;
    }

    /**
     * Shows a full-screen focusable popup under the menu icon. A tap on the backdrop closes it.
     * Each entry closes it after starting its action, and the icon is swapped while it is open and
     * restored on dismiss.
     */
    private void showMenu() {
        final View contentView = View.inflate(this, R.layout.layout_pop_menu, null);

        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        contentView.findViewById(R.id.popup_content).setOnClickListener(view -> popupWindow.dismiss());

        View shareTv = contentView.findViewById(R.id.tv_pop_share);
        shareTv.setOnClickListener(view -> {
            share();
            popupWindow.dismiss();
        });

        View saveTv = contentView.findViewById(R.id.tv_pop_save);
        saveTv.setOnClickListener(view -> {
            // The image is saved only after both storage permissions pass. A denial does nothing.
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

        View excelTv = contentView.findViewById(R.id.tv_pop_share_excel);
        excelTv.setOnClickListener(view -> {
            downloadExcel();
            popupWindow.dismiss();

        });

        View delTv = contentView.findViewById(R.id.tv_pop_del);
        delTv.setOnClickListener(view -> {
            showDelDialog();
            popupWindow.dismiss();
        });

        popupWindow.showAsDropDown(mTitleBar.getRightIv());
        mTitleBar.setRightResource(R.mipmap.ic_drop_more);
        popupWindow.setOnDismissListener(() -> mTitleBar.setRightResource(R.mipmap.ic_drop_more_1));

    }

    /**
     * Builds the spreadsheet for mTaskId, so it only applies to a saved task. Each callback moves
     * to the UI thread with runOnUiThread, so the loading dialog and toast work whatever thread
     * ExcelDownloader calls from.
     */
    private void downloadExcel() {
        ExcelDownloader.download(mTaskId, mTaskName, new ExcelDownloader.DownloadCallback() {
            @Override
            public void onStart() {
                runOnUiThread(() -> DialogHelper.showLoadingDialog("生成中", 0L));
            }

            @Override
            public void onError(String msg) {
                runOnUiThread(() -> {
                    DialogHelper.hideDialog();
                    ToastUtils.showCenterToast(msg);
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

    private String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};


    private PermissionsUtils permissionsUtils = new PermissionsUtils();

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result is what lets PermissionsUtils call passPermissions or
        // forbidPermissions after the system prompt.
        permissionsUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Copies the rows and column weights into a SavePieceImgDto, renders mLayoutSave into a bitmap
     * and saves it. The bitmap is recycled in the save callback, once the result is known. It
     * returns null every time.
     */
    final Bitmap saveImage() {
        SavePieceImgDto dto = new SavePieceImgDto();
        List<PieceAddBean> data = new ArrayList<>();
        data.addAll(mRecyclerView.getData());

        List<Integer> comWeights = new ArrayList<>();
        comWeights.addAll(mRecyclerView.getComWeight());
        dto.data = data;
        dto.mComWeights = comWeights;
        dto.title = mTvPieceName.getText().toString();
        // Values come from the text views, so the image shows the same rounded numbers as the
        // screen. The money totals use getNumberFormText2 so they carry two decimals.
        dto.price = getNumberFormText(mTvMeanPrice);
        dto.price2 = getNumberFormText(mTvMeanPrice2);
        dto.totalCount = getNumberFormText(mTvTotal);
        dto.totalWeight = getNumberFormText(mTvTotalWeight);
        dto.totalMoney = getNumberFormText2(mTvTotalMoney);
        dto.totalMoney2 = getNumberFormText2(mTvTotalMoney2);
        dto.remark = mEtRemark.getText().toString();
        dto.isShowCount = mIsShowContent;
        dto.isShowPrice2 = mIsShowPrice2;
        dto.isShowRate = mIsShowRatio;
        mLayoutSave.setData(dto);

        final Bitmap bitmap = ImageUtils.createBitmapFromView(mLayoutSave);


        ImageUtils.saveBitmap(this, bitmap, (code, msg) -> {
            ToastUtils.showCenterToast(code == 0 ? "图片保存成功，请在您的手机相册中查看。" : "保存失败请重试");
            bitmap.recycle();
        });

        return null;
    }


    /**
     * Builds the same SavePieceImgDto as saveImage and hands the rendered bitmap to shareImage. It
     * returns null every time.
     */
    private Bitmap share() {
        SavePieceImgDto dto = new SavePieceImgDto();
        List<PieceAddBean> data = new ArrayList<>();
        data.addAll(mRecyclerView.getData());

        List<Integer> comWeights = new ArrayList<>();
        comWeights.addAll(mRecyclerView.getComWeight());
        dto.data = data;
        dto.mComWeights = comWeights;
        dto.title = mTvPieceName.getText().toString();
        dto.price = getNumberFormText(mTvMeanPrice);
        dto.price2 = getNumberFormText(mTvMeanPrice2);
        dto.totalCount = getNumberFormText(mTvTotal);
        dto.totalWeight = getNumberFormText(mTvTotalWeight);
        dto.totalMoney = getNumberFormText2(mTvTotalMoney);
        dto.remark = mEtRemark.getText().toString();
        dto.totalMoney2 = getNumberFormText2(mTvTotalMoney2);
        dto.isShowCount = mIsShowContent;
        dto.isShowPrice2 = mIsShowPrice2;
        dto.isShowRate = mIsShowRatio;

        mLayoutSave.setData(dto);

        final Bitmap bitmap = ImageUtils.createBitmapFromView(mLayoutSave);

        shareImage(bitmap, true);

        return null;
    }

    /**
     * Returns the text after the first full-width colon. For example, "总重量：6.5" gives "6.5". A
     * text with no colon, or one ending in a colon, gives null, and anything after a second colon
     * is dropped.
     */
    private String getNumberFormText(TextView textView) {
        String str = textView.getText().toString();
        String number = null;
        if (str.contains("：") && !str.endsWith("：")) {
            number = str.split("：")[1];
        }

        return number;
    }

    /**
     * Like getNumberFormText but pads to two decimals. For example, "12.5" becomes "12.50", "12"
     * becomes "12.00", and "12.34" or "1.234" stay as they are. A text with no colon gives null.
     */
    private String getNumberFormText2(TextView textView) {
        String str = textView.getText().toString();
        String number = null;
        if (str.contains("：")) {
            number = str.split("：")[1];
            if (number.contains(".")) {
                String decimals = number.split("\\.")[1];
                if (decimals.length() == 1) {
                    number = number + "0";
                }
            } else {
                number = number + ".00";
            }
        }

        return number;
    }

    /**
     * Position 0 replaces all rows with the chosen names. Any other position keeps the rows that
     * have content and appends the names after them. Names that are empty are skipped.
     */
    private void onQuickChoose(int position, List<QuickChooseNameBean.ProductBean> data) {
        // Row focus is cleared before mList is rebuilt under the recycler view.
        mRecyclerView.clearRowFocus();
        if (position == 0) {
            mList.clear();
        } else {
            clearEmptyData();
        }
        for (QuickChooseNameBean.ProductBean item : data) {
            if (ObjUtil.isNotEmpty(item.getProduct_name())) {
                PieceAddBean row = new PieceAddBean();
                row.setProduct(item.getProduct_name());

                mList.add(row);
            }
        }
        mRecyclerView.setData(mList, isNewCreate);
        // Totals are recomputed because replacing the rows can drop weights and prices.
        refreshWeight();
    }

    /**
     * Keeps a row if any of its seven fields holds something, and does nothing for an empty or
     * null list. mList is refilled in place, so anything sharing that list object sees the
     * filtered rows.
     */
    private void clearEmptyData() {
        if (ObjUtil.isEmpty(mList)) {
            return;
        }
        List<PieceAddBean> temp = new ArrayList<>();

        for (PieceAddBean item : mList) {
            if (ObjUtil.isNotEmpty(item.getProduct()) || ObjUtil.isNotEmpty(item.getPrice()) || ObjUtil.isNotEmpty(item.getWeight()) || ObjUtil.isNotEmpty(item.getCount()) || ObjUtil.isNotEmpty(item.getPrice2()) || ObjUtil.isNotEmpty(item.getWeight_ratio()) || ObjUtil.isNotEmpty(item.getLinePrice())) {
                temp.add(item);
            }
        }
        mList.clear();
        mList.addAll(temp);
    }
}
