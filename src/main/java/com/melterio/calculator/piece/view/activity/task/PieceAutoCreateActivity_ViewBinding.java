/*
 * Connects the PieceAutoCreateActivity layout to the activity's fields and sends its clicks to the
 * activity's single onClick handler. The constructor makes one pass over the view tree. It writes
 * each view found into a target field, and for click sources it attaches a listener that only
 * forwards the clicked view and keeps that view here. unbind() undoes the pass: it nulls every
 * field it set, then uses the kept references to detach every listener.
 */
package com.melterio.calculator.piece.view.activity.task;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melterio.calculator.piece.R;
import com.melterio.calculator.piece.view.widgets.TitleNavBar;
import com.melterio.calculator.piece.view.widgets.hrecyclerview.HRecyclerView;
import com.melterio.calculator.piece.view.widgets.hrecyclerview.HRecyclerView2;

/**
 * Binds the views of PieceAutoCreateActivity and sends clicks on five of them to target.onClick.
 * unbind() reverses every step and may run only once.
 */
public class PieceAutoCreateActivity_ViewBinding implements Unbinder {
  /**
   * Set once in the constructor and cleared first in unbind(); a null value is how unbind() knows
   * the binding was already released.
   */
  private PieceAutoCreateActivity target;

  /**
   * One reference per view that got a listener, held so unbind() can detach it; the names follow
   * the layout ids, including tv_lsat_step.
   */
  private View tvLsatStepView;
  private View tvNextStepView;
  private View ivWatchView;
  private View tvWatchImgView;

  private View tvPieceNameQuickView;

