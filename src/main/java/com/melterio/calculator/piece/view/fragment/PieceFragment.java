/*
 * Shows a paged, searchable list of pieces and reacts to EventBus messages that search, refresh,
 * page, edit, delete or highlight entries. Requests go through PiecePresenter, which answers in
 * getPieceListSuccess or getPieceListFail. The fields mPage, mKeyword, isSearch, isNewCreate and
 * blinkPosition carry state from a request to its callback, so each handler sets them before
 * calling loadData. Page 1 replaces the adapter data and later pages append; a tapped row opens
 * PieceDetailActivity.
 */
package com.melterio.calculator.piece.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.melterio.calculator.piece.R;
import com.melterio.calculator.piece.adapter.PieceListAdapter;
import com.melterio.calculator.piece.dto.LoginBean;
import com.melterio.calculator.piece.dto.MessageEvent;
import com.melterio.calculator.piece.dto.MessageType;
import com.melterio.calculator.piece.dto.PieceBean;
import com.melterio.calculator.piece.network.ConfigStorage;
import com.melterio.calculator.piece.network.utils.ToastUtils;
import com.melterio.calculator.piece.presenter.PiecePresenter;
import com.melterio.calculator.piece.view.activity.task.PieceDetailActivity;
import com.melterio.calculator.piece.view.base.BaseFragment;
import com.melterio.calculator.piece.view.iview.IPieceView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PieceFragment extends BaseFragment implements IPieceView {

    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.iv_to_top)
    ImageView ivTop;

    private PiecePresenter mPresenter;
    private PieceListAdapter mAdapter;

    /**
     * Page sent with the next request; raised by load-more events and stepped back when that page
     * fails or is empty, so it is requested again.
     */
    private int mPage = 1;
    /**
     * Keyword passed to the presenter; null when no search is active.
     */
    private String mKeyword;
    private boolean isSearch = false;
    /**
     * Set by a "new_create" refresh and cleared once that page-1 result is shown, so the tab
     * switch and blink run once.
     */
    private boolean isNewCreate = false;
    private int blinkPosition = 0;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData must run first because the listeners use mAdapter, which it creates.
        initData();
        initListener();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mPresenter = new PiecePresenter(this);
        mAdapter = new PieceListAdapter(getActivity(), new ArrayList());
        mAdapter.bindToRecyclerView(mRecyclerView);
        View view = View.inflate(getContext(), R.layout.layout_empty, null);
        mAdapter.setEmptyView(view);
        // First request: page 1, no keyword.
        loadData();
    }

    /**
     * Running sum of -dy, negative after scrolling down. Example: dy 120 then 150 gives -270, so
     * the to-top image shows; scrolling up by 30 gives -240 and hides it.
     */
    private int y = 0;    //滚动的距离

    /**
     * 初始化监听
     */
    private void initListener() {
        //滚动监听
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                y -= dy;
                ivTop.setVisibility(y > -250 ? View.GONE : View.VISIBLE);
            }
        });
        //item点击监听
        mAdapter.setOnItemClickListener((view, position) -> {
            Intent intent = new Intent(getActivity(), PieceDetailActivity.class);
            // The bean and its adapter position go to PieceDetailActivity as extras.
            intent.putExtra("pieceBean", mAdapter.getItem(position));
            intent.putExtra("position", position);
            startActivity(intent);
        });
    }

    private void loadData() {
        // Uses the mPage and mKeyword last set by the caller; the answer arrives later in one of
        // the two callbacks below.
        mPresenter.getPieceList(mPage, mKeyword);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragemnt_piece;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only delegates to BaseFragment.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void getPieceListSuccess(List<PieceBean> data) {
        // A null list is applied to page 1 only while a search is active; otherwise a null result
        // just steps back a load-more page.
        if (data != null || isSearch){
            // Page 1 replaces the whole list, covering first load, search, search cancel and
            // refresh.
            if (mPage == 1){
                mAdapter.setNewData(data);
                // After a new-create refresh: select tab 0, scroll to the top, then blink the
                // saved row 500 ms later, once the new data is in the adapter.
                if (isNewCreate){
                    EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_TAB_SELECTED, 0));
                    EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_SCROLL_TOP));
                    new Handler().postDelayed(() -> mAdapter.blink(blinkPosition), 500);
                    isNewCreate = false;
                }
            }else {
                //加载更多的情况
                if (data == null || data.isEmpty()){
                    //当次数据为空，恢复页数
                    mPage--;
                } else {
                    //数据正常加载
                    mAdapter.addData(data);
                }
            }
            //判断用户是否为有订单
            LoginBean loginBean = ConfigStorage.getInstance().getUserBean();
            // Any applied result sets has_order to 1 on the stored user and visitor beans; each is
            // saved only when its flag was still 0.
            if (loginBean != null && loginBean.getUserinfo() != null) {
                if (loginBean.getUserinfo().getHas_order() == 0) {
                    loginBean.getUserinfo().setHas_order(1);
                    ConfigStorage.getInstance().saveUserBean(loginBean);
                }
            }
            //游客状态时进行标志
            LoginBean visitorBean = ConfigStorage.getInstance().getVisitorBean();
            if (visitorBean != null && visitorBean.getUserinfo() != null) {
                if (visitorBean.getUserinfo().getHas_order() == 0) {
                    visitorBean.getUserinfo().setHas_order(1);
                    ConfigStorage.getInstance().saveVisitorBean(visitorBean);
                }
            }
        } else if (mPage > 1){
            //恢复页数
            mPage--;
        }
    }

    @Override
    public void getPieceListFail(String msg) {
        //加载失败，恢复页数
        if (mPage > 1){
            mPage--;
        }
        ToastUtils.showCenterToast(msg);
    }

    @Override
    public void addPieceSuccess() {

    }

    @Override
    public void addPieceFail(String msg) {

    }

    @Override
    public void delPieceSuccess() {

    }

    @Override
    public void delPieceFail(String msg) {

    }

    @Override
    public void formatPieceSuccess(List<List<String>> resultList) {

    }

    @Override
    public void formatPieceFail(String msg) {

    }

    @OnClick(R.id.iv_to_top)
    void onTopClick() {
        mRecyclerView.smoothScrollToPosition(0);
        ivTop.setVisibility(View.GONE);
        // Posting TYPE_ON_SCROLL_TOP lets other subscribers, such as OfferFragment's handler,
        // scroll to the top too.
        EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_SCROLL_TOP));
    }

    @Subscribe
    @Override
    public void onMessage(MessageEvent event) {
        super.onMessage(event);
        switch (event.getType()) {
            case MessageType.TYPE_ON_SEARCH_CANCEL:
                // Cancelling when no search is active returns without reloading.
                if (!isSearch) {
                    return;
                }
                isSearch = false;
                mKeyword = null;
                mPage = 1;
                loadData();
                break;
            case MessageType.TYPE_ON_SEARCH_CLICKED:
                //搜索调用
                mKeyword = event.getMsg();
                // isSearch is set before the request so that a null result still replaces the
                // list.
                mPage = 1;
                isSearch = true;
                loadData();
                break;
            case MessageType.TYPE_ON_SCROLL_TOP:
                mRecyclerView.smoothScrollToPosition(0);
                ivTop.setVisibility(View.GONE);
                break;
            case MessageType.TYPE_ON_PIECE_LOADMORE:
                // Raised before the request; the callbacks undo it if the page fails or is empty.
                mPage++;
                loadData();
                break;
            case MessageType.TYPE_ON_PIECE_REFRESH:
                // Only "new_create" triggers the tab switch and blink; mKeyword is kept, so a
                // refresh during a search reloads the filtered list.
                isNewCreate = "new_create".equals(event.getMsg());
                blinkPosition = event.getPosition();
                mPage = 1;
                loadData();
                break;
            case MessageType.TYPE_ON_PIECE_BLINK:
                mAdapter.blink(event.getPosition());
                break;
            case MessageType.TYPE_ON_PIECE_DEL:
                // Removes the row locally without reloading; the position must be valid for the
                // current data.
                mAdapter.remove(event.getPosition());
                break;
            case MessageType.TYPE_ON_PIECE_EDIT:
                blinkPosition = event.getPosition();
                // The edited piece arrives as JSON and replaces the entry in place; only that row
                // is rebound and it blinks 300 ms later. The position must lie within the current
                // list, or List.set throws IndexOutOfBoundsException.
                PieceBean pieceBean = JSON.parseObject(event.getMsg(), PieceBean.class);
                mAdapter.getData().set(blinkPosition, pieceBean);
                mAdapter.notifyItemChanged(blinkPosition);
                new Handler().postDelayed(() -> mAdapter.blink(blinkPosition), 300);
                break;
        }
    }
}
