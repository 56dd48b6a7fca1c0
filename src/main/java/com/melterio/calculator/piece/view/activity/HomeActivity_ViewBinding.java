package com.melterio.calculator.piece.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melterio.calculator.piece.R;
import com.melterio.calculator.piece.view.widgets.SearchEditView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  private View tvRegisterView;

  private View ivUserView;

  private View ivToTopView;

  private View ivMsgView;

  private View tvNewOfferView;

  private View tvNewPieceView;

  private View tvSearchPieceView;

  private View tvAddPieceView;

  public HomeActivity_ViewBinding(HomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HomeActivity_ViewBinding(final HomeActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.ll_toolbar, "field 'toolbar'", LinearLayout.class);
    target.searchEditView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'searchEditView'", SearchEditView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mBanner = Utils.findRequiredViewAsType(source, R.id.home_banner, "field 'mBanner'", Banner.class);
    target.mLlNewTask = Utils.findRequiredViewAsType(source, R.id.ll_new_task, "field 'mLlNewTask'", LinearLayout.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mTvName'", TextView.class);
    target.mTvUnRead = Utils.findRequiredViewAsType(source, R.id.tv_msg_num, "field 'mTvUnRead'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_register, "field 'mTvRegister' and method 'onClick'");
    target.mTvRegister = Utils.castView(view, R.id.tv_register, "field 'mTvRegister'", TextView.class);
    tvRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_user, "field 'mIvUser' and method 'onClick'");
    target.mIvUser = Utils.castView(view, R.id.iv_user, "field 'mIvUser'", ImageView.class);
    ivUserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_to_top, "field 'ivTop' and method 'onClick'");
    target.ivTop = Utils.castView(view, R.id.iv_to_top, "field 'ivTop'", ImageView.class);
    ivToTopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_msg, "method 'onClick'");
    ivMsgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_new_offer, "method 'onClick'");
    tvNewOfferView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_new_piece, "method 'onClick'");
    tvNewPieceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_search_piece, "method 'onClick'");
    tvSearchPieceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_add_piece, "method 'onClick'");
    tvAddPieceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.searchEditView = null;
    target.refreshLayout = null;
    target.scrollView = null;
    target.mRecyclerView = null;
    target.mBanner = null;
    target.mLlNewTask = null;
    target.mTvName = null;
    target.mTvUnRead = null;
    target.mTvRegister = null;
    target.mIvUser = null;
    target.ivTop = null;

    tvRegisterView.setOnClickListener(null);
    tvRegisterView = null;
    ivUserView.setOnClickListener(null);
    ivUserView = null;
    ivToTopView.setOnClickListener(null);
    ivToTopView = null;
    ivMsgView.setOnClickListener(null);
    ivMsgView = null;
    tvNewOfferView.setOnClickListener(null);
    tvNewOfferView = null;
    tvNewPieceView.setOnClickListener(null);
    tvNewPieceView = null;
    tvSearchPieceView.setOnClickListener(null);
    tvSearchPieceView = null;
    tvAddPieceView.setOnClickListener(null);
    tvAddPieceView = null;
  }
}
