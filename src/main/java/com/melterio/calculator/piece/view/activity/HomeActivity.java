package com.melterio.calculator.piece.view.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.melterio.calculator.piece.MyApplication;
import com.melterio.calculator.piece.R;
import com.melterio.calculator.piece.adapter.PieceListAdapter;
import com.melterio.calculator.piece.dto.BannerBean;
import com.melterio.calculator.piece.dto.CommonBean;
import com.melterio.calculator.piece.dto.LoginBean;
import com.melterio.calculator.piece.dto.MessageEvent;
import com.melterio.calculator.piece.dto.MessageType;
import com.melterio.calculator.piece.dto.MsgCountBean;
import com.melterio.calculator.piece.dto.PieceBean;
import com.melterio.calculator.piece.network.ConfigStorage;
import com.melterio.calculator.piece.network.NetworkMaster;
import com.melterio.calculator.piece.network.callback.ServiceCallback;
import com.melterio.calculator.piece.network.networkframe.bean.BaseResp;
import com.melterio.calculator.piece.network.networkframe.net.HttpsUtil;
import com.melterio.calculator.piece.network.networkframe.net.exception.ApiException;
import com.melterio.calculator.piece.network.utils.ToastUtils;
import com.melterio.calculator.piece.presenter.BannerPresenter;
import com.melterio.calculator.piece.presenter.MessagePresenter;
import com.melterio.calculator.piece.presenter.PiecePresenter;
import com.melterio.calculator.piece.presenter.UpdatePresenter;
import com.melterio.calculator.piece.presenter.VIPPresenter;
import com.melterio.calculator.piece.utils.GlideImageLoader;
import com.melterio.calculator.piece.utils.StatusBarUtil;
import com.melterio.calculator.piece.view.activity.task.NewOfferOneActivity;
import com.melterio.calculator.piece.view.activity.task.NewPieceOneActivity;
import com.melterio.calculator.piece.view.activity.task.PieceDetailActivity;
import com.melterio.calculator.piece.view.activity.task.SearchPieceActivity;
import com.melterio.calculator.piece.view.base.BaseActivity;
import com.melterio.calculator.piece.view.iview.IBannerView;
import com.melterio.calculator.piece.view.iview.IMessageView;
import com.melterio.calculator.piece.view.iview.IPieceView;
import com.melterio.calculator.piece.view.widgets.SearchEditView;
import com.melterio.calculator.piece.view.widgets.dialog.CommonDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HomeActivity extends BaseActivity implements IBannerView, IMessageView, IPieceView {
    private List<String> imgUrlList = new ArrayList<>();
    private int mPage = 1;
    private String mKeyword;
    private boolean isSearch = false;
    private boolean isNewCreate = false;
    private int blinkPosition = 0;
    private long firstTime = 0;
    private PieceListAdapter mAdapter;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.home_banner)
    Banner mBanner;
    @BindView(R.id.ll_new_task)
    LinearLayout mLlNewTask;
    @BindView(R.id.tv_user_name)
    TextView mTvName;
    @BindView(R.id.tv_msg_num)
    TextView mTvUnRead;
    @BindView(R.id.tv_register)
    TextView mTvRegister;
    @BindView(R.id.iv_user)
    ImageView mIvUser;
    @BindView(R.id.ll_toolbar)
    LinearLayout toolbar;
    @BindView(R.id.searchView)
    SearchEditView searchEditView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.iv_to_top)
    ImageView ivTop;
    @BindView(R.id.scrollView)
    NestedScrollView scrollView;

    private BannerPresenter bannerPresenter;
    private MessagePresenter messagePresenter;
    private PiecePresenter mPresenter;
    private UpdatePresenter updatePresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_START_HOME_ACTIVITY,null));
        StatusBarUtil.immersive(this);
    }

    @Override
    public void initView() {
        // 为NestedScrollView设置滑动监听器
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            Log.d("onScrollChange","scrollY= " +scrollY+"  oldScrollX = "+oldScrollX);
            ivTop.setVisibility(scrollY < 300 ? View.GONE : View.VISIBLE);
        });
        //搜索点击
        searchEditView.setOnSearchClickListener(new SearchEditView.OnSearchClickListener() {
            @Override
            public void onSearchClick(String search) {
                mKeyword = search;
                mPage =1;
                isSearch = true;
                mPresenter.getPieceList(mPage,mKeyword);
            }

            @Override
            public void onClear() {
                if (!isSearch)return;
                isSearch =false;
                mKeyword =null;
                mPage =1;
                mPresenter.getPieceList(mPage,mKeyword);
            }
        });
        //刷新加载
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                mPage++;
                mPresenter.getPieceList(mPage,mKeyword);
                new Handler().postDelayed(refreshLayout::finishLoadMore  , 1500);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                bannerPresenter.getBanner();
                messagePresenter.getUnRead();
                mPage = 1;
                mPresenter.getPieceList(mPage,mKeyword);
                new Handler().postDelayed(refreshLayout::finishRefresh, 1500);
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mPresenter = new PiecePresenter(this);
        mAdapter = new PieceListAdapter(this, new ArrayList<>());
        mAdapter.bindToRecyclerView(mRecyclerView);

        //设置空布局
        mAdapter.setEmptyView(View.inflate(this, R.layout.layout_empty, null));

        mAdapter.setOnItemClickListener((view, position) -> {
            Intent intent = new Intent(HomeActivity.this, PieceDetailActivity.class);
            intent.putExtra("pieceBean", mAdapter.getItem(position));
            intent.putExtra("position", position);
            startActivity(intent);
        });
    }


    @Override
    public void initData() {
        bannerPresenter.getBanner();
        updatePresenter.checkVersion(false);
        mPresenter.getPieceList(mPage,mKeyword);
    }

    @Override
    public void getBannerSuccess(List<BannerBean> bannerList) {
        imgUrlList.clear();
        if (bannerList == null || bannerList.size() == 0) {
            mBanner.setVisibility(View.GONE);
        } else {
            for (BannerBean bannerBean : bannerList) {
                imgUrlList.add(bannerBean.getImgurl());
            }
            mBanner.setVisibility(View.VISIBLE);
            mBanner.isAutoPlay(true).setImageLoader(new GlideImageLoader()).setOnBannerListener(position -> {
                bannerPresenter.bannerRead(bannerList.get(position).getId());
                if (TextUtils.isEmpty(bannerList.get(position).getUrl()))
                    return;
                Intent intent = new Intent(HomeActivity.this, WebViewActivity.class);
                intent.putExtra("title", bannerList.get(position).getTitle());
                intent.putExtra("url", bannerList.get(position).getUrl());
                intent.putExtra("shareTiTle", bannerList.get(position).getTitle());
                intent.putExtra("isShowShare", true);
                startActivity(intent);
            }).setImages(imgUrlList).start();
        }
    }

    @Override
    public void getBannerFail(String error) {
        mBanner.setVisibility(View.GONE);
    }

    @Override
    protected void initPresenter() {
        bannerPresenter = new BannerPresenter(this);
        messagePresenter = new MessagePresenter(this);
        updatePresenter = new UpdatePresenter(this);
    }


    @OnClick({R.id.tv_add_piece, R.id.tv_new_piece, R.id.tv_search_piece, R.id.tv_new_offer, R.id.tv_register, R.id.iv_user, R.id.iv_msg,R.id.iv_to_top})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_add_piece://发布
                if (!ConfigStorage.getInstance().isRegister()){  //未登录
                    new CommonDialog.Builder(this)
                            .setTitle("提示")
                            .setDesc("登录后可创建任务")
                            .setButton("取消登录","去登录")
                            .setOnClickListener(new CommonDialog.OnClickListener() {
                                @Override
                                public void onConfirm(Dialog dialog, boolean confirm) {
                                    dialog.dismiss();
                                    if (confirm){
                                        Intent intent  = new Intent(HomeActivity.this,LoginActivity.class);
                                        intent.putExtra("isFormVisitor",true);
                                        startActivity(intent);
                                    }
                                }
                            }).show();
                    return;
                }
                NetworkMaster.getInstance().getCommonService().canAddOrder(HttpsUtil.getCommonPostRequest(), new ServiceCallback<BaseResp<CommonBean>>() {
                    @Override
                    public void onSuccess(BaseResp<CommonBean> resp) {
                        if (resp.getCode() == 1 && resp.getData().can == 1) {
                            startActivity(new Intent(HomeActivity.this, NewPieceOneActivity.class));
                            MobclickAgent.onEvent(HomeActivity.this, "piece_create");
                        } else {
                            if (resp.getMsg().contains("VIP")) {
                                showUpDateDialog(resp.getMsg());
                            } else
                                ToastUtils.showCenterToast(resp.getMsg());
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        ToastUtils.showCenterToast(e.errorInfo.error);
                    }
                });
                break;
            case R.id.tv_new_piece://新增拼单
                startActivity(new Intent(HomeActivity.this, NewPieceOneActivity.class));
                mLlNewTask.setVisibility(View.GONE);
                MobclickAgent.onEvent(this, "piece_create");
                break;
            case R.id.tv_search_piece://搜索拼单
                startActivity(new Intent(this, SearchPieceActivity.class));
                break;
            case R.id.tv_new_offer: //新建报价
                startActivity(new Intent(HomeActivity.this, NewOfferOneActivity.class));
                mLlNewTask.setVisibility(View.GONE);
                MobclickAgent.onEvent(this, "offer_create");
                break;
            case R.id.tv_register: //注册
                Intent intent = new Intent(this, RegisterActivity.class);
                intent.putExtra("isFormVisitor", true);
                startActivity(intent);
                break;
            case R.id.iv_user: //个人中心
                startActivity(new Intent(this, UserCenterActivity.class));
                break;
            case R.id.iv_msg: //消息
                startActivity(new Intent(this, MsgListActivity.class));
                break;
            case R.id.iv_to_top: //返回顶部
                refreshLayout.scrollTo(0,0);
                scrollView.smoothScrollTo(0,0);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        messagePresenter.getUnRead();
        mTvRegister.setVisibility(ConfigStorage.getInstance().isRegister() ? View.GONE : View.VISIBLE);
        mIvUser.setVisibility(ConfigStorage.getInstance().isRegister() ? View.VISIBLE : View.GONE);
        VIPPresenter.loadVipInfo();
    }

    @Override
    public void getUnRead(MsgCountBean msgCountBean) {
        if (msgCountBean != null && msgCountBean.getCount() > 0) {
            mTvUnRead.setText(String.valueOf(msgCountBean.getCount()));
            mTvUnRead.setVisibility(View.VISIBLE);
        } else {
            mTvUnRead.setVisibility(View.GONE);
        }
    }

    @Override
    public void getUnReadFail(String error) {
        mTvUnRead.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            long secondTime = System.currentTimeMillis();
            if (secondTime - firstTime > 2000) {
                ToastUtils.showToast(this,"再按一次退出应用");
                firstTime = System.currentTimeMillis();
            } else {
                MobclickAgent.onKillProcess(MyApplication.getApplication());
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe
    @Override
    public void onMessage(MessageEvent messageEvent) {
        super.onMessage(messageEvent);
        switch (messageEvent.getType()) {
            case MessageType.TYPE_ON_PIECE_REFRESH://重新加载任务列表
                isNewCreate =  "new_create".equals(messageEvent.getMsg());
                blinkPosition =  messageEvent.getPosition();
                mPage=1;
                mPresenter.getPieceList(1,mKeyword);
                break;
            case MessageType.TYPE_ON_LOGIN_SUCCESS://刷新
                refreshLayout.autoRefresh();
                break;
            case MessageType.TYPE_ON_PIECE_EDIT://替换单条任务并闪烁
                blinkPosition = messageEvent.getPosition();
                PieceBean pieceBean = JSON.parseObject(messageEvent.getMsg(),PieceBean.class);
                mAdapter.getData().set(blinkPosition,pieceBean);
                mAdapter.notifyItemChanged(blinkPosition);
                new Handler().postDelayed(() -> {
                    mAdapter.blink(blinkPosition);
                }, 300);
                break;
            case MessageType.TYPE_ON_PIECE_DEL://移除任务
                mAdapter.remove(messageEvent.getPosition());
                break;
            case MessageType.TYPE_ON_PIECE_BLINK://闪烁任务
                mAdapter.blink(messageEvent.getPosition());
                break;
        }
    }

    @Override
    public void getPieceListSuccess(List<PieceBean> list) {
        if (list == null && !isSearch){
            if (mPage>1)
                mPage--;
        }else {
            if (mPage == 1) {
                mAdapter.setNewData(list);
                if (isNewCreate){
                    refreshLayout.scrollTo(0,0);
                    scrollView.scrollTo(0,0);
                    new Handler().postDelayed(()->{
                        mAdapter.blink(blinkPosition);
                    },500);
                    isNewCreate = false;
                }
            } else {
                if (list == null || list.isEmpty())
                    mPage--;
                else
                    mAdapter.addData(list);
            }
            LoginBean loginBean = ConfigStorage.getInstance().getUserBean();
            if (loginBean != null && loginBean.getUserinfo() != null && loginBean.getUserinfo().getHas_order() == 0) {
                loginBean.getUserinfo().setHas_order(1);
                ConfigStorage.getInstance().saveUserBean(loginBean);
            }
            LoginBean visitorBean = ConfigStorage.getInstance().getVisitorBean();
            if (visitorBean != null && visitorBean.getUserinfo() != null && visitorBean.getUserinfo().getHas_order() == 0) {
                visitorBean.getUserinfo().setHas_order(1);
                ConfigStorage.getInstance().saveVisitorBean(visitorBean);
            }
        }

    }

    @Override
    public void getPieceListFail(String error) {
        if (mPage > 1) {
            mPage--;
        }
        ToastUtils.showCenterToast(error);
    }

    private void showUpDateDialog(String msg) {
        new CommonDialog.Builder(this)
                .setTitle("提示")
                .setDesc(msg)
                .setButton("取消","去升级")
                .setOnClickListener((dialog, confirm) -> {
                    dialog.dismiss();
                    if (confirm){
                       startActivity(new Intent(HomeActivity.this, MemberActivity.class));
                    }
                }).show();
    }

    @Override
    public void addPieceSuccess() {

    }

    @Override
    public void addPieceFail(String error) {

    }

    @Override
    public void delPieceSuccess() {

    }

    @Override
    public void delPieceFail(String error) {

    }

    @Override
    public void formatPieceSuccess(List<List<String>> list) {

    }

    @Override
    public void formatPieceFail(String error) {

    }
}
