/*
 * Shows the signed-in account's details and settings entries, and hosts a piece list fragment and
 * an offer list fragment in the same container. Tab switches, search input and load-more requests
 * are not sent to the fragments directly. They are posted on the EventBus as MessageEvents, and
 * the activity itself reacts to the tab event in onMessage. Account details are redrawn from
 * ConfigStorage on every onResume. The presenters answer through the IUserView callbacks
 * isOpenPay, clearUserSuccess and clearUserFail.
 */
package com.melterio.calculator.piece.view.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melterio.calculator.piece.R;
import com.melterio.calculator.piece.dto.LoginBean;
import com.melterio.calculator.piece.dto.MessageEvent;
import com.melterio.calculator.piece.dto.MessageType;
import com.melterio.calculator.piece.network.ConfigStorage;
import com.melterio.calculator.piece.network.Constants;
import com.melterio.calculator.piece.network.utils.StoreUtils;
import com.melterio.calculator.piece.network.utils.ToastUtils;
import com.melterio.calculator.piece.presenter.UpdatePresenter;
import com.melterio.calculator.piece.presenter.UserPresenter;
import com.melterio.calculator.piece.view.base.BaseActivity;
import com.melterio.calculator.piece.view.fragment.OfferFragment;
import com.melterio.calculator.piece.view.fragment.PieceFragment;
import com.melterio.calculator.piece.view.iview.IUserView;
import com.melterio.calculator.piece.view.widgets.SearchEditView;
import com.melterio.calculator.piece.view.widgets.TitleNavBar;
import com.melterio.calculator.piece.view.widgets.dialog.CommonDialog;
import com.melterio.calculator.piece.view.widgets.dialog.DialogHelper;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 个人中心：账号信息、设置入口，以及我的件套 / 我的报价两个列表
 */
public class UserCenterActivity extends BaseActivity implements IUserView, View.OnClickListener {

    private TitleNavBar mTitleBar;
    private TextView mTvName;
    private TextView mTvPhone;
    private TextView mTvVipTime;
    private TextView mTvMember;
    private TextView mTvTabPiece;
    private TextView mTvTabOffer;
    private SearchEditView searchEditView;
    private SmartRefreshLayout refreshLayout;

    /**
     * Both are created once in initView and stay added to the container. Switching only shows one
     * and hides the other, so each list keeps its state.
     */
    private PieceFragment pieceFragment;
    private OfferFragment offerFragment;
    private int mTab = 0;//0--件套，1--报价

