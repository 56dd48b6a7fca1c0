/*
 * Shows offer rows recognised from an image or text in an editable grid, applies a chosen price
 * formula and exchange rate to them, and saves the result through OfferPresenter. A new entry
 * takes its rows from the intent's "data" JSON. An existing one arrives as an OfferBean, whose
 * rows, formula, rate and title fill the same fields. The presenters fill the formula, rate,
 * product-name and title lists and report save and delete results through the two view interfaces.
 * EventBus messages from the grid add or remove rows. changeEnable sets the shared isChanged flag
 * and reveals the save button, and a set flag makes back-navigation ask for confirmation.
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
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.melterio.calculator.piece.R;
import com.melterio.calculator.piece.dto.BaseChooseBean;
import com.melterio.calculator.piece.dto.ChooseFormulaBean;
import com.melterio.calculator.piece.dto.ChooseGoodsNameBean;
import com.melterio.calculator.piece.dto.ChooseRateBean;
import com.melterio.calculator.piece.dto.LoginBean;
import com.melterio.calculator.piece.dto.MessageEvent;
import com.melterio.calculator.piece.dto.MessageType;
import com.melterio.calculator.piece.dto.OfferAddBean;
import com.melterio.calculator.piece.dto.OfferAutoAddBean;
import com.melterio.calculator.piece.dto.OfferBean;
import com.melterio.calculator.piece.dto.RateListBean;
import com.melterio.calculator.piece.dto.SaveAutoOfferImgDto;
import com.melterio.calculator.piece.network.ConfigStorage;
import com.melterio.calculator.piece.network.networkframe.net.HttpsUtil;
import com.melterio.calculator.piece.network.utils.MyDateUtils;
import com.melterio.calculator.piece.network.utils.NetUtils;
import com.melterio.calculator.piece.network.utils.ToastUtils;
import com.melterio.calculator.piece.presenter.OfferPresenter;
import com.melterio.calculator.piece.presenter.OfferUtilPresenter;
import com.melterio.calculator.piece.utils.FormulaUtil;
import com.melterio.calculator.piece.utils.ImageUtils;
import com.melterio.calculator.piece.utils.NumberUtil;
import com.melterio.calculator.piece.utils.OfferAutoDataUtils;
import com.melterio.calculator.piece.utils.PermissionsUtils;
import com.melterio.calculator.piece.view.activity.HomeActivity;
import com.melterio.calculator.piece.view.activity.PhotoViewActivity;
import com.melterio.calculator.piece.view.activity.RegisterActivity;
import com.melterio.calculator.piece.view.iview.IOfferUtilView;
import com.melterio.calculator.piece.view.iview.IOfferView;
import com.melterio.calculator.piece.view.widgets.SaveAutoOfferLayout;
import com.melterio.calculator.piece.view.widgets.TitleNavBar;
import com.melterio.calculator.piece.view.widgets.dialog.CommonChooseDialog;
import com.melterio.calculator.piece.view.widgets.dialog.CommonDialog;
import com.melterio.calculator.piece.view.widgets.dialog.FormulaDialog;
import com.melterio.calculator.piece.view.widgets.dialog.SaveNameDialog;
import com.melterio.calculator.piece.view.widgets.hrecyclerview.OfferAutoRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements both view interfaces so that OfferUtilPresenter (formulas, rates, product names,
 * titles) and OfferPresenter (save and delete) can report their results back to this screen.
 */
public class OfferAutoCreateActivity extends BaseTaskActivity implements IOfferUtilView, IOfferView {
    /**
     * Save control. In edit mode it starts hidden, and changeEnable shows it after the first user
     * change.
     */
    @BindView(R.id.iv_save)
    TextView mTvSave;
    @BindView(R.id.tv_parities)
    TextView mTVRate;
    @BindView(R.id.tv_parities_name)
    TextView mTVRateName;
    @BindView(R.id.tv_formula_name)
    TextView mTvFormulaName;
    @BindView(R.id.tv_formula_desc)
    TextView mTvFormulaDesc;
    @BindView(R.id.tv_offer_name)
    TextView mTvOfferName;
    @BindView(R.id.tv_create_time)
    TextView mTvCreate;
    @BindView(R.id.titleBar)
    TitleNavBar mTitleBar;
    @BindView(R.id.recyclerView)
    OfferAutoRecyclerView mRecyclerView;
    @BindView(R.id.tv_add_name)
    TextView mTvAddName;
    @BindView(R.id.iv_watch)
    ImageView mIvWatch;
    @BindView(R.id.tv_offer_name_desc)
    TextView mTvOfferNameDesc;
    @BindView(R.id.tv_remark)
    EditText mEtRemark;
    @BindView(R.id.layout_save)
    SaveAutoOfferLayout mSaveLayout;

