/*
 * Shows a list of messages from IMsgListPresenter and opens a tapped message in WebViewActivity
 * once its details arrive. initView wires the list and refresh layout and requests the list.
 * getMsgSuccess and getMsgFail then fill the adapter or roll back the page counter. A row tap
 * records checkPosition and asks for details, and getMsgInfoSuccess uses that position to mark the
 * row as read. mPage and checkPosition are the state shared between the click and load handlers
 * and the presenter callbacks.
 */
package com.melterio.calculator.piece.view.activity;

import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.melterio.calculator.piece.R;
import com.melterio.calculator.piece.adapter.MsgListAdapter;
import com.melterio.calculator.piece.dto.MsgBean;
import com.melterio.calculator.piece.network.utils.ToastUtils;
import com.melterio.calculator.piece.presenter.IMsgListPresenter;
import com.melterio.calculator.piece.view.base.BaseActivity;
import com.melterio.calculator.piece.view.iview.IMsgListView;
import com.melterio.calculator.piece.view.widgets.TitleNavBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表
 */
public class MsgListActivity extends BaseActivity implements OnRefreshLoadMoreListener, IMsgListView {

    @BindView(R.id.titleBar)
    TitleNavBar mTitleBar;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.mSmartRefreshLayout)
    SmartRefreshLayout mSmartRefreshLayout;

    /**
     * Page 1 means a result replaces the adapter's data, and any higher page appends to it.
     * onLoadMore raises the value, and an empty or failed result lowers it again.
     */
    private int mPage = 1;
    private MsgListAdapter mAdapter;
    private IMsgListPresenter mPresenter;
    /**
     * Stays -1 until a row is tapped. It is set at tap time but read only later, when
     * getMsgInfoSuccess runs.
     */
    private int checkPosition = -1;//选中的消息下标

    @Override
    public void initView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(this);
        // initPresenter is empty, so the presenter is built here, before the click listener and
        // loadData need it.
        mPresenter = new IMsgListPresenter(this);
        mAdapter = new MsgListAdapter(this, new ArrayList<>());
        mRecyclerView.setAdapter(mAdapter);
        // A tap only requests details by item id and remembers the row. The read mark waits for
        // the detail result.
        mAdapter.setOnItemClickListener(position -> {
            mPresenter.getMsgInfo(mAdapter.getItem(position).getId());
            checkPosition = position;
        });
        loadData();
        // Both gestures are switched off after the first request, so onRefresh and onLoadMore run
        // only if they are enabled again.
        mSmartRefreshLayout.setEnableRefresh(false);
        mSmartRefreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void initData() {
        mTitleBar.setLeftListener(v -> finish());
        mTitleBar.setTitle("消息通知");
    }

    private void loadData() {
        mPresenter.getMsgList();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_msg_list;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Example: moving from page 1 to 2 with an empty answer brings mPage back to 1 in
        // getMsgSuccess.
        mPage++;
        loadData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        mPage = 1;
        loadData();
    }

    @Override
    public void getMsgSuccess(List<MsgBean> data) {
        // The views become null after unbind, so a late callback must not touch the layout.
        if (mSmartRefreshLayout != null) {
            mSmartRefreshLayout.finishRefresh();
            mSmartRefreshLayout.finishLoadMore();
        }
        // On an empty page the adapter is left alone and the rows already shown stay.
        if (data == null || data.size() <= 0) {
            if (mPage > 1) {
                mPage--;
            }
        } else {
            if (mPage == 1) {
                mAdapter.setNewData(data);
            } else {
                mAdapter.addData(data);
            }
        }
    }

    @Override
    public void getMsgFail(String msg) {
        if (mSmartRefreshLayout != null) {
            mSmartRefreshLayout.finishRefresh();
            mSmartRefreshLayout.finishLoadMore();
        }
        // Undoes the load-more increment so the same page is asked for next time.
        if (mPage > 1) {
            mPage--;
        }
        ToastUtils.showCenterToast(msg);
    }

    @Override
    public void getMsgInfoSuccess(MsgBean data) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("title",data.getTitle());
        intent.putExtra("url",data.getUrl());
        startActivity(intent);
        // Marks the row only if the remembered position is still inside the current data. For
        // example, position 5 is skipped when the list holds 3 rows.
        if (mAdapter.getData().size()>checkPosition){
            // The read flag is changed locally and only that row is redrawn, with no reload of the
            // list.
            mAdapter.getItem(checkPosition).setIs_read(1);
            mAdapter.notifyItemChanged(checkPosition);
        }
    }

    @Override
    public void getMsgInfoFail(String msg) {
        ToastUtils.showCenterToast(msg);
    }
}
