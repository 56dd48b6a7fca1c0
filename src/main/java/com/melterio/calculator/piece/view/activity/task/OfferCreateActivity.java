/*
 * Runs the offer-calculation screen for a new or saved task: a table of rows priced by a chosen
 * formula and exchange rate, plus a task name and a remark. When the user is logged in, initView
 * reads intent extras or a saved OfferBean, builds the choice dialogs, creates both presenters and
 * starts the rate, task-name, formula and product requests, whose callbacks fill the shared lists
 * and dialog builders. Any edit goes through changeEnable, which marks the task changed and shows
 * the save button. onSavePressed filters the rows into realData and may ask for a name or a
 * registration; saveTask then posts a map and mirrors the values into mOfferBean. EventBus
 * messages add or remove rows and resume a save after registration, and results are posted back
 * with mPosition.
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
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.melterio.calculator.piece.R;
import com.melterio.calculator.piece.dto.BaseChooseBean;
import com.melterio.calculator.piece.dto.ChooseFormulaBean;
import com.melterio.calculator.piece.dto.ChooseGoodsNameBean;
import com.melterio.calculator.piece.dto.ChooseRateBean;
import com.melterio.calculator.piece.dto.LoginBean;
import com.melterio.calculator.piece.dto.MessageEvent;
import com.melterio.calculator.piece.dto.MessageType;
import com.melterio.calculator.piece.dto.OfferAddBean;
import com.melterio.calculator.piece.dto.OfferBean;
import com.melterio.calculator.piece.dto.RateListBean;
import com.melterio.calculator.piece.dto.SaveOfferImgDto;
import com.melterio.calculator.piece.network.ConfigStorage;
import com.melterio.calculator.piece.network.networkframe.net.HttpsUtil;
import com.melterio.calculator.piece.network.utils.MyDateUtils;
import com.melterio.calculator.piece.network.utils.NetUtils;
import com.melterio.calculator.piece.network.utils.ToastUtils;
import com.melterio.calculator.piece.presenter.OfferPresenter;
import com.melterio.calculator.piece.presenter.OfferUtilPresenter;
import com.melterio.calculator.piece.utils.FormulaUtil;
import com.melterio.calculator.piece.utils.ImageUtils;
import com.melterio.calculator.piece.utils.PermissionsUtils;
import com.melterio.calculator.piece.view.activity.HomeActivity;
import com.melterio.calculator.piece.view.activity.LoginActivity;
import com.melterio.calculator.piece.view.activity.PhotoViewActivity;
import com.melterio.calculator.piece.view.activity.RegisterActivity;
import com.melterio.calculator.piece.view.iview.IOfferUtilView;
import com.melterio.calculator.piece.view.iview.IOfferView;
import com.melterio.calculator.piece.view.widgets.SaveOfferLayout;
import com.melterio.calculator.piece.view.widgets.TitleNavBar;
import com.melterio.calculator.piece.view.widgets.dialog.CommonChooseDialog;
import com.melterio.calculator.piece.view.widgets.dialog.CommonDialog;
import com.melterio.calculator.piece.view.widgets.dialog.FormulaDialog;
import com.melterio.calculator.piece.view.widgets.dialog.SaveNameDialog;
import com.melterio.calculator.piece.view.widgets.hrecyclerview.OfferRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements both view interfaces, so callbacks from OfferUtilPresenter (lists, formulas,
 * products) and from OfferPresenter (saving and deleting offers) all land on this one activity and
 * share its fields.
 */
public class OfferCreateActivity extends BaseTaskActivity implements IOfferUtilView, IOfferView {

    @BindView(R.id.titleBar)
    TitleNavBar mTitleBar;
    @BindView(R.id.recyclerView)
    OfferRecyclerView mRecyclerView;
    @BindView(R.id.tv_add_name)
    TextView mTvAddName;
    @BindView(R.id.tv_remark)
    EditText mEtRemark;
    @BindView(R.id.tv_formula_name)
    TextView mTvFormulaName;
    @BindView(R.id.tv_formula_desc)
    TextView mTvFormulaDesc;
    @BindView(R.id.tv_parities)
    TextView mTVRate;
    @BindView(R.id.tv_parities_name)
    TextView mTVRateName;
    @BindView(R.id.tv_offer_name)
    TextView mTvOfferName;
    @BindView(R.id.tv_offer_name_desc)
    TextView mTvOfferNameDesc;
    @BindView(R.id.iv_save)
    TextView mTvSave;
    @BindView(R.id.tv_create_time)
    TextView mTvCreate;
    @BindView(R.id.layout_save)
    SaveOfferLayout mSaveLayout;

