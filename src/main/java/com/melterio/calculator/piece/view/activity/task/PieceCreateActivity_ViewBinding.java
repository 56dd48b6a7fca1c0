/*
 * Wires the PieceCreateActivity layout into the activity: eighteen fields are filled from the view
 * tree, and five of those views also forward clicks to target.onClick. The constructor does the
 * lookups in a single pass and keeps each clickable view in a private field here. After unbind()
 * has nulled the activity fields, it uses those references to detach the listeners. Binding must
 * happen before any use of the fields, and unbind() marks the end of that use.
 */
package com.melterio.calculator.piece.view.activity.task;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melterio.calculator.piece.R;
import com.melterio.calculator.piece.view.widgets.SavePieceLayout;
import com.melterio.calculator.piece.view.widgets.TitleNavBar;
import com.melterio.calculator.piece.view.widgets.hrecyclerview.PieceRecyclerView;

/**
 * Binds the views of PieceCreateActivity and sends clicks on five of them to target.onClick.
 * unbind() reverses every step and may run only once.
 */
public class PieceCreateActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(), which uses a null here to refuse a second call.
   */
  private PieceCreateActivity target;

  /**
   * Every clickable view on this page also has an activity field, but unbind() nulls those first,
   * so these copies are what it uses to remove the listeners.
   */
  private View tvPieceNameView;
  private View tvPieceNameDescView;
  private View tvPieceNameQuickView;
  private View ivSaveView;
  private View tvAddNameView;

  public PieceCreateActivity_ViewBinding(PieceCreateActivity target) {
    // The decor view is the lookup root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required: a missing id or a view of the wrong class throws here, at bind time,
   * with the field or method named in the message.
   */
  public PieceCreateActivity_ViewBinding(final PieceCreateActivity target, View source) {
    // Assigned before the lookups; a throwing lookup ends construction with the earlier activity
    // fields already filled.
    this.target = target;

    View view;
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleBar'", TitleNavBar.class);
    // PieceRecyclerView is checked as the class or a subclass, so a different view at
    // R.id.recyclerView fails here rather than at first use.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", PieceRecyclerView.class);
    target.mTvTotal = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'mTvTotal'", TextView.class);
    target.mTvTotalMoney = Utils.findRequiredViewAsType(source, R.id.tv_total_money, "field 'mTvTotalMoney'", TextView.class);
    target.mTvTotalWeight = Utils.findRequiredViewAsType(source, R.id.tv_total_weight, "field 'mTvTotalWeight'", TextView.class);
    // Fetched untyped first so the one View can serve both castView and setOnClickListener; the
    // message lists both the field and the method for the failure report.
    view = Utils.findRequiredView(source, R.id.tv_piece_name, "field 'mTvPieceName' and method 'onClick'");
    target.mTvPieceName = Utils.castView(view, R.id.tv_piece_name, "field 'mTvPieceName'", TextView.class);
    tvPieceNameView = view;
    // DebouncingOnClickListener drops repeat clicks that come in quick succession, so one tap
    // reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Goes through the captured final parameter rather than this.target, so only removing the
        // listener stops the forwarding after unbind().
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_piece_name_desc, "field 'mTvPieceNameDesc' and method 'onClick'");
    target.mTvPieceNameDesc = Utils.castView(view, R.id.tv_piece_name_desc, "field 'mTvPieceNameDesc'", TextView.class);
    tvPieceNameDescView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mTvMeanPrice = Utils.findRequiredViewAsType(source, R.id.tv_mean_price, "field 'mTvMeanPrice'", TextView.class);
    // The id tv_create_time fills mTvCreate; field and id names differ, and only the id drives the
    // lookup.
    target.mTvCreate = Utils.findRequiredViewAsType(source, R.id.tv_create_time, "field 'mTvCreate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_piece_name_quick, "field 'mTvPieceNameQuick' and method 'onClick'");
    target.mTvPieceNameQuick = Utils.castView(view, R.id.tv_piece_name_quick, "field 'mTvPieceNameQuick'", TextView.class);
    tvPieceNameQuickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mLayoutSave = Utils.findRequiredViewAsType(source, R.id.layout_save, "field 'mLayoutSave'", SavePieceLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_save, "field 'mTvSave' and method 'onClick'");
    // iv_save is cast to TextView, so the view with that id in the layout has to be a TextView or
    // a subclass, or binding throws.
    target.mTvSave = Utils.castView(view, R.id.iv_save, "field 'mTvSave'", TextView.class);
    ivSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mTvTotalMoney2 = Utils.findRequiredViewAsType(source, R.id.tv_total_money_2, "field 'mTvTotalMoney2'", TextView.class);
    target.mTvMeanPrice2 = Utils.findRequiredViewAsType(source, R.id.tv_mean_price_2, "field 'mTvMeanPrice2'", TextView.class);
    target.mEtRemark = Utils.findRequiredViewAsType(source, R.id.tv_remark, "field 'mEtRemark'", EditText.class);
    target.mTvNotice = Utils.findRequiredViewAsType(source, R.id.tv_notice, "field 'mTvNotice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_add_name, "field 'mTvAddName' and method 'onClick'");
    target.mTvAddName = Utils.castView(view, R.id.tv_add_name, "field 'mTvAddName'", TextView.class);
    tvAddNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mLlTotal2 = Utils.findRequiredViewAsType(source, R.id.ll_total_2, "field 'mLlTotal2'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // The local copy lets the field be cleared first, so a second call throws, while the rest of
    // the method still uses the activity.
    PieceCreateActivity target = this.target;
    // A second call throws because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Resets the eighteen fields in the order they were bound; after this, activity code touching
    // any of them, such as mTvNotice, meets null.
    target.mTitleBar = null;
    target.mRecyclerView = null;
    target.mTvTotal = null;
    target.mTvTotalMoney = null;
    target.mTvTotalWeight = null;
    target.mTvPieceName = null;
    target.mTvPieceNameDesc = null;
    target.mTvMeanPrice = null;
    target.mTvCreate = null;
    target.mTvPieceNameQuick = null;
    target.mLayoutSave = null;
    target.mTvSave = null;
    target.mTvTotalMoney2 = null;
    target.mTvMeanPrice2 = null;
    target.mEtRemark = null;
    target.mTvNotice = null;
    target.mTvAddName = null;
    target.mLlTotal2 = null;

    // The listeners hold the target, so they are removed to let the activity be collected.
    tvPieceNameView.setOnClickListener(null);
    // Cleared after its listener is removed, so the binding keeps no view once unbind() ends.
    tvPieceNameView = null;
    tvPieceNameDescView.setOnClickListener(null);
    tvPieceNameDescView = null;
    tvPieceNameQuickView.setOnClickListener(null);
    tvPieceNameQuickView = null;
    ivSaveView.setOnClickListener(null);
    ivSaveView = null;
    tvAddNameView.setOnClickListener(null);
    tvAddNameView = null;
  }
}