    /**
     * Free-form formula entry. Its save listener first tests the formula locally, then asks the
     * server to check it before a name is requested.
     */
    private FormulaDialog formulaDialog;
    private OfferPresenter offerPresenter;
    private OfferUtilPresenter offerUtilPresenter;

    /**
     * Source image. It is sent as "imgurl" only when mType is 2 and is opened in PhotoViewActivity
     * from the watch controls.
     */
    private String imageUrl;
    /**
     * Defaults to 2 from the intent and is replaced by the OfferBean's type when editing. It picks
     * the title, which source field saveTask sends, and what the watch controls do.
     */
    private int mType;
    /**
     * 识别的数据
     */
    private List<OfferAutoAddBean> mList = new ArrayList<>();

    /**
     * Recognised text, sent as "text_content" only when mType is 3.
     */
    private String text;
    /**
     * Non-null means an existing saved offer is being edited. saveTask writes the edited values
     * back into it so that addOfferSuccess can post it in an edit event.
     */
    private OfferBean mOfferBean;
    /**
     * List position from the caller. It is echoed in every EventBus message posted here so that
     * the receiver can locate the affected row.
     */
    private int mPosition;
    /**
     * Stays 0 for a new entry and takes the OfferBean's id when editing. It is sent as "id", and
     * addOfferSuccess uses it to choose between a refresh event and an edit event.
     */
    private int mTaskId = 0;
    /**
     * Set only by changeEnable and never cleared. It decides whether onBackPressed warns about
     * losing data on an existing offer.
     */
    private boolean isChanged = false;

    /**
     * 公式
     */
    private String mFormula, mFormulaName;
    /**
     * 换算汇率
     */
    private String mRate, mRateName, mRateDesc, mTaskName;
    /**
     * 换算汇率列表
     */
    private List<BaseChooseBean> mRateList;
    /**
     * 公式列表
     */
    private List<BaseChooseBean> mFormulaList;

    /**
     * Product-name presets, reloaded on each onResume and after every add or delete.
     */
    private List<BaseChooseBean> mGoodsNameList;
    /**
     * Earlier offer titles, used as autocomplete suggestions in both title dialogs. It stays null
     * until getTaskNamesSuccess arrives.
     */
    private List<String> mTaskNames;
    /**
     * True when the formula dialog was opened from the chooser's "new" button. In that case
     * addFormulaSuccess only refreshes the list and leaves the current formula as it is.
     */
    private boolean isForListAdd;
    /**
     * Built once in initView and reused. setData swaps in fresh lists whenever the presenters
     * reload them.
     */
    private CommonChooseDialog.Builder mmRateBuilder, mmGoodsBuilder, mmFormulaBuilder;
    /**
     * 列数
     */
    private int mColumn;
    /**
     * 列宽
     */
    private List<Integer> mComWeights;

    /**
     * Storage permissions requested before saveImage writes the rendered offer to the gallery.
     */
    private String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private PermissionsUtils permissionsUtils = new PermissionsUtils();


    @Override
    protected int getLayoutId() {
        return R.layout.activity_offer_auto;
    }

