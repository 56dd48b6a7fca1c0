/*
 * Wires the PieceDetailActivity layout into the activity: twenty-one fields are filled, and
 * thirteen views forward clicks to target.onClick. Eight of those views also fill a field, and
 * five are kept only by this binding. The constructor does lookups, casts and listener setup in
 * one pass; unbind() then nulls the fields and uses the thirteen stored references to detach every
 * listener. All click sources share one handler, which receives the clicked View and has only that
 * to tell them apart by.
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
import com.melterio.calculator.piece.view.widgets.SavePieceLayout;
import com.melterio.calculator.piece.view.widgets.TitleNavBar;
import com.melterio.calculator.piece.view.widgets.hrecyclerview.PieceRecyclerView;

/**
 * Binds the views of PieceDetailActivity and sends clicks on thirteen of them to target.onClick,
 * among them the page's own row of table controls (add, remove and the three check boxes).
 * unbind() reverses every step and may run only once.
 */
public class PieceDetailActivity_ViewBinding implements Unbinder {
  /**
   * Doubles as the bound flag: it is non-null between construction and the first unbind().
   */
  private PieceDetailActivity target;

  /**
   * Thirteen references, one per listener set in the constructor; the first eight duplicate
   * activity fields, and the last five are the binding's only hold on those views.
   */
  private View ivSaveView;
  private View tvAddNameView;
  private View tvPieceNameQuickView;
  private View ivCheckView;
  private View ivCheck2View;
  private View ivCheck3View;
  private View tvPieceNameView;
  private View tvPieceNameDescView;
  private View ivAddView;
  private View ivSubView;
  private View tvShowCountView;
  private View tvPrice2View;
  private View tvPrice3View;