  public PieceAutoCreateActivity_ViewBinding(PieceAutoCreateActivity target) {
    // The decor view is the lookup root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required: a missing id or a view of the wrong class throws here, at bind time,
   * with the field or method named in the message.
   */
  public PieceAutoCreateActivity_ViewBinding(final PieceAutoCreateActivity target, View source) {
    // If a later lookup throws, the constructor never returns, and the activity fields assigned
    // before the failing line keep their views.
    this.target = target;

    View view;
    // findRequiredViewAsType does the lookup and the class check in one step; it serves views that
    // need only a field and no listener.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", HRecyclerView.class);
    target.mRecyclerView2 = Utils.findRequiredViewAsType(source, R.id.mRecyclerView_2, "field 'mRecyclerView2'", HRecyclerView2.class);
    target.mTvChooseDesc = Utils.findRequiredViewAsType(source, R.id.tv_choose_desc, "field 'mTvChooseDesc'", TextView.class);
    target.mTvEditDesc = Utils.findRequiredViewAsType(source, R.id.tv_edit_desc, "field 'mTvEditDesc'", TextView.class);
    // Views that need both a field and a listener are fetched as a plain View first and cast
    // separately, so the same object can be stored, typed and given a listener. The message names
    // both uses, so a missing id reports which field and which method depend on it.
    view = Utils.findRequiredView(source, R.id.tv_lsat_step, "field 'mTvLastStep' and method 'onClick'");
    target.mTvLastStep = Utils.castView(view, R.id.tv_lsat_step, "field 'mTvLastStep'", TextView.class);
    tvLsatStepView = view;
    // DebouncingOnClickListener drops repeat clicks that come in quick succession, so one tap
    // reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Calls through the captured final parameter, not this.target, so clearing the field in
        // unbind() does not reach it; only detaching the listener stops the forwarding.
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_next_step, "field 'mTvNextStep' and method 'onClick'");
    target.mTvNextStep = Utils.castView(view, R.id.tv_next_step, "field 'mTvNextStep'", TextView.class);
    tvNextStepView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mTvChoose = Utils.findRequiredViewAsType(source, R.id.tv_choose, "field 'mTvChoose'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_watch, "field 'mIvWatch' and method 'onClick'");
    target.mIvWatch = Utils.castView(view, R.id.iv_watch, "field 'mIvWatch'", ImageView.class);
    ivWatchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleBar'", TitleNavBar.class);
    target.mLayoutDesc = Utils.findRequiredViewAsType(source, R.id.layout_desc, "field 'mLayoutDesc'", LinearLayout.class);
    target.mLayoutRemark = Utils.findRequiredViewAsType(source, R.id.ll_remark, "field 'mLayoutRemark'", LinearLayout.class);
    // The id tv_remark is bound to an EditText field, so the layout view with that id must be an
    // EditText or a subclass, or binding throws.
    target.mEtRemark = Utils.findRequiredViewAsType(source, R.id.tv_remark, "field 'mEtRemark'", EditText.class);
    target.mTvTotal = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'mTvTotal'", TextView.class);
    target.mTvTotalWeight = Utils.findRequiredViewAsType(source, R.id.tv_total_weight, "field 'mTvTotalWeight'", TextView.class);
    target.mTvTotalMoney = Utils.findRequiredViewAsType(source, R.id.tv_total_money, "field 'mTvTotalMoney'", TextView.class);
    target.mTvMeanPrice = Utils.findRequiredViewAsType(source, R.id.tv_mean_price, "field 'mTvMeanPrice'", TextView.class);
    target.mLlTotal2 = Utils.findRequiredViewAsType(source, R.id.ll_total_2, "field 'mLlTotal2'", LinearLayout.class);
    target.mTvTotalMoney2 = Utils.findRequiredViewAsType(source, R.id.tv_total_money_2, "field 'mTvTotalMoney2'", TextView.class);
    target.mTvMeanPrice2 = Utils.findRequiredViewAsType(source, R.id.tv_mean_price_2, "field 'mTvMeanPrice2'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_piece_name_quick, "field 'mTvQuickChoose' and method 'onClick'");
    target.mTvQuickChoose = Utils.castView(view, R.id.tv_piece_name_quick, "field 'mTvQuickChoose'", TextView.class);
    tvPieceNameQuickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The views below are click sources only. They have no field in the activity, so the binding
    // keeps the only reference used to remove their listeners.
    view = Utils.findRequiredView(source, R.id.tv_watch_img, "method 'onClick'");
    // The lookup message names only the method, because no activity field depends on this id.
    tvWatchImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    // Read into a local first so the field can be cleared at once while the rest of the method
    // still reaches the activity.
    PieceAutoCreateActivity target = this.target;
    // A second call throws because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field assigned in the constructor is reset, so activity code that reads one after
    // unbind() gets null; for example, mTvTotal.setText would then throw a NullPointerException.
    target.mRecyclerView = null;
    target.mRecyclerView2 = null;
    target.mTvChooseDesc = null;
    target.mTvEditDesc = null;
    target.mTvLastStep = null;
    target.mTvNextStep = null;
    target.mTvChoose = null;
    target.mIvWatch = null;
    target.mTitleBar = null;
    target.mLayoutDesc = null;
    target.mLayoutRemark = null;
    target.mEtRemark = null;
    target.mTvTotal = null;
    target.mTvTotalWeight = null;
    target.mTvTotalMoney = null;
    target.mTvMeanPrice = null;
    target.mLlTotal2 = null;
    target.mTvTotalMoney2 = null;
    target.mTvMeanPrice2 = null;
    target.mTvQuickChoose = null;

    // The listeners hold the target, so they are removed to let the activity be collected.
    tvLsatStepView.setOnClickListener(null);
    // The reference is dropped only after the listener is detached, so the binding holds no views
    // once unbind() returns.
    tvLsatStepView = null;
    tvNextStepView.setOnClickListener(null);
    tvNextStepView = null;
    ivWatchView.setOnClickListener(null);
    ivWatchView = null;
    tvWatchImgView.setOnClickListener(null);
    tvWatchImgView = null;
    tvPieceNameQuickView.setOnClickListener(null);
    tvPieceNameQuickView = null;
  }
}
