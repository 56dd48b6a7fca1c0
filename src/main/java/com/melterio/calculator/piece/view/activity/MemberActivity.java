/*
 * Shows the membership purchase screen: the user's name and expiry, up to three purchasable plan
 * tiles, the plan rules and a list of past payments. initData needs mPresenter, which
 * initPresenter creates, and asks the presenter for plans, membership info and payment history.
 * The answers arrive through the IVipView callbacks, each paired with a failure callback that
 * takes a message. getVipS fills mCardList and preselects its first entry in cardDTO, tile clicks
 * change cardDTO, and the pay button opens a payment dialog whose choice is sent to orderPay with
 * the selected plan's id. onPaySuccess refreshes the history and posts a pay-success event on the
 * default EventBus.
 */
package com.melterio.calculator.piece.view.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melterio.calculator.piece.R;
import com.melterio.calculator.piece.adapter.PayRecordListAdapter;
import com.melterio.calculator.piece.dto.LoginBean;
import com.melterio.calculator.piece.dto.MessageEvent;
import com.melterio.calculator.piece.dto.MessageType;
import com.melterio.calculator.piece.dto.PayRecordBean;
import com.melterio.calculator.piece.dto.VipCardBean;
import com.melterio.calculator.piece.dto.VipInfoBean;
import com.melterio.calculator.piece.network.ConfigStorage;
import com.melterio.calculator.piece.network.utils.ToastUtils;
import com.melterio.calculator.piece.presenter.VIPPresenter;
import com.melterio.calculator.piece.utils.StatusBarUtil;
import com.melterio.calculator.piece.view.base.BasePayActivity;
import com.melterio.calculator.piece.view.iview.IVipView;
import com.melterio.calculator.piece.view.widgets.BottomPayDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MemberActivity extends BasePayActivity implements IVipView {
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_desc)
    TextView mTvTime;

    @BindView(R.id.tv_name_0)
    TextView mTvName0;
    @BindView(R.id.tv_price_0)
    TextView mTvMoney0;
    @BindView(R.id.tv_name_1)
    TextView mTvName1;
    @BindView(R.id.tv_price_1)
    TextView mTvMoney1;
    @BindView(R.id.tv_name_2)
    TextView mTvName2;
    @BindView(R.id.tv_price_2)
    TextView mTvMoney2;

    @BindView(R.id.tv_rule)
    TextView mTvRule;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.ll_0)
    LinearLayout ll_0;
    @BindView(R.id.ll_1)
    LinearLayout ll_1;
    @BindView(R.id.ll_2)
    LinearLayout ll_2;

    private PayRecordListAdapter mAdapter;
    /**
     * Starts empty so the adapter has a list in initView; getPayHistoryS later replaces the
     * reference rather than its contents.
     */
    private List<PayRecordBean> mRecordBeanList = new ArrayList<>();

    /**
     * Created in initPresenter and first used in initData, so initPresenter must run before
     * initData.
     */
    private VIPPresenter mPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_member;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.immersive(this);
    }

    @Override
    public void initView() {
        mAdapter = new PayRecordListAdapter(this, mRecordBeanList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // setEmptyView with a layout id inflates into the bound RecyclerView, so
        // bindToRecyclerView has to come before it; the empty layout shows whenever the adapter's
        // data is empty.
        mAdapter.bindToRecyclerView(mRecyclerView);
        mAdapter.setEmptyView(R.layout.layout_empty);
    }

    @Override
    public void initData() {
        // Stored user data fills the header first. The requests below report through
        // getVipS/getVipF, getVipInfoS/getVipInfoF and getPayHistoryS/getPayHistoryF.
        initUserInfo();
        mPresenter.getVipCard();
        mPresenter.getVipInfo();
        mPresenter.payHistory();
    }

    private void initUserInfo() {
        LoginBean mUserBean = ConfigStorage.getInstance().getUserBean();
        // Without a stored user or its user info, the header keeps its layout defaults.
        if (mUserBean == null || mUserBean.getUserinfo() == null) return;
        mTvName.setText(mUserBean.getUserinfo().getNickname());
        // Only an is_vip of exactly 1 writes the expiry line. This sets the text only, while
        // getVipInfoS and onPaySuccess also make the line visible.
        if (mUserBean.getUserinfo().getIs_vip() == 1)
            mTvTime.setText(String.format("您的会员%s将到期", mUserBean.getUserinfo().getVip_time()));
    }

    @Override
    protected void initPresenter() {
        mPresenter = new VIPPresenter(this);
    }


    @OnClick({R.id.title_callback, R.id.tv_pay, R.id.ll_0, R.id.ll_1, R.id.ll_2})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_callback:
                finish();
                break;
            case R.id.tv_pay: {
                // cardDTO stays null until getVipS receives at least one plan, so a failed or
                // empty plan fetch ends here with a toast.
                if (cardDTO != null) {
                    new BottomPayDialog.Builder(this)
                            .setData(cardDTO.getMoney())
                            .setCallBack(new BottomPayDialog.Builder.ItemClickListener() {
                                @Override
                                public void onPayClick(int payType) {
                                    // Reads cardDTO when the pay type is chosen, so the plan paid
                                    // for is whichever one is selected at that moment.
                                    orderPay(cardDTO.getId(), payType);
                                }
                            })
                            .show();
                } else {
                    ToastUtils.showCenterToast("信息获取失败，请退出页面重试。");
                }
            }
            break;
            case R.id.ll_0: {
                // getVipS makes tile n visible when the list holds more than n plans. The three
                // tile cases apply the same styling: each gives its own tile the highlighted
                // border, white title and filled title background, and gives the other two the
                // plain style.
                cardDTO = mCardList.get(0);
                //设置边框背景
                ll_0.setBackgroundResource(R.drawable.bg_stroke_4265fe);
                ll_1.setBackgroundResource(R.drawable.bg_stroke_eaedf4);
                ll_2.setBackgroundResource(R.drawable.bg_stroke_eaedf4);
                //设置字体颜色
                mTvName0.setTextColor(getResources().getColor(R.color.white));
                mTvName1.setTextColor(getResources().getColor(R.color.color_66));
                mTvName2.setTextColor(getResources().getColor(R.color.color_66));
                //设置名称背景
                mTvName0.setBackgroundResource(R.drawable.bg_shape_4265fe_top_5);
                mTvName1.setBackgroundResource(R.drawable.bg_shape_tran_top_5);
                mTvName2.setBackgroundResource(R.drawable.bg_shape_tran_top_5);
            }
            break;
            case R.id.ll_1: {
                cardDTO = mCardList.get(1);
                //设置边框背景
                ll_0.setBackgroundResource(R.drawable.bg_stroke_eaedf4);
                ll_1.setBackgroundResource(R.drawable.bg_stroke_4265fe);
                ll_2.setBackgroundResource(R.drawable.bg_stroke_eaedf4);
                //设置字体颜色
                mTvName0.setTextColor(getResources().getColor(R.color.color_66));
                mTvName1.setTextColor(getResources().getColor(R.color.white));
                mTvName2.setTextColor(getResources().getColor(R.color.color_66));
                //设置名称背景
                mTvName0.setBackgroundResource(R.drawable.bg_shape_tran_top_5);
                mTvName1.setBackgroundResource(R.drawable.bg_shape_4265fe_top_5);
                mTvName2.setBackgroundResource(R.drawable.bg_shape_tran_top_5);
            }
            break;
            case R.id.ll_2: {
                cardDTO = mCardList.get(2);
                //设置边框背景
                ll_0.setBackgroundResource(R.drawable.bg_stroke_eaedf4);
                ll_1.setBackgroundResource(R.drawable.bg_stroke_eaedf4);
                ll_2.setBackgroundResource(R.drawable.bg_stroke_4265fe);
                //设置字体颜色
                mTvName0.setTextColor(getResources().getColor(R.color.color_66));
                mTvName1.setTextColor(getResources().getColor(R.color.color_66));
                mTvName2.setTextColor(getResources().getColor(R.color.white));
                //设置名称背景
                mTvName0.setBackgroundResource(R.drawable.bg_shape_tran_top_5);
                mTvName1.setBackgroundResource(R.drawable.bg_shape_tran_top_5);
                mTvName2.setBackgroundResource(R.drawable.bg_shape_4265fe_top_5);
            }
            break;
        }
    }


    @Override
    public void onPaySuccess() {
        ToastUtils.showCenterToast("开通成功！");
        // History is fetched again so the new payment appears in the list.
        mPresenter.payHistory();
        // The expiry text comes from vipInfoBean as last delivered to getVipInfoS; no fresh
        // membership info is requested here.
        mTvTime.setText(String.format("您的会员%s将到期", vipInfoBean.getVip_time()));
        mTvTime.setVisibility(View.VISIBLE);
        // Posted to the default EventBus so that any subscriber for this message type can react to
        // the purchase.
        EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_PAY_SUCCESS));
    }

    /**
     * Null until getVipS receives data with a card list; the tile clicks index into it.
     */
    List<VipCardBean.CardDTO> mCardList; //可开通套餐列表

    /**
     * The plan the pay button charges for; getVipS defaults it to the first plan.
     */
    VipCardBean.CardDTO cardDTO;  //当前选中的套餐

    @Override
    public void getVipS(VipCardBean data) {
        // A null response changes nothing and leaves earlier plans and rules in place.
        if (data == null) return;
        mCardList = data.getCard();
        // Example: two plans fill and show tiles 0 and 1, select plan 0, and leave tile 2 as it
        // was.
        if (mCardList != null && mCardList.size() > 0) {
            cardDTO = mCardList.get(0);
            ll_0.setVisibility(View.VISIBLE);
            mTvName0.setText(mCardList.get(0).getName());
            mTvMoney0.setText(mCardList.get(0).getMoney());
            if (mCardList.size() > 1) {
                ll_1.setVisibility(View.VISIBLE);
                mTvName1.setText(mCardList.get(1).getName());
                mTvMoney1.setText(mCardList.get(1).getMoney());
            }
            if (mCardList.size() > 2) {
                ll_2.setVisibility(View.VISIBLE);
                mTvName2.setText(mCardList.get(2).getName());
                mTvMoney2.setText(mCardList.get(2).getMoney());
            }
        }
        // The rules are set, rendered from HTML markup, even when the card list is null or empty.
        mTvRule.setText(Html.fromHtml(data.getMembershipRules()));
    }

    @Override
    public void getVipF(String msg) {
        ToastUtils.showCenterToast(msg);
    }

    @Override
    public void getVipInfoS(VipInfoBean bean) {
        vipInfoBean = bean;
        // Any is_vip other than 1 leaves the expiry line untouched.
        if (vipInfoBean.getIs_vip() == 1) {
            mTvTime.setText(String.format("您的会员%s将到期", vipInfoBean.getVip_time()));
            mTvTime.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void getVipInfoF(String msg) {
        ToastUtils.showCenterToast(msg);
    }

    @Override
    public void getPayHistoryS(List<PayRecordBean> data) {
        // Keeps the field pointing at the list the adapter now shows.
        mRecordBeanList = data;
        mAdapter.setNewData(mRecordBeanList);
    }

    /**
     * A failed history fetch is ignored, and the list keeps its previous records.
     */
    @Override
    public void getPayHistoryF(String msg) {

    }
}