  public PieceDetailActivity_ViewBinding(PieceDetailActivity target) {
    // The decor view is the lookup root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required: a missing id or a view of the wrong class throws here, at bind time,
   * with the field or method named in the message.
   */
  public PieceDetailActivity_ViewBinding(final PieceDetailActivity target, View source) {
    // Set before any lookup; if one throws, the activity keeps the fields assigned so far, and no
    // Unbinder is returned to clear them.
    this.target = target;

    View view;
    // Plain field lookups check the class in the same call; for example, R.id.titleBar must
    // resolve to a TitleNavBar.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleBar'", TitleNavBar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", PieceRecyclerView.class);
    target.mTvMeanPrice = Utils.findRequiredViewAsType(source, R.id.tv_mean_price, "field 'mTvMeanPrice'", TextView.class);
    target.mTvTotalWeight = Utils.findRequiredViewAsType(source, R.id.tv_total_weight, "field 'mTvTotalWeight'", TextView.class);
    target.mTvTotal = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'mTvTotal'", TextView.class);
    target.mTvTotalMoney = Utils.findRequiredViewAsType(source, R.id.tv_total_money, "field 'mTvTotalMoney'", TextView.class);
    // For click sources the untyped lookup comes first, so one View feeds both the cast and the
    // listener; the message names the field and the method, so a missing iv_save reports both.
    view = Utils.findRequiredView(source, R.id.iv_save, "field 'mTvSave' and method 'onClick'");
    target.mTvSave = Utils.castView(view, R.id.iv_save, "field 'mTvSave'", TextView.class);
    ivSaveView = view;
    // DebouncingOnClickListener drops repeat clicks that come in quick succession, so one tap
    // reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Forwards via the final constructor parameter, not this.target, so clearing the field in
        // unbind() leaves this call working until the listener itself is removed.
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_add_name, "field 'mTvAddName' and method 'onClick'");
    target.mTvAddName = Utils.castView(view, R.id.tv_add_name, "field 'mTvAddName'", TextView.class);
    tvAddNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_piece_name_quick, "field 'mTvPieceNameQuick' and method 'onClick'");
    target.mTvPieceNameQuick = Utils.castView(view, R.id.tv_piece_name_quick, "field 'mTvPieceNameQuick'", TextView.class);
    tvPieceNameQuickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // mIvCheck, mIvCheck2 and mIvCheck3 must each be an ImageView in the layout; any other view
    // class at one of these ids fails the cast here.
    view = Utils.findRequiredView(source, R.id.iv_check, "field 'mIvCheck' and method 'onClick'");
    target.mIvCheck = Utils.castView(view, R.id.iv_check, "field 'mIvCheck'", ImageView.class);
    ivCheckView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_check2, "field 'mIvCheck2' and method 'onClick'");
    target.mIvCheck2 = Utils.castView(view, R.id.iv_check2, "field 'mIvCheck2'", ImageView.class);
    ivCheck2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_check3, "field 'mIvCheck3' and method 'onClick'");
    target.mIvCheck3 = Utils.castView(view, R.id.iv_check3, "field 'mIvCheck3'", ImageView.class);
    ivCheck3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_piece_name, "field 'mTvPieceName' and method 'onClick'");
    target.mTvPieceName = Utils.castView(view, R.id.tv_piece_name, "field 'mTvPieceName'", TextView.class);
    tvPieceNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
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
    // tv_remark is expected to be an EditText; the layout type has to match the field, or binding
    // stops here.
    target.mEtRemark = Utils.findRequiredViewAsType(source, R.id.tv_remark, "field 'mEtRemark'", EditText.class);
    target.mTvCreate = Utils.findRequiredViewAsType(source, R.id.tv_create_time, "field 'mTvCreate'", TextView.class);
    target.mTvNotice = Utils.findRequiredViewAsType(source, R.id.tv_notice, "field 'mTvNotice'", TextView.class);
    target.mLayoutSave = Utils.findRequiredViewAsType(source, R.id.layout_save, "field 'mLayoutSave'", SavePieceLayout.class);
    target.mLlTotal2 = Utils.findRequiredViewAsType(source, R.id.ll_total_2, "field 'mLlTotal2'", LinearLayout.class);
    target.mTvMeanPrice2 = Utils.findRequiredViewAsType(source, R.id.tv_mean_price_2, "field 'mTvMeanPrice2'", TextView.class);
    target.mTvTotalMoney2 = Utils.findRequiredViewAsType(source, R.id.tv_total_money_2, "field 'mTvTotalMoney2'", TextView.class);
    // The views below are click sources only. They have no field in the activity, so the binding
    // keeps the only reference used to remove their listeners.
    view = Utils.findRequiredView(source, R.id.iv_add, "method 'onClick'");
    // The lookup message names only onClick, since no field depends on iv_add, so a missing id
    // reports the method alone.
    ivAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_sub, "method 'onClick'");
    ivSubView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_show_count, "method 'onClick'");
    tvShowCountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // tv_price2 and tv_price3 route to the same onClick as well, making thirteen sources on one
    // handler in this class.
    view = Utils.findRequiredView(source, R.id.tv_price2, "method 'onClick'");
    tvPrice2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_price3, "method 'onClick'");
    tvPrice3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local so this.target can be nulled before any other work; that is what makes a
    // later call hit the check below.
    PieceDetailActivity target = this.target;
    // A second call throws because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All twenty-one fields set in the constructor are reset, so activity code that reads one
    // afterwards, such as mIvCheck2, receives null.
    target.mTitleBar = null;
    target.mRecyclerView = null;
    target.mTvMeanPrice = null;
    target.mTvTotalWeight = null;
    target.mTvTotal = null;
    target.mTvTotalMoney = null;
    target.mTvSave = null;
    target.mTvAddName = null;
    target.mTvPieceNameQuick = null;
    target.mIvCheck = null;
    target.mIvCheck2 = null;
    target.mIvCheck3 = null;
    target.mTvPieceName = null;
    target.mTvPieceNameDesc = null;
    target.mEtRemark = null;
    target.mTvCreate = null;
    target.mTvNotice = null;
    target.mLayoutSave = null;
    target.mLlTotal2 = null;
    target.mTvMeanPrice2 = null;
    target.mTvTotalMoney2 = null;

    // The listeners hold the target, so they are removed to let the activity be collected.
    ivSaveView.setOnClickListener(null);
    ivSaveView = null;
    tvAddNameView.setOnClickListener(null);
    tvAddNameView = null;
    tvPieceNameQuickView.setOnClickListener(null);
    tvPieceNameQuickView = null;
    ivCheckView.setOnClickListener(null);
    ivCheckView = null;
    ivCheck2View.setOnClickListener(null);
    ivCheck2View = null;
    ivCheck3View.setOnClickListener(null);
    ivCheck3View = null;
    tvPieceNameView.setOnClickListener(null);
    tvPieceNameView = null;
    tvPieceNameDescView.setOnClickListener(null);
    tvPieceNameDescView = null;
    // These five views are reachable only from here, so without these lines their listeners, and
    // with them the captured activity, would stay attached to the views.
    ivAddView.setOnClickListener(null);
    ivAddView = null;
    ivSubView.setOnClickListener(null);
    ivSubView = null;
    tvShowCountView.setOnClickListener(null);
    tvShowCountView = null;
    tvPrice2View.setOnClickListener(null);
    tvPrice2View = null;
    tvPrice3View.setOnClickListener(null);
    tvPrice3View = null;
  }
}