    /**
     * Rows handed to the list view: the first group of a saved task's list, or four empty rows
     * built in initLoggedInData.
     */
    private List<OfferAddBean> mList = new ArrayList<>();
    private List<BaseChooseBean> mFormulaList;//公式数据源
    private List<BaseChooseBean> mRateList;//汇率数据源
    private List<BaseChooseBean> mGoodsNameList;//商品名称
    private CommonChooseDialog.Builder mmFormulaBuilder;//公式dialog
    private CommonChooseDialog.Builder mmRateBuilder;//汇率dialog
    private CommonChooseDialog.Builder mmGoodsBuilder;//商品名称dialog
    /**
     * Current formula and rate selections, read by the list view, by the formula check in the save
     * listener, by saveTask and by the image export.
     */
    private String mFormulaName;
    private String mFormula;
    private String mRateName;
    private String mRateDesc;
    private String mRate;
    private int mType;//页面标识：1手动输入 2表格识别 3文本识别
    private OfferUtilPresenter offerUtilPresenter;
    /**
     * Non-null only when an existing task was opened; it decides the title-bar menu, whether the
     * rate can be changed, the default rows, the back behaviour and which event follows a save.
     */
    private OfferBean mOfferBean;
    private boolean isForListAdd;//是否从公式列表中新建公式
    private String imageUrl;
    private String mText;
    private String mTaskName;
    private List<String> mTaskNames;
    /**
     * Stays 0 for a new task and is sent as "id"; addOfferSuccess uses 0 to choose the refresh
     * event over the edit event.
     */
    private int mTaskId = 0;
    private FormulaDialog formulaDialog;
    private OfferPresenter offerPresenter;
    /**
     * Taken from the intent and only echoed back in every EventBus message this screen posts.
     */
    private int mPosition;
    /**
     * Set by onSavePressed and read by saveTask; a save triggered later by the registration event
     * sends whatever rows were filtered last.
     */
    private List<OfferAddBean> realData;
    /**
     * Set to true by changeEnable and never reset in this class; onBackPressed uses it to skip the
     * discard prompt.
     */
    private boolean isChanged = false;
    /**
     * Storage permissions checked before the task image is written to the gallery.
     */
    private String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    private PermissionsUtils permissionsUtils = new PermissionsUtils();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_offer_manual;
    }

    /**
     * Setup is done in initLoggedInView and initLoggedInData, which run only after the login check
     * in initView.
     */
    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        // Without a login the screen closes unset: no lists are fetched, and only the login screen
        // is opened. Presenters must exist before initLoggedInData, which calls them right away.
        if (ConfigStorage.getInstance().isLogin()) {
            initLoggedInView();
            initLoggedInPresenters();
            initLoggedInData();
            initRightTitle(mTitleBar.getRightTv());

            offerUtilPresenter.getFormulaList();
            offerUtilPresenter.getProductList();
        } else {
            Intent loginIntent = new Intent(this, LoginActivity.class);
            loginIntent.putExtra("formShortCuts", 1);
            startActivity(loginIntent);
            finish();
        }
    }

    private void initLoggedInView() {
        //获取页面标识
        mType = getIntent().getIntExtra("type", 1);
        imageUrl = getIntent().getStringExtra("imageUrl");
        //文本识别的文本内容
        mText = getIntent().getStringExtra("text");
        mPosition = getIntent().getIntExtra("position", 0);
        mOfferBean = (OfferBean) getIntent().getSerializableExtra("offerBean");

        // For a saved task every value from the intent is replaced by the bean's stored values,
        // and the name, remark and creation time are shown.
        if (mOfferBean != null) {
            //已保存的任务

            mTaskId = mOfferBean.getId();
            mType = mOfferBean.getType();
            imageUrl = mOfferBean.getImgurl();
            mText = mOfferBean.getText_content();
            // Only the first inner list is used. If the saved list is null or empty, mList stays
            // the empty list from field init, and initLoggedInData adds no default rows because
            // mOfferBean is set.
            if (mOfferBean.getList() != null && mOfferBean.getList().size() > 0) {
                mList = mOfferBean.getList().get(0);
            }
            mFormulaName = mOfferBean.getFormula_name();
            mFormula = mOfferBean.getFormula_text();
            mRateName = mOfferBean.getExchange_rate_name();
            mRate = mOfferBean.getExchange_rate_value();

            mTaskName = mOfferBean.getTitle();
            mTvSave.setVisibility(View.GONE);
            mEtRemark.setText(mOfferBean.getRemark());
            mTvOfferName.setText(mTaskName);
            mTvOfferNameDesc.setVisibility(View.VISIBLE);
            mTvOfferName.setVisibility(View.VISIBLE);
            mTvCreate.setVisibility(View.VISIBLE);
            // Reformats the stored creation time from a seconds pattern to a minutes pattern, so
            // the seconds are dropped from the label.
            mTvCreate.setText(MyDateUtils.getStringDate2StringFormat(mOfferBean.getCreatetime(),
                    "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"));

            // The more-actions icon and its popup menu are only set up for saved tasks, which is
            // why showDelDialog can read mOfferBean without a null check.
            mTitleBar.setRightResource(R.mipmap.ic_drop_more_1);
            mTitleBar.getRightIv().setOnClickListener(v -> showMenu());
        } else {
            // A new task starts from the formula last stored in ConfigStorage, which is written
            // when a formula is picked, created or saved.
            mFormula = ConfigStorage.getInstance().getFormula();
            mFormulaName = ConfigStorage.getInstance().getFormulaName();
        }

        mTitleBar.setLeftListener(v -> onBackPressed());
        // Type 1 gives the manual-input title and 2 the table-recognition title; any other value,
        // including 3, gives the text-recognition title.
        mTitleBar.setTitle(mType == 1 ? "报盘计算-手动输入"
                : mType == 2 ? "报盘计算-表格识别" : "报盘计算-文本识别");

        // Text recognition has no image and no presets, so the button is hidden for type 3. Type 1
        // labels it for product names and type 2 for viewing the original image, which matches the
        // branch in onClick.
        mTvAddName.setVisibility(mType == 3 ? View.GONE : View.VISIBLE);
        mTvAddName.setText(mType == 1 ? "添加商品名称" : "查看原图");

        formulaDialog = new FormulaDialog(this);
        // The formula is tried locally with the input "2" and the current mRate. An empty result
        // rejects it at once; otherwise the server check runs, and checkFormulaSuccess continues
        // by asking for a name.
        formulaDialog.setOnSaveClickListener(formula -> {
            if (TextUtils.isEmpty(FormulaUtil.get().doCalc("2", mRate, formula))) {
                ToastUtils.showCenterToast("公式格式不正确");
            } else {
                offerUtilPresenter.checkFormula(formula);
            }
        });

        // In the formula chooser, "新建" sets isForListAdd to true. addFormulaSuccess reads the flag
        // only after the server round trip, so setting it after showDialog is still in time, and a
        // formula created this way only refreshes the list and is not selected.
        mmFormulaBuilder = new CommonChooseDialog.Builder(this)
                .setTitle("公式选择")
                .setButton("新建")
                .setOnConfirmClickListener(new CommonChooseDialog.OnClickListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        formulaDialog.showDialog();
                        isForListAdd = true;
                    }

                    @Override
                    public void onItemClick(Dialog dialog, int position) {
                        // Picking a formula also stores it in ConfigStorage, so the next new task
                        // opens with it.
                        mFormulaName = ((ChooseFormulaBean) mFormulaList.get(position)).getName();
                        mFormula = ((ChooseFormulaBean) mFormulaList.get(position)).getText();
                        ConfigStorage.getInstance().saveFormula(mFormula, mFormulaName);
                        mRecyclerView.setFormula(mFormula);
                        mTvFormulaDesc.setText("换算价格 = " + mFormula);
                        mTvFormulaDesc.setVisibility(View.VISIBLE);
                        mTvFormulaName.setText(mFormulaName);
                        dialog.dismiss();
                        changeEnable();
                    }

                    @Override
                    public void onItemDelClick(Dialog dialog, int position) {
                        new CommonDialog.Builder(OfferCreateActivity.this)
                                .setTitle("提示")
                                .setDesc("要删除该公式吗")
                                .setButton("取消", "确定")
                                .setOnClickListener((confirmDialog, confirm) -> {
                                    if (confirm) {
                                        // Deletes by the formula's id. delFormulaSuccess reloads
                                        // the list, and the builder gets the new data through
                                        // getFormulaListSuccess.
                                        offerUtilPresenter.delFormula(((ChooseFormulaBean) mFormulaList.get(position)).getId());
                                    }
                                    confirmDialog.dismiss();
                                })
                                .show();
                    }
                });

        // The rate chooser has no button and no delete action, so only onItemClick does anything.
        mmRateBuilder = new CommonChooseDialog.Builder(this)
                .setTitle("请选择换算汇率")
                .setOnConfirmClickListener(new CommonChooseDialog.OnClickListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {

                    }

                    @Override
                    public void onItemClick(Dialog dialog, int position) {
                        mRateName = ((ChooseRateBean) mRateList.get(position)).getName();
                        mRate = ((ChooseRateBean) mRateList.get(position)).getRate();
                        mRecyclerView.setRate(mRate);
                        mTVRateName.setText(mRateName);
                        mTVRate.setText("汇率" + mRate);
                        dialog.dismiss();
                        changeEnable();
                    }

                    @Override
                    public void onItemDelClick(Dialog dialog, int position) {

                    }
                });
        // The product-name chooser is a preset manager. Its item click does nothing; only "新建"
        // (capped at 6 characters) and delete are handled.
        mmGoodsBuilder = new CommonChooseDialog.Builder(this)
                .setTitle("预设管理")
                .setButton("新建")
                .setOnConfirmClickListener(new CommonChooseDialog.OnClickListener() {

                    @Override
                    public void onConfirm(Dialog dialog) {
                        new SaveNameDialog.Builder(OfferCreateActivity.this)
                                .setTitle("新增商品名称")
                                .setEditLength(6)
                                .setDesc("商品名称")
                                .setOnSaveClickListener((nameDialog, content) -> {
                                    // The name dialog is passed along so addProductSuccess can
                                    // close it once the server accepts the name.
                                    offerUtilPresenter.addProduct(content, nameDialog);
                                })
                                .show();
                    }

                    @Override
                    public void onItemDelClick(Dialog dialog, int position) {
                        new CommonDialog.Builder(OfferCreateActivity.this)
                                .setTitle("提示")
                                .setDesc("您确定要删除该预设吗")
                                .setButton("取消", "确定")
                                .setOnClickListener((confirmDialog, confirm) -> {
                                    if (confirm) {
                                        offerUtilPresenter.delProduct(((ChooseGoodsNameBean) mGoodsNameList.get(position)).getId());
                                    }
                                    confirmDialog.dismiss();
                                })
                                .show();
                    }

                    @Override
                    public void onItemClick(Dialog dialog, int position) {

                    }
                });

        // Row edits in the table and remark edits both go through changeEnable.
        mRecyclerView.setOnEditChange(this::changeEnable);
        // The listener is added after the saved remark was set in initLoggedInView, so loading a
        // saved task does not mark it changed.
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
     * Marks the task as edited and reveals the save button, which is hidden for saved tasks until
     * something changes.
     */
    private void changeEnable() {
        isChanged = true;
        mTvSave.setVisibility(View.VISIBLE);
    }

    /**
     * Runs after initLoggedInView, so mOfferBean, mList and the formula and rate strings are
     * already set from the intent, the saved bean or ConfigStorage.
     */
    private void initLoggedInData() {
        offerUtilPresenter.getRateList();
        offerUtilPresenter.getOfferTaskNames();

        // A new task, or a saved one whose first group is null, starts with four empty rows.
        if (mOfferBean == null || mList == null) {
            mList = new ArrayList<>();
            for (int i = 0; i < 4; i++) {
                mList.add(new OfferAddBean());
            }
        }


        if (!TextUtils.isEmpty(mRateName)) {
            mTVRateName.setText(mRateName);
        }
        if (!TextUtils.isEmpty(mRate)) {
            mTVRate.setText("汇率" + mRate);
        }
        // A saved task keeps its stored rate: the rate label is disabled and shown in the plain
        // colour, so it no longer opens the rate chooser.
        mTVRateName.setEnabled(mOfferBean == null);
        mTVRateName.setTextColor(getResources().getColor(
                mOfferBean == null ? R.color.color_blue : R.color.color_333));

        // The formula and rate are handed to the list view before the rows are set.
        mRecyclerView.setFormula(mFormula);
        mRecyclerView.setRate(mRate);

        if (!TextUtils.isEmpty(mFormulaName)) {
            mTvFormulaName.setText(mFormulaName);
        }
        if (!TextUtils.isEmpty(mFormula)) {
            mTvFormulaDesc.setText("换算价格 = " + mFormula);
            mTvFormulaDesc.setVisibility(View.VISIBLE);
        }
        mRecyclerView.setData(mList);
    }

    /**
     * Left empty; the presenters are built in initLoggedInPresenters, only after the login check.
     */
    @Override
    protected void initPresenter() {

    }

    /**
     * Both presenters take this activity as their view; initLoggedInData calls offerUtilPresenter
     * as soon as this returns.
     */
    private void initLoggedInPresenters() {
        offerUtilPresenter = new OfferUtilPresenter(this);
        offerPresenter = new OfferPresenter(this);
    }

    @OnClick({R.id.tv_add_name, R.id.tv_formula_name, R.id.tv_offer_name
            , R.id.tv_offer_name_desc, R.id.tv_parities_name, R.id.iv_save})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_add_name:
                // In manual mode the button opens the product-name presets; in recognition modes
                // it shows the source image from imageUrl.
                if (mType == 1) {
                    mmGoodsBuilder.setData(mGoodsNameList).show();
                } else {
                    PhotoViewActivity.start(this, imageUrl);
                }
                break;
            case R.id.tv_formula_name://公式选择
                // When no formulas are loaded yet, or the list is empty, the create dialog opens
                // directly with isForListAdd false, so a formula saved from it becomes the current
                // one.
                if (mFormulaList != null && mFormulaList.size() > 0) {
                    mmFormulaBuilder.setData(mFormulaList).show();
                } else {
                    isForListAdd = false;
                    formulaDialog.showDialog();
                }
                break;
            case R.id.tv_parities_name:
                // The rate dialog shows the source and update-time text built in
                // getRateListSuccess.
                mmRateBuilder.setData(mRateList).setDesc(mRateDesc).show();
                break;
            case R.id.tv_offer_name:
            case R.id.tv_offer_name_desc:
                // Renaming only updates mTaskName and the label, then marks the task changed;
                // nothing is sent until save.
                new SaveNameDialog.Builder(OfferCreateActivity.this)
                        .setTitle("报盘名称")
                        .setDesc("报盘名称")
                        .setEditLength(6)
                        .setAutoCompleteData(mTaskNames)
                        .setContent(mTaskName)
                        .setOnSaveClickListener((dialog, content) -> {
                            mTaskName = content;
                            mTvOfferName.setText(content);
                            changeEnable();
                            dialog.dismiss();
                        })
                        .show();
                break;
            case R.id.iv_save:
                onSavePressed();
                break;
        }
    }

    /**
     * Checks run in order: network, a chosen formula, at least one filled row, a task name, then
     * the user account. The first one that fails stops with a toast or a dialog.
     */
    private void onSavePressed() {
        if (!NetUtils.isConnected(this)) {
            ToastUtils.showCenterToast("网络差,请检查网络!");
            return;
        }
        if (TextUtils.isEmpty(mFormulaName)) {
            ToastUtils.showCenterToast("请选择公式");
            return;
        }
        List<OfferAddBean> filledRows = new ArrayList<>();
        // A row counts as filled when any one of product, price or converted price is non-empty.
        // For example, of four rows where only the second has a price, realData holds just that
        // row.
        for (OfferAddBean offerAddBean : mRecyclerView.getData()) {
            if (!TextUtils.isEmpty(offerAddBean.getProduct())
                    || !TextUtils.isEmpty(offerAddBean.getPrice())
                    || !TextUtils.isEmpty(offerAddBean.getExchange_price())) {
                filledRows.add(offerAddBean);
            }
        }
        if (filledRows.isEmpty()) {
            ToastUtils.showCenterToast("请您录入内容");
            return;
        } else {
            realData = filledRows;
        }
        // With no name yet, the name dialog collects one and then takes the same user check as the
        // else branch.
        if (TextUtils.isEmpty(mTaskName)) {
            new SaveNameDialog.Builder(OfferCreateActivity.this)
                    .setTitle("报盘名称")
                    .setDesc("报盘名称")
                    .setEditLength(6)
                    .setAutoCompleteData(mTaskNames)
                    .setOnSaveClickListener((dialog, content) -> {
                        mTaskName = content;
                        mTvOfferName.setText(content);
                        // A stored user with user info saves at once; otherwise the register
                        // prompt decides whether to register first or save anyway.
                        LoginBean userBean = ConfigStorage.getInstance().getUserBean();
                        if (userBean != null && userBean.getUserinfo() != null) {
                            saveTask();
                        } else {
                            showUnRegisterDialog();
                        }
                        dialog.dismiss();
                    })
                    .show();
        } else {
            LoginBean userBean = ConfigStorage.getInstance().getUserBean();
            if (userBean != null && userBean.getUserinfo() != null) {
                saveTask();
            } else {
                showUnRegisterDialog();
            }
        }
    }

    /**
     * Builds the request map and mirrors each sent value into mOfferBean, so the edit event in
     * addOfferSuccess carries the updated bean.
     */
    private void saveTask() {
        List<List<OfferAddBean>> list = new ArrayList<>();
        // The rows are wrapped in one outer list to match the grouped form read in initLoggedInView.
        list.add(realData);
        // Starts from the common POST parameters and adds the token.
        Map<String, Object> map = HttpsUtil.getCommonPostRequest();
        map.put("token", ConfigStorage.getInstance().getToken());
        // Empty title, formula and rate fields are left out of the map entirely, not sent as empty
        // strings.
        if (!TextUtils.isEmpty(mTaskName)) {
            map.put("title", mTaskName);
            if (mOfferBean != null) {
                mOfferBean.setTitle(mTaskName);
            }
        }
        map.put("type", mType);
        if (!TextUtils.isEmpty(mFormulaName)) {
            map.put("formula_name", mFormulaName);
            if (mOfferBean != null) {
                mOfferBean.setFormula_name(mFormulaName);
            }
        }
        if (!TextUtils.isEmpty(mFormula)) {
            map.put("formula_text", mFormula);
            if (mOfferBean != null) {
                mOfferBean.setFormula_text(mFormula);
            }
        }
        if (!TextUtils.isEmpty(mRateName)) {
            map.put("exchange_rate_name", mRateName);
            if (mOfferBean != null) {
                mOfferBean.setExchange_rate_name(mRateName);
            }
        }
        if (!TextUtils.isEmpty(mRate)) {
            map.put("exchange_rate_value", mRate);
            if (mOfferBean != null) {
                mOfferBean.setExchange_rate_value(mRate);
            }
        }
        // The remark is the one text field always sent, as "" when the box is empty.
        map.put("remark", TextUtils.isEmpty(mEtRemark.getText()) ? "" : mEtRemark.getText().toString());
        if (mOfferBean != null) {
            mOfferBean.setRemark(TextUtils.isEmpty(mEtRemark.getText()) ? "" : mEtRemark.getText().toString());
        }
        // The nested list is sent as a JSON string and stored on the bean in object form.
        map.put("list", JSON.toJSONString(list));
        if (mOfferBean != null) {
            mOfferBean.setList(list);
        }
        // Sends 0 for a new task and the saved id for an edit.
        map.put("id", mTaskId);
        offerPresenter.addOffer(map);

        // A successful send path also makes this formula the default for the next new task.
        if (!TextUtils.isEmpty(mFormula) && !TextUtils.isEmpty(mFormulaName)) {
            ConfigStorage.getInstance().saveFormula(mFormula, mFormulaName);
        }
    }

    /**
     * Confirming opens registration with flags marking a visitor and a pending save. When that
     * finishes, the TYPE_FINISH_REGISTER_ACTIVITY event calls saveTask. Cancelling saves at once
     * without registering.
     */
    private void showUnRegisterDialog() {
        new CommonDialog.Builder(OfferCreateActivity.this)
                .setTitle("提示")
                .setDesc("建议您注册账号，这样如果更换手机也可登录账号查询已保存的数据和保存的预设名称")
                .setButton("取消", "确定")
                .setOnClickListener((dialog, confirm) -> {
                    if (confirm) {
                        Intent gotoRegister = new Intent(OfferCreateActivity.this, RegisterActivity.class);
                        gotoRegister.putExtra("isFormVisitor", true);
                        gotoRegister.putExtra("isSaveTask", true);
                        startActivity(gotoRegister);
                    } else {
                        saveTask();
                    }
                    dialog.dismiss();
                })
                .show();
    }

    /**
     * Reached only from the popup menu, which exists only for saved tasks, so mOfferBean is set
     * here.
     */
    private void showDelDialog() {
        new CommonDialog.Builder(OfferCreateActivity.this)
                .setTitle("提示")
                .setDesc("是否确认删除该任务？")
                .setButton("取消", "确认")
                .setOnClickListener((dialog, confirm) -> {
                    if (confirm) {
                        offerPresenter.delOffer(mOfferBean.getId());
                    }
                    dialog.dismiss();
                })
                .show();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 获取公式列表成功
     */
    @Override
    public void getFormulaListSuccess(List<ChooseFormulaBean> list) {
        // The list is copied into a BaseChooseBean list for the shared chooser builder; the click
        // handlers cast items back to ChooseFormulaBean.
        mFormulaList = new ArrayList<>();
        mFormulaList.addAll(list);
        mmFormulaBuilder.setData(mFormulaList);
    }

    /**
     * 获取公式列表失败
     */
    @Override
    public void getFormulaListFail(String msg) {
        ToastUtils.showCenterToast(msg);
    }

    /**
     * 获取汇率列表成功
     */
    @Override
    public void getRateListSuccess(RateListBean bean) {
        // The description shows the rate source and update time that come with the list.
        mRateList = new ArrayList<>();
        mRateList.addAll(bean.getList());
        mRateDesc = String.format("数据来源于第三方平台(%s)\n更新时间：%s，仅供参考！",
                bean.getSource(), bean.getUpdatetime());
        // Only a new task takes the first rate as its default and pushes it to the list view; a
        // saved task keeps its stored rate.
        if (mOfferBean == null && mRateList.size() > 0) {
            mRateName = ((ChooseRateBean) mRateList.get(0)).getName();
            mRate = ((ChooseRateBean) mRateList.get(0)).getRate();
            mTVRateName.setText(mRateName);
            mTVRate.setText("汇率" + mRate);
            mRecyclerView.setRate(mRate);
        }
    }

    /**
     * 获取汇率列表失败
     */
    @Override
    public void getRateListFail(String msg) {
        // Shows a fixed message and ignores msg.
        ToastUtils.showCenterToast("汇率获取失败，请退出页面重试");
    }

    /**
     * 删除公式成功
     */
    @Override
    public void delFormulaSuccess() {
        ToastUtils.showCenterToast("删除成功");
        offerUtilPresenter.getFormulaList();
    }

    /**
     * 删除公式失败
     */
    @Override
    public void delFormulaFail(String msg) {
        ToastUtils.showCenterToast(msg);
    }

    /**
     * 校验公式成功
     */
    @Override
    public void checkFormulaSuccess(String formula) {
        // After the server accepts the formula, a name is asked for. addFormula gets the dialog so
        // addFormulaSuccess can close it.
        new SaveNameDialog.Builder(OfferCreateActivity.this)
                .setTitle("请输入公式名称")
                .setDesc("名称")
                .setOnSaveClickListener((dialog, content) -> {
                    offerUtilPresenter.addFormula(content, formula, dialog);
                }).show();
    }

    /**
     * 校验公式失败
     */
    @Override
    public void checkFormulaFail(String msg) {
        ToastUtils.showCenterToast(msg);
    }

    /**
     * 添加公式成功
     */
    @Override
    public void addFormulaSuccess(String name, String formula, Dialog dialog) {
        // The new formula is selected only when it was created from the empty-list path; when
        // created through the chooser's "新建", the list is just refreshed.
        if (!isForListAdd) {
            mFormula = formula;
            mFormulaName = name;
            mTvFormulaName.setText(mFormulaName);
            ConfigStorage.getInstance().saveFormula(mFormula, mFormulaName);
            formulaDialog.dismissDialog();
            mTvFormulaDesc.setText("换算价格 = " + formula);
            mTvFormulaDesc.setVisibility(View.VISIBLE);
            mRecyclerView.setFormula(mFormula);
        }
        offerUtilPresenter.getFormulaList();
        // Dialogs are dismissed only while the activity is not finishing.
        if (!isFinishing()) {
            dialog.dismiss();
            formulaDialog.dismissDialog();
        }
        ToastUtils.showCenterToast("保存成功");
    }

    /**
     * 添加公式失败
     */
    @Override
    public void addFormulaFail(String msg) {
        ToastUtils.showCenterToast(msg);
    }

    /**
     * 获取商品名称列表成功
     *
     * @param list 返回列表
     */
    @Override
    public void getProductListSuccess(List<ChooseGoodsNameBean> list) {
        // Same copy-and-assign pattern as the formula list; the product presets are used only by
        // mmGoodsBuilder.
        mGoodsNameList = new ArrayList<>();
        mGoodsNameList.addAll(list);
        mmGoodsBuilder.setData(mGoodsNameList);
    }

    /**
     * 获取商品名称列表失败
     *
     * @param msg 错误原因
     */
    @Override
    public void getProductListFail(String msg) {
        ToastUtils.showCenterToast(msg);
    }

    /**
     * 删除商品名称成功
     */
    @Override
    public void delProductSuccess() {
        ToastUtils.showCenterToast("删除成功");
        offerUtilPresenter.getProductList();
    }

    /**
     * 删除商品名称失败
     *
     * @param msg 错误信息
     */
    @Override
    public void delProductFail(String msg) {
        ToastUtils.showCenterToast(msg);
    }

    /**
     * 添加商品名称成功
     */
    @Override
    public void addProductSuccess(Dialog dialog) {
        // Reloads the presets so the chooser shows the new name, then closes the name dialog if
        // the activity is still alive.
        offerUtilPresenter.getProductList();
        if (!isFinishing()) {
            dialog.dismiss();
        }
        ToastUtils.showCenterToast("保存成功");
    }

    /**
     * 添加商品名称失败
     *
     * @param msg 错误信息
     */
    @Override
    public void addProductFail(String msg) {
        ToastUtils.showCenterToast(msg);
    }

    /**
     * 新建报盘成功
     */
    @Override
    public void addOfferSuccess() {
        ToastUtils.showCenterToast("保存成功");
        // A new task (id 0) posts a plain refresh event. An edited task posts the serialized
        // updated mOfferBean so the receiver can replace that entry at mPosition.
        if (mTaskId == 0) {
            EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_OFFER_REFRESH,
                    "new_create", mPosition));
        } else {
            EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_OFFER_EDIT,
                    JSON.toJSONString(mOfferBean), mPosition));
        }
        // Goes to HomeActivity after every save; this activity is not finished here.
        startActivity(new Intent(this, HomeActivity.class));
    }

    /**
     * 新建报盘失败
     */
    @Override
    public void addOfferFail(String msg) {
        ToastUtils.showCenterToast(msg);
    }

    /**
     * 删除报盘成功
     */
    @Override
    public void delOfferSuccess() {
        ToastUtils.showCenterToast("删除成功");
        // The deleted entry's position is posted before the screen closes.
        EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_OFFER_DEL, mPosition));
        finish();
    }

    /**
     * 删除报盘失败
     */
    @Override
    public void delOfferFail(String msg) {
        ToastUtils.showCenterToast(msg);
    }

    /**
     * Required by IOfferView; this screen never requests the offer list.
     */
    @Override
    public void getOfferListSuccess(List<OfferBean> list) {
    }

    @Override
    public void getOfferListFail(String msg) {
    }

    @Override
    @Subscribe
    public void onMessage(MessageEvent event) {
        // The base class handles the event first; the cases below add this screen's handling.
        super.onMessage(event);
        switch (event.getType()) {
            case MessageType.TYPE_ON_PIECE_ADD_CLICK://添加一行
                // Adding a row also scrolls to it and marks the task changed.
                mRecyclerView.addData(new OfferAddBean());
                mRecyclerView.scrollToEnd();
                changeEnable();
                break;
            // Sent when registration started from showUnRegisterDialog completes, and continues
            // the pending save with the last realData.
            case MessageType.TYPE_FINISH_REGISTER_ACTIVITY://保存任务
                saveTask();
                break;
            case MessageType.TYPE_ON_PIECE_SUB_CLICK://删除最后一行
                if (mList.size() == 1) {
                    ToastUtils.showCenterToast("至少需要一行数据");
                    return;
                }
                // Focus is cleared before the last row is removed.
                View view = getCurrentFocus();
                if (view != null) {
                    view.clearFocus();
                }
                mRecyclerView.remove(mRecyclerView.getData().size() - 1);
                mRecyclerView.scrollToEnd();
                changeEnable();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // An unedited saved task closes without a prompt and posts a blink event for its position.
        // A new task, or an edited saved one, gets a discard prompt.
        if (mOfferBean != null && !isChanged) {
            finish();
            EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_OFFER_BLINK, mPosition));
        } else {
            new CommonDialog.Builder(this)
                    .setTitle("提示")
                    .setDesc("如果您返回数据将丢失！")
                    .setButton("继续返回", "取消")
                    .setOnClickListener((dialog, confirm) -> {
                        // The first button, "继续返回", reports confirm as false, so that branch
                        // finishes; "取消" only closes the dialog.
                        if (!confirm) {
                            finish();
                            if (mOfferBean != null) {
                                EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_OFFER_BLINK, mPosition));
                            }
                        }
                        dialog.dismiss();
                    })
                    .show();
        }
    }

    /**
     * 获取报盘名称列表成功
     */
    @Override
    public void getTaskNamesSuccess(List<String> list) {
        // Kept for the auto-complete suggestions in both task-name dialogs.
        mTaskNames = list;
    }

    /**
     * The full-screen popup offers share, save-image and delete. The title icon switches while the
     * popup is open and switches back in the dismiss listener.
     */
    private void showMenu() {
        View view = View.inflate(this, R.layout.layout_pop_menu, null);
        // Both sides are MATCH_PARENT, so the popup covers the screen, and tapping its
        // background area dismisses it.
        PopupWindow popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        view.findViewById(R.id.popup_content).setOnClickListener(v -> popWindow.dismiss());
        view.findViewById(R.id.tv_pop_share).setOnClickListener(v -> {
            share();
            popWindow.dismiss();
        });
        view.findViewById(R.id.tv_pop_save).setOnClickListener(v -> {
            // Saving the image first asks for the storage permissions; saveImage runs only in
            // passPermissions, and a refusal does nothing. The popup closes right away, before any
            // permission result.
            permissionsUtils.checkPermissions(OfferCreateActivity.this,
                    permissions, new PermissionsUtils.IPermissionsResult() {
                        @Override
                        public void passPermissions() {
                            saveImage();
                        }

                        @Override
                        public void forbidPermissions() {

                        }
                    });
            popWindow.dismiss();
        });
        view.findViewById(R.id.tv_pop_del).setOnClickListener(v -> {
            showDelDialog();
            popWindow.dismiss();
        });
        popWindow.showAsDropDown(mTitleBar.getRightIv());
        mTitleBar.setRightResource(R.mipmap.ic_drop_more);
        popWindow.setOnDismissListener(() -> {
            mTitleBar.setRightResource(R.mipmap.ic_drop_more_1);
        });
    }

    /**
     * Forwards results to permissionsUtils so the callback passed in showMenu can run.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionsUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * 保存图片
     */
    final void saveImage() {
        SaveOfferImgDto dto = new SaveOfferImgDto();
        dto.data = mRecyclerView.getData();
        dto.title = mTvOfferName.getText().toString();
        dto.formula = mFormula;
        // Joins the rate name and rate with "=", for example a name "R" and rate "7.1" give
        // "R=7.1".
        dto.rate = mRateName + "=" + mRate;
        dto.remark = mEtRemark.getText().toString();
        dto.mComWeights = mRecyclerView.getComWeight();
        mSaveLayout.setData(dto);
        Bitmap bitmap = ImageUtils.createBitmapFromView(mSaveLayout);
        ImageUtils.saveBitmap(this, bitmap, (statusCode, filePath) -> {
            ToastUtils.showCenterToast(statusCode == 0 ? "图片保存成功，请在您的手机相册中查看。" : "保存失败请重试");
            bitmap.recycle();
        });
    }

    /**
     * 分享图片
     */
    private void share() {
        SaveOfferImgDto dto = new SaveOfferImgDto();
        dto.data = mRecyclerView.getData();
        dto.title = mTvOfferName.getText().toString();
        dto.formula = mFormula;
        dto.rate = mRateName + "=" + mRate;
        dto.remark = mEtRemark.getText().toString();
        dto.mComWeights = mRecyclerView.getComWeight();
        mSaveLayout.setData(dto);
        Bitmap bitmap = ImageUtils.createBitmapFromView(mSaveLayout);
        shareImage(bitmap, true);
    }
}