    private UserPresenter userPresenter;
    private UpdatePresenter updatePresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_center;
    }

    @Override
    protected void initPresenter() {
        // Both presenters report back to this activity.
        userPresenter = new UserPresenter(this);
        updatePresenter = new UpdatePresenter(this);
    }

    @Override
    public void initView() {
        mTitleBar = findViewById(R.id.titleBar);
        mTvName = findViewById(R.id.tv_name);
        mTvPhone = findViewById(R.id.tv_phone);
        mTvVipTime = findViewById(R.id.tv_vip_time);
        mTvMember = findViewById(R.id.tv_member);
        mTvTabPiece = findViewById(R.id.tv_tab_piece);
        mTvTabOffer = findViewById(R.id.tv_tab_offer);
        searchEditView = findViewById(R.id.searchView);
        refreshLayout = findViewById(R.id.refreshLayout);

        mTitleBar.setLeftListener(v -> finish());
        mTitleBar.setTitle("个人中心");

        // Every id here must exist in the layout; a null from findViewById would throw when the
        // listener is set.
        int[] ids = {R.id.tv_member, R.id.tv_change_phone, R.id.tv_change_psd, R.id.tv_check_update,
                R.id.tv_xieyi1, R.id.tv_xieyi2, R.id.tv_logout, R.id.tv_clear_user,
                R.id.tv_tab_piece, R.id.tv_tab_offer};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }

        //搜索，两个列表都按关键词过滤
        searchEditView.setOnSearchClickListener(new SearchEditView.OnSearchClickListener() {
            @Override
            public void onSearchClick(String key) {
                // Posted on the bus; the subscriber that handles searching receives the key, and
                // the activity filters nothing itself.
                EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_SEARCH_CLICKED, key));
            }

            @Override
            public void onClear() {
                EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_SEARCH_CANCEL));
            }
        });

        //加载更多：件套 16，报价 8
        refreshLayout.setEnableRefresh(false);
        // Pull-to-refresh stays off; only load-more at the end of the list is used.
        refreshLayout.setOnLoadMoreListener(layout -> {
            // mTab picks the event, so only the list that is showing is asked for more.
            EventBus.getDefault().post(new MessageEvent(mTab == 0 ? MessageType.TYPE_ON_PIECE_LOADMORE : MessageType.TYPE_ON_OFFER_LOADMORE));
            // The footer is closed after 1.5s on a timer, regardless of when or whether the list
            // finishes loading.
            new Handler().postDelayed(layout::finishLoadMore, 1500);
        });

        pieceFragment = new PieceFragment();
        offerFragment = new OfferFragment();
        // Both fragments are added in one transaction with the offer list hidden, so only the
        // piece list is visible on first draw.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_content, pieceFragment)
                .add(R.id.fl_content, offerFragment)
                .hide(offerFragment)
                .commit();
        // Sets mTab and the tab text colours. The show/hide transaction it commits is queued after
        // the add above.
        showTab(0);
    }

    @Override
    public void initData() {
        // The answer arrives in isOpenPay and decides whether the member entry is shown.
        userPresenter.isOpenPay();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //账号信息
        LoginBean user = ConfigStorage.getInstance().getUserBean();
        if (user != null && user.getUserinfo() != null) {
            mTvName.setText(user.getUserinfo().getNickname());
            mTvPhone.setText(user.getUserinfo().getMobile());
            // Only is_vip 1 shows the expiry line; any other value hides it.
            if (user.getUserinfo().getIs_vip() == 1) {
                mTvVipTime.setVisibility(View.VISIBLE);
                mTvVipTime.setText(String.format("会员到期时间：%s", user.getUserinfo().getVip_time()));
            } else {
                mTvVipTime.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_member://会员中心
                startActivity(new Intent(this, MemberActivity.class));
                break;
            case R.id.tv_change_phone://更换手机
                startActivity(new Intent(this, ChangePhoneActivity.class));
                break;
            case R.id.tv_change_psd://修改密码
                Intent psd = new Intent(this, BindPhoneActivity.class);
                // BindPhoneActivity is opened with type 2 for the password change this entry
                // offers.
                psd.putExtra("type", 2);
                startActivity(psd);
                break;
            case R.id.tv_check_update://检查更新
                updatePresenter.checkVersion(true);
                break;
            case R.id.tv_xieyi1:
                // 隐私政策
                Intent privacyIntent = new Intent(this, WebViewActivity.class);
                privacyIntent.putExtra("title", "隐私政策");
                privacyIntent.putExtra("url", Constants.WEB_PAGE_PROTOCOL_1);
                startActivity(privacyIntent);
                break;
            case R.id.tv_xieyi2:
                //用户协议
                Intent agreementIntent = new Intent(this, WebViewActivity.class);
                agreementIntent.putExtra("title", "用户协议");
                agreementIntent.putExtra("url", Constants.WEB_PAGE_PROTOCOL_2);
                startActivity(agreementIntent);
                break;
            case R.id.tv_logout://退出登录
                new CommonDialog.Builder(this)
                        .setTitle("提示")
                        .setDesc("确定退出登录吗？")
                        .setButton("取消", "确定")
                        .setOnClickListener((dialog, confirm) -> {
                            dialog.dismiss();
                            if (confirm) {
                                // The presenter logout runs first, then the login screen opens,
                                // then this screen closes, so going back from login does not
                                // return here.
                                userPresenter.logout();
                                startActivity(new Intent(this, LoginActivity.class));
                                finish();
                            }
                        }).show();
                break;
            case R.id.tv_clear_user://注销账号
                new CommonDialog.Builder(this)
                        .setTitle("提示")
                        .setDesc("注销后账号及数据将被删除，确定注销吗？")
                        .setButton("取消", "注销")
                        .setOnClickListener((dialog, confirm) -> {
                            dialog.dismiss();
                            if (confirm) {
                                // The result comes back through clearUserSuccess or clearUserFail.
                                DialogHelper.showLoadingDialog();
                                userPresenter.clearUser();
                            }
                        }).show();
                break;
            case R.id.tv_tab_piece:
                // Tab clicks go through the bus like other tab events, so onMessage is the one
                // place that switches tabs; the position carries the tab index.
                EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_TAB_SELECTED, 0));
                break;
            case R.id.tv_tab_offer:
                EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_TAB_SELECTED, 1));
                break;
        }
    }

    /**
     * 切换列表 0--件套，1--报价
     */
    private void showTab(int tab) {
        // mTab is updated first, because the load-more listener reads it to pick which list to
        // ask.
        mTab = tab;
        Fragment show = tab == 0 ? pieceFragment : offerFragment;
        Fragment hide = tab == 0 ? offerFragment : pieceFragment;
        // 列表在后台加载完成时也会发 21，此时界面可能已保存状态
        getSupportFragmentManager().beginTransaction().show(show).hide(hide).commitAllowingStateLoss();
        // Each label is blue when its tab is selected and grey otherwise. A tab value other than 0
        // or 1 shows the offer list but leaves both labels grey.
        mTvTabPiece.setTextColor(getResources().getColor(tab == 0 ? R.color.color_blue : R.color.color_333));
        mTvTabOffer.setTextColor(getResources().getColor(tab == 1 ? R.color.color_blue : R.color.color_333));
    }

    @Subscribe
    @Override
    public void onMessage(MessageEvent messageEvent) {
        // super is called first so the base activity still handles the messages it knows.
        super.onMessage(messageEvent);
        if (messageEvent.getType() == MessageType.TYPE_ON_TAB_SELECTED) {//tab切换
            // getPosition holds the tab index posted with the event, 0 or 1 from this screen.
            showTab(messageEvent.getPosition());
        }
    }

    @Override
    public void isOpenPay(String data) {
        // Any value but "1", including null, hides the member entry.
        mTvMember.setVisibility("1".equals(data) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void clearUserSuccess() {
        ToastUtils.showCenterToast("账号已注销");
        // Stored account data is cleared before the login screen opens, so that screen starts with
        // no saved user.
        StoreUtils.clear();
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @Override
    public void clearUserFail(String message) {
        // Only a toast is shown; the user stays on this screen.
        ToastUtils.showCenterToast(message);
    }
}