    @Override
    public void initView() {
        // Intent values are read first, and the OfferBean branch below overrides them when an
        // existing offer is passed.
        mType = getIntent().getIntExtra("type", 2);
        imageUrl = getIntent().getStringExtra("imageUrl");
        text = getIntent().getStringExtra("text");
        mPosition = getIntent().getIntExtra("position", 0);
        mOfferBean = (OfferBean) getIntent().getSerializableExtra("offerBean");
        // Edit mode is decided only by whether an OfferBean was passed.
        boolean isFormOffer = mOfferBean != null;
        if (isFormOffer) {
            mTaskId = mOfferBean.getId();
            mType = mOfferBean.getType();
            imageUrl = mOfferBean.getImgurl();
            text = mOfferBean.getText_content();
            // The column count comes from the widest saved row. The nested call also replaces
            // mList with the converted saved rows, then turns them back into strings to measure
            // column widths at the 14sp text size.
            mColumn = NumberUtil.getMaxColumn(mOfferBean.getList());
            mComWeights = NumberUtil.getTextWidth(OfferAutoDataUtils.autoList2StringList(mList = OfferAutoDataUtils.addList2AutoList(mOfferBean.getList()), mColumn)
                    , getResources().getDimension(R.dimen.sp_14));
            mFormulaName = mOfferBean.getFormula_name();
            mFormula = mOfferBean.getFormula_text();
            mRateName = mOfferBean.getExchange_rate_name();
            mRate = mOfferBean.getExchange_rate_value();
            mTaskName = mOfferBean.getTitle();


            // Hidden until changeEnable runs, so an unedited existing offer shows no save action.
            mTvSave.setVisibility(View.GONE);
            mTvOfferName.setText(mTaskName);
            // The remark is filled in here, before the TextWatcher below is attached, so loading
            // it does not count as a change.
            mEtRemark.setText(mOfferBean.getRemark());
            mTvOfferNameDesc.setVisibility(View.VISIBLE);
            mTvOfferName.setVisibility(View.VISIBLE);
            mTvCreate.setVisibility(View.VISIBLE);


            // Converts the stored creation time from second precision to minute precision for
            // display.
            mTvCreate.setText(MyDateUtils.getStringDate2StringFormat(mOfferBean.getCreatetime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"));
            mTitleBar.setRightResource(R.mipmap.ic_drop_more_1);

            // Only existing offers get the share, save-image and delete menu, because those
            // actions rely on mOfferBean.
            mTitleBar.getRightIv().setOnClickListener(v -> showMenu());
        } else {
            // A new entry starts with the last formula persisted in ConfigStorage. Its rate is
            // filled later from the first entry of the rate list.
            mFormula = ConfigStorage.getInstance().getFormula();
            mFormulaName = ConfigStorage.getInstance().getFormulaName();
        }
        mTitleBar.setLeftListener(v -> {
            onBackPressed();
        });
        // Type 2 gets the table-recognition title, and every other type gets the text-recognition
        // title.
        mTitleBar.setTitle(mType == 2 ? "报盘计算-表格识别" : "报盘计算-文本识别");
        // Text entries (type 3) have no image, so both view-original controls are hidden.
        mTvAddName.setVisibility(mType == 3 ? View.GONE : View.VISIBLE);
        mIvWatch.setVisibility(mType == 3 ? View.GONE : View.VISIBLE);
        mTvAddName.setText("查看原图");
        formulaDialog = new FormulaDialog(this);
        // Tries the formula with the sample value "2" and the current rate. An empty result
        // rejects it locally; otherwise the server check runs, and checkFormulaSuccess then asks
        // for a name.
        formulaDialog.setOnSaveClickListener(formula -> {

            String result = FormulaUtil.get().doCalc("2", mRate, formula);
            if (TextUtils.isEmpty(result)) {
                ToastUtils.showCenterToast("公式格式不正确");

                return;
            }
            offerUtilPresenter.checkFormula(formula);
        });
        // Formula chooser. Its button creates a new formula, tapping an item selects it, and the
        // delete action removes it on the server.
        mmFormulaBuilder = new CommonChooseDialog.Builder(this)
                .setTitle("公式选择")
                .setButton("新建")
                .setOnConfirmClickListener(new CommonChooseDialog.OnClickListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        formulaDialog.showDialog();
                        // The flag is read only when addFormulaSuccess arrives, so setting it
                        // after the dialog is shown still takes effect.
                        isForListAdd = true;
                    }

                    @Override
                    public void onItemClick(Dialog dialog, int position) {
                        mFormulaName = ((ChooseFormulaBean) mFormulaList.get(position)).getName();
                        mFormula = ((ChooseFormulaBean) mFormulaList.get(position)).getText();
                        // Persisting the selection makes it the starting formula for the next new
                        // entry.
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
                        new CommonDialog.Builder(OfferAutoCreateActivity.this)
                                .setTitle("提示")
                                .setDesc("要删除该公式吗")
                                .setButton("取消", "确定")
                                .setOnClickListener((dialog1, isConfirm) -> {
                                    if (isConfirm) {
                                        // The position is resolved against the current
                                        // mFormulaList at confirmation. delFormulaSuccess then
                                        // reloads the list.
                                        offerUtilPresenter.delFormula(((ChooseFormulaBean) mFormulaList.get(position)).getId());
                                    }
                                    dialog1.dismiss();
                                })
                                .show();

                    }
                });
        // Rate chooser. It only supports selection, so its confirm and delete callbacks do
        // nothing.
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
                        // Hands the new rate to the grid before the labels change, so converted
                        // prices use it.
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
        // Product-name presets. Only creation and deletion are handled, and tapping an item has no
        // effect.
        mmGoodsBuilder = new CommonChooseDialog.Builder(this)
                .setTitle("预设管理")
                .setButton("新建")
                .setOnConfirmClickListener(new CommonChooseDialog.OnClickListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        new SaveNameDialog.Builder(OfferAutoCreateActivity.this)
                                .setTitle("新增商品名称")
                                .setEditLength(6)
                                .setDesc("商品名称")
                                .setOnSaveClickListener((dialog1, content) -> offerUtilPresenter.addProduct(content, dialog1))
                                .show();
                    }

                    @Override
                    public void onItemClick(Dialog dialog, int position) {


                    }

                    @Override
                    public void onItemDelClick(Dialog dialog, int position) {
                        new CommonDialog.Builder(OfferAutoCreateActivity.this)
                                .setTitle("提示")
                                .setDesc("您确定要删除该预设吗")
                                .setButton("取消", "确定")
                                .setOnClickListener((dialog1, isConfirm) -> {
                                    if (isConfirm) {
                                        // Deletes by the preset's id. delProductSuccess reloads
                                        // the list.
                                        offerUtilPresenter.delProduct(((ChooseGoodsNameBean) mGoodsNameList.get(position)).getId());
                                    }
                                    dialog1.dismiss();
                                })
                                .show();

                    }
                });

        // Any edit to the remark marks the offer as changed and reveals the save button.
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
     * Marks unsaved edits. It is called from every edit path: grid, remark, title, formula, rate
     * and row add or remove.
     */
    private void changeEnable() {
        this.isChanged = true;
        mTvSave.setVisibility(View.VISIBLE);

    }

    @Override
    public void initData() {
        // Asynchronous. getRateListSuccess supplies the rate list and, for new entries, the
        // default rate.
        offerUtilPresenter.getRateList();
        //拿表格识别新增任务列表的名称
        offerUtilPresenter.getOfferTaskNames();
        // Only new entries parse rows from the intent. An edited offer already got mList in
        // initView.
        if (mOfferBean == null) {
            formatData();
        }

        if (!TextUtils.isEmpty(mRateName)) {
            mTVRateName.setText(mRateName);
        }
        if (!TextUtils.isEmpty(mRate)) {
            mTVRate.setText("汇率" + mRate);
        }
        // The rate is fixed for an existing offer. Its label is disabled and greyed, and only new
        // entries can open the chooser.
        mTVRateName.setEnabled(mOfferBean == null);
        mTVRateName.setTextColor(getResources().getColor(mOfferBean == null ? R.color.color_blue : R.color.color_333));
        // Formula and rate are pushed into the grid before setData so that the first render can
        // compute converted prices.
        mRecyclerView.setFormula(mFormula);
        mRecyclerView.setRate(mRate);
        if (!TextUtils.isEmpty(mFormulaName)) {
            mTvFormulaName.setText(mFormulaName);
        }
        if (!TextUtils.isEmpty(mFormula)) {
            mTvFormulaDesc.setText("换算价格 = " + mFormula);
            mTvFormulaDesc.setVisibility(View.VISIBLE);
        }
        // Column widths must be set before the data so that the grid lays out with measured
        // widths.
        mRecyclerView.setComWeight(mComWeights);
        mRecyclerView.setData(mList, mColumn);
        // After each cell edit, column widths are measured again from the grid's current strings,
        // so a longer entry widens its column.
        mRecyclerView.setOnEditChange(() -> {
            changeEnable();
            mComWeights = NumberUtil.getTextWidth(OfferAutoDataUtils.autoList2StringList(mRecyclerView.getData(), mColumn)
                    , getResources().getDimension(R.dimen.sp_14));
            mRecyclerView.reSetWeight(mComWeights);

        });

    }

    @Override
    protected void initPresenter() {
        offerUtilPresenter = new OfferUtilPresenter(this);
        offerPresenter = new OfferPresenter(this);
    }

    /**
     * Handles all clickable labels. The watch controls share one branch, and so do the two title
     * labels.
     */
    @OnClick({R.id.iv_watch, R.id.tv_formula_name, R.id.tv_offer_name, R.id.tv_add_name, R.id.iv_save, R.id.tv_offer_name_desc, R.id.tv_parities_name})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_watch:
            case R.id.tv_add_name:
                // For type 1 the watch controls open the product-name presets instead of an image.
                if (mType == 1) {
                    mmGoodsBuilder.setData(mGoodsNameList).show();
                } else {
                    PhotoViewActivity.start(this, imageUrl);
                }
                break;
            case R.id.tv_formula_name:
                // With no saved formulas, the free-form dialog opens directly. isForListAdd is
                // false, so the new formula becomes the current one once it is saved.
                if (mFormulaList == null || mFormulaList.size() <= 0) {
                    isForListAdd = false;
                    formulaDialog.showDialog();
                } else {
                    mmFormulaBuilder.setData(mFormulaList).show();
                }
                break;
            case R.id.iv_save:
                onSavePressed();
                break;
            case R.id.tv_offer_name:
            case R.id.tv_offer_name_desc:

                // Rename dialog, prefilled with the current title and offering earlier titles as
                // suggestions. Renaming only marks the offer changed; nothing is saved until the
                // save control is used.
                new SaveNameDialog.Builder(this)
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
            case R.id.tv_parities_name:
                // mRateDesc carries the rate source and update time and stays null until the rate
                // list has loaded.
                mmRateBuilder.setData(mRateList).setDesc(mRateDesc).show();
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order: connectivity, then a chosen formula, then a title (asked for if
     * missing), then login state, before anything is sent.
     */
    private void onSavePressed() {
        if (!NetUtils.isConnected(this)) {
            ToastUtils.showCenterToast("网络差,请检查网络!");
            return;
        }
        if (TextUtils.isEmpty(mFormulaName)) {
            ToastUtils.showCenterToast("请选择公式");
        } else {
            if (TextUtils.isEmpty(mTaskName)) {
                // With no title yet, the name dialog collects one and then runs the same login
                // check as the branch below.
                new SaveNameDialog.Builder(this)
                        .setTitle("报盘名称")
                        .setDesc("报盘名称")
                        .setEditLength(6)
                        .setAutoCompleteData(mTaskNames)
                        .setOnSaveClickListener((dialog, content) -> {
                            mTaskName = content;
                            mTvOfferName.setText(content);
                            LoginBean loginBean = ConfigStorage.getInstance().getUserBean();
                            // Visitors without user info get the registration suggestion, which
                            // can still lead to saving.
                            if (loginBean == null || loginBean.getUserinfo() == null) {
                                showUnRegisterDialog();
                            } else {
                                saveTask();
                            }
                            dialog.dismiss();
                        })
                        .show();
            } else {
                LoginBean loginBean = ConfigStorage.getInstance().getUserBean();
                if (loginBean == null || loginBean.getUserinfo() == null) {
                    showUnRegisterDialog();
                } else {
                    saveTask();
                }
            }

        }
    }


    private void saveTask() {
        // Converts the grid's current rows back into per-row lists of OfferAddBean, using mColumn
        // as the column count.
        List<List<OfferAddBean>> data = OfferAutoDataUtils.autoList2Add(mRecyclerView.getData(), mColumn);
        Map<String, Object> map = HttpsUtil.getCommonPostRequest();
        map.put("token", ConfigStorage.getInstance().getToken());
        // Optional fields are sent only when non-empty, and each one is mirrored into mOfferBean
        // so that the edit event carries the new values.
        if (!TextUtils.isEmpty(mTaskName)) {
            map.put("title", mTaskName);
            if (mOfferBean != null) {
                mOfferBean.setTitle(mTaskName);
            }
        }
        map.put("type", mType);
        // Only the source that matches the type is sent: the image URL for 2 and the text for 3.
        if (mType == 2) {
            map.put("imgurl", imageUrl);
        }
        if (mType == 3) {
            map.put("text_content", text);
        }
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

        // An empty remark is sent as an empty string rather than left out.
        map.put("remark", TextUtils.isEmpty(mEtRemark.getText()) ? "" : mEtRemark.getText().toString());
        if (mOfferBean != null) {
            mOfferBean.setRemark(!TextUtils.isEmpty(mEtRemark.getText()) ? mEtRemark.getText().toString() : "");
        }
        // Rows are sent as one JSON string under "list".
        map.put("list", JSON.toJSONString(data));
        if (mOfferBean != null) {
            mOfferBean.setList(data);
        }
        // mTaskId is 0 for a new entry, so the request carries 0 as the id.
        map.put("id", mTaskId);
        offerPresenter.addOffer(map);

        // A successful send is not awaited before the formula is persisted as the default for
        // later entries.
        if (!TextUtils.isEmpty(mFormula) && !TextUtils.isEmpty(mFormulaName)) {
            ConfigStorage.getInstance().saveFormula(mFormula, mFormulaName);
        }
    }

    /**
     * Confirming opens registration flagged as coming from a visitor and a save; the
     * TYPE_FINISH_REGISTER_ACTIVITY message later calls saveTask. Cancelling saves straight away
     * as a visitor.
     */
    private void showUnRegisterDialog() {
        new CommonDialog.Builder(this)
                .setTitle("提示")
                .setDesc("建议您注册账号，这样如果更换手机也可登录账号查询已保存的数据和保存的预设名称")
                .setButton("取消", "确定")
                .setOnClickListener((dialog, isConfirm) -> {
                    if (isConfirm) {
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


    /**
     * Reached only from the edit-mode menu, so mOfferBean is set when the id is read.
     */
    private void showDelDialog() {
        new CommonDialog.Builder(OfferAutoCreateActivity.this)
                .setTitle("提示")
                .setDesc("是否确认删除该任务？")
                .setButton("取消", "确认")
                .setOnClickListener((dialog, isConfirm) -> {
                    if (isConfirm) {
                        offerPresenter.delOffer(mOfferBean.getId());
                    }
                    dialog.dismiss();
                })
                .show();
    }

    /**
     * Formula and product lists are reloaded on every resume, so changes made on other screens,
     * such as registration, show up here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initRightTitle(mTitleBar.getRightTv());
        offerUtilPresenter.getFormulaList();
        offerUtilPresenter.getProductList();
    }

    /**
     * Takes a fresh copy of the list and hands it to the chooser, so the next open shows the
     * reloaded entries.
     */
    @Override
    public void getFormulaListSuccess(List<ChooseFormulaBean> list) {
        mFormulaList = new ArrayList<>();
        mFormulaList.addAll(list);
        mmFormulaBuilder.setData(mFormulaList);
    }

    @Override
    public void getFormulaListFail(String msg) {
        ToastUtils.showCenterToast(msg);
    }

    /**
     * The description is built from the list's source and update time. For new entries the first
     * rate becomes the default. An edited offer keeps its saved rate.
     */
    @Override
    public void getRateListSuccess(RateListBean list) {
        mRateList = new ArrayList<>();
        mRateList.addAll(list.getList());
        mRateDesc = String.format("数据来源于第三方平台(%s)\n更新时间：%s，仅供参考！", list.getSource(), list.getUpdatetime());
        if (mOfferBean == null && mRateList.size() > 0) {
            mRateName = ((ChooseRateBean) mRateList.get(0)).getName();
            mRate = ((ChooseRateBean) mRateList.get(0)).getRate();
            mTVRateName.setText(mRateName);
            mTVRate.setText("汇率" + mRate);
            mRecyclerView.setRate(mRate);
        }
    }

    @Override
    public void getRateListFail(String msg) {
        // The presenter's message is ignored in favour of a fixed hint to leave and reopen the
        // screen.
        ToastUtils.showCenterToast("汇率获取失败，请退出页面重试");
    }

    @Override
    public void delFormulaSuccess() {
        ToastUtils.showCenterToast("删除成功");
        offerUtilPresenter.getFormulaList();
    }

    @Override
    public void delFormulaFail(String msg) {
        ToastUtils.showCenterToast(msg);
    }

    /**
     * Only a formula the server has accepted reaches the naming step. addFormula receives the
     * dialog so that its success callback can close it.
     */
    @Override
    public void checkFormulaSuccess(String formula) {
        new SaveNameDialog.Builder(this)
                .setTitle("请输入公式名称")
                .setDesc("名称")
                .setOnSaveClickListener((dialog, content) -> offerUtilPresenter.addFormula(content, formula, dialog))
                .show();

    }

    @Override
    public void checkFormulaFail(String msg) {
        ToastUtils.showCenterToast(msg);
    }

    /**
     * The new formula becomes the current one only when it was created without going through the
     * chooser; either way the list is reloaded.
     */
    @Override
    public void addFormulaSuccess(String content, String formula, Dialog dialog) {
        if (!isForListAdd) {
            mFormula = formula;
            mFormulaName = content;
            mTvFormulaName.setText(content);
            ConfigStorage.getInstance().saveFormula(mFormula, mFormulaName);
            formulaDialog.dismissDialog();
            mTvFormulaDesc.setText("换算价格 = " + formula);
            mTvFormulaDesc.setVisibility(View.VISIBLE);
            mRecyclerView.setFormula(mFormula);
        }
        offerUtilPresenter.getFormulaList();

        // Dialogs are dismissed only while the activity is alive, because this callback can arrive
        // after the screen has closed.
        if (!isFinishing()) {
            dialog.dismiss();
            formulaDialog.dismissDialog();
        }
        ToastUtils.showCenterToast("保存成功");
    }

    @Override
    public void addFormulaFail(String msg) {
        ToastUtils.showCenterToast(msg);
    }

    @Override
    public void getProductListSuccess(List<ChooseGoodsNameBean> list) {
        mGoodsNameList = new ArrayList<>();
        mGoodsNameList.addAll(list);
        mmGoodsBuilder.setData(mGoodsNameList);
    }

    @Override
    public void getProductListFail(String msg) {
        ToastUtils.showCenterToast(msg);
    }

    @Override
    public void delProductSuccess() {
        ToastUtils.showCenterToast("删除成功");
        offerUtilPresenter.getProductList();
    }

    @Override
    public void delProductFail(String msg) {
        ToastUtils.showCenterToast(msg);
    }

    /**
     * Reloads presets before closing the naming dialog. The isFinishing guard avoids dismissing a
     * dialog whose window is gone.
     */
    @Override
    public void addProductSuccess(Dialog dialog) {
        offerUtilPresenter.getProductList();
        if (!isFinishing())
            dialog.dismiss();
        ToastUtils.showCenterToast("保存成功");
    }

    @Override
    public void addProductFail(String msg) {
        ToastUtils.showCenterToast(msg);
    }


    @Override
    public void getOfferListSuccess(List<OfferBean> list) {

    }

    @Override
    public void getOfferListFail(String msg) {

    }

    /**
     * Tells the list screen which position was deleted, then closes.
     */
    @Override
    public void delOfferSuccess() {
        ToastUtils.showCenterToast("删除成功");
        EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_OFFER_DEL, mPosition));
        finish();
    }

    @Override
    public void delOfferFail(String msg) {
        ToastUtils.showCenterToast(msg);
    }

    /**
     * A new entry (mTaskId 0) posts a refresh event tagged "new_create". An edit posts the updated
     * OfferBean as JSON. The app then returns to HomeActivity.
     */
    @Override
    public void addOfferSuccess() {
        ToastUtils.showCenterToast("保存成功");
        if (mTaskId == 0) {
            EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_OFFER_REFRESH, "new_create", mPosition));
        } else {
            EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_OFFER_EDIT, JSON.toJSONString(mOfferBean), mPosition));
        }

        startActivity(new Intent(this, HomeActivity.class));
    }

    @Override
    public void addOfferFail(String msg) {
        ToastUtils.showCenterToast(msg);
    }

    /**
     * Receives grid and registration events through EventBus after the base class has handled
     * them.
     */
    @Subscribe
    @Override
    public void onMessage(MessageEvent event) {
        super.onMessage(event);
        switch (event.getType()) {
            case MessageType.TYPE_ON_OFFER_CHANGE_ENABLE:
                changeEnable();
                break;
            case MessageType.TYPE_ON_PIECE_SUB_CLICK:
                if (mList.size() == 1) {
                    ToastUtils.showCenterToast("至少需要一行数据");
                    return;
                }
                // Focus is cleared before the last row is removed, so no edit field keeps focus
                // while rows change.
                View v = getCurrentFocus();
                if (v != null) {
                    v.clearFocus();
                }
                mRecyclerView.remove(mRecyclerView.getData().size() - 1);
                mRecyclerView.scrollToEnd();
                changeEnable();
                break;
            case MessageType.TYPE_ON_PIECE_ADD_CLICK:
                // Appends an empty row and scrolls to it so that it can be filled in.
                mRecyclerView.addData(new OfferAutoAddBean());
                mRecyclerView.scrollToEnd();
                changeEnable();
                break;
            // Resumes the save that showUnRegisterDialog started once registration has finished.
            case MessageType.TYPE_FINISH_REGISTER_ACTIVITY:
                saveTask();
                break;
            default:
                break;
        }
    }


    /**
     * New entries always warn before leaving; existing offers warn only after a change. The first
     * button is the one that leaves, so a false isConfirm means "go back".
     */
    @Override
    public void onBackPressed() {
        if (mOfferBean == null || isChanged) {
            new CommonDialog.Builder(this)
                    .setTitle("提示")
                    .setDesc("如果您返回数据将丢失！")
                    .setButton("继续返回", "取消")
                    .setOnClickListener((dialog, isConfirm) -> {
                        if (!isConfirm) {
                            finish();
                            // Only existing offers post the blink event, with their position, so
                            // that the list can highlight the row.
                            if (mOfferBean != null)
                                EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_OFFER_BLINK, mPosition));

                        }
                        dialog.dismiss();
                    })
                    .show();
        } else {
            finish();
            EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_OFFER_BLINK, mPosition));

        }

    }

    /**
     * Parses the intent's "data" as rows of strings. A missing value or a parse failure leaves
     * mList empty and mColumn at 0.
     */
    private void formatData() {
        try {
            String json = getIntent().getStringExtra("data");
            if (TextUtils.isEmpty(json))
                return;
            List<List<String>> list = JSON.parseObject(json, new TypeReference<List<List<String>>>() {
            });
            mColumn = NumberUtil.getMaxColumn(list);
            // Widths are measured from the raw strings at the same 14sp size used when editing.
            mComWeights = NumberUtil.getTextWidth(list, getResources().getDimension(R.dimen.sp_14));
            mList = OfferAutoDataUtils.stringList2Auto(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stored as given and used only as autocomplete data in the title dialogs.
     */
    @Override
    public void getTaskNamesSuccess(List<String> list) {
        mTaskNames = list;
    }

    /**
     * 显示下拉菜单
     */
    private void showMenu() {
        // The popup fills the screen, and a tap on popup_content outside the items dismisses it.
        View root = View.inflate(this, R.layout.layout_pop_menu, null);
        PopupWindow popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        root.findViewById(R.id.popup_content).setOnClickListener(v -> {
            popupWindow.dismiss();
        });
        root.findViewById(R.id.tv_pop_share).setOnClickListener(v -> {
            share();
            popupWindow.dismiss();
        });
        root.findViewById(R.id.tv_pop_save).setOnClickListener(v -> {
            // The image is saved only after the storage permissions are granted; a refusal does
            // nothing.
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
        root.findViewById(R.id.tv_pop_del).setOnClickListener(v -> {
            showDelDialog();
            popupWindow.dismiss();
        });
        popupWindow.showAsDropDown(mTitleBar.getRightIv());
        // The title-bar icon changes while the menu is open and is restored when it is dismissed.
        mTitleBar.setRightResource(R.mipmap.ic_drop_more);
        popupWindow.setOnDismissListener(() -> mTitleBar.setRightResource(R.mipmap.ic_drop_more_1));
    }

    /**
     * Forwards results to PermissionsUtils so that the pending passPermissions or
     * forbidPermissions callback can run.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionsUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }


    /**
     * Copies the grid rows, title, formula, "name=value" rate, remark and column widths into the
     * off-screen save layout, renders it to a bitmap and writes it out.
     */
    final void saveImage() {
        SaveAutoOfferImgDto dto = new SaveAutoOfferImgDto();
        dto.data = mRecyclerView.getData();
        dto.title = mTvOfferName.getText().toString();
        dto.formula = mFormula;
        dto.rate = mRateName + "=" + mRate;
        dto.remark = mEtRemark.getText().toString();

        dto.mComWeights = mRecyclerView.getComWeight();
        mSaveLayout.setData(dto);
        Bitmap bitmap = ImageUtils.createBitmapFromView(mSaveLayout);
        ImageUtils.saveBitmap(OfferAutoCreateActivity.this, bitmap, (result, msg) -> {
            // A result of 0 means the write succeeded. The bitmap is recycled only in the
            // callback, after saving has finished with it.
            ToastUtils.showCenterToast(result == 0 ? "图片保存成功，请在您的手机相册中查看。" : "保存失败请重试");
            bitmap.recycle();
        });
    }

    /**
     * Builds the same snapshot as saveImage but passes the bitmap to the base class's shareImage
     * instead of saving it.
     */
    private void share() {
        SaveAutoOfferImgDto dto = new SaveAutoOfferImgDto();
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
