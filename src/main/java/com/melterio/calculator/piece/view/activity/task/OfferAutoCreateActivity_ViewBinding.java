/*
 * Connects OfferAutoCreateActivity's view fields to the views in its layout and sends clicks on
 * seven of them to the activity's onClick method. The two-argument constructor does all the work.
 * It finds every view under one root view and stores it in the activity's fields. It also keeps
 * each clickable view in a private field of its own, so that unbind can later remove that view's
 * listener. unbind may run only once; after it, the activity's view fields are null and the
 * clickable views no longer call back into it.
 */
package com.melterio.calculator.piece.view.activity.task;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melterio.calculator.piece.R;
import com.melterio.calculator.piece.view.widgets.SaveAutoOfferLayout;
import com.melterio.calculator.piece.view.widgets.TitleNavBar;
import com.melterio.calculator.piece.view.widgets.hrecyclerview.OfferAutoRecyclerView;

public class OfferAutoCreateActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind. A null here is how unbind detects that it has
   * already been called.
   */
  private OfferAutoCreateActivity target;

  /**
   * These references are held only for unbind. They stay valid after unbind nulls the activity's
   * fields, so the listeners can still be detached at the end.
   */
  private View tvOfferNameView;
  private View tvOfferNameDescView;
  private View tvAddNameView;
  private View ivWatchView;
  private View tvFormulaNameView;
  private View tvParitiesNameView;
  private View ivSaveView;

  /**
   * Searches from the window's decor view, so every id must already be in the activity's content.
   * If setContentView has not run yet, the required lookups below throw.
   */
  public OfferAutoCreateActivity_ViewBinding(OfferAutoCreateActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required. ButterKnife's Utils throws IllegalStateException when an id is
   * absent under source, and castView throws when the view is not of the requested class. A layout
   * change that drops or retypes one of these ids therefore fails here, at bind time.
   */
  public OfferAutoCreateActivity_ViewBinding(final OfferAutoCreateActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleBar'", TitleNavBar.class);
    // A view that is both a field and a click target is found once, cast into the field,
    // remembered for unbind, and then given a listener. The quoted string only labels the error
    // message.
    view = Utils.findRequiredView(source, R.id.tv_offer_name, "field 'mTvOfferName' and method 'onClick'");
    target.mTvOfferName = Utils.castView(view, R.id.tv_offer_name, "field 'mTvOfferName'", TextView.class);
    tvOfferNameView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the
    // current one, so a quick double tap reaches onClick once. All seven views share
    // target.onClick, which has to tell them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_offer_name_desc, "field 'mTvOfferNameDesc' and method 'onClick'");
    target.mTvOfferNameDesc = Utils.castView(view, R.id.tv_offer_name_desc, "field 'mTvOfferNameDesc'", TextView.class);
    tvOfferNameDescView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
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
    view = Utils.findRequiredView(source, R.id.iv_watch, "field 'mIvWatch' and method 'onClick'");
    target.mIvWatch = Utils.castView(view, R.id.iv_watch, "field 'mIvWatch'", ImageView.class);
    ivWatchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_formula_name, "field 'mTvFormulaName' and method 'onClick'");
    target.mTvFormulaName = Utils.castView(view, R.id.tv_formula_name, "field 'mTvFormulaName'", TextView.class);
    tvFormulaNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // Display-only views get no listener. unbind only nulls their fields.
    target.mTvFormulaDesc = Utils.findRequiredViewAsType(source, R.id.tv_formula_desc, "field 'mTvFormulaDesc'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_parities_name, "field 'mTVRateName' and method 'onClick'");
    target.mTVRateName = Utils.castView(view, R.id.tv_parities_name, "field 'mTVRateName'", TextView.class);
    tvParitiesNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mTVRate = Utils.findRequiredViewAsType(source, R.id.tv_parities, "field 'mTVRate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_save, "field 'mTvSave' and method 'onClick'");
    target.mTvSave = Utils.castView(view, R.id.iv_save, "field 'mTvSave'", TextView.class);
    ivSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mTvCreate = Utils.findRequiredViewAsType(source, R.id.tv_create_time, "field 'mTvCreate'", TextView.class);
    target.mEtRemark = Utils.findRequiredViewAsType(source, R.id.tv_remark, "field 'mEtRemark'", EditText.class);
    target.mSaveLayout = Utils.findRequiredViewAsType(source, R.id.layout_save, "field 'mSaveLayout'", SaveAutoOfferLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", OfferAutoRecyclerView.class);
  }

  @Override
  public void unbind() {
    // Reading and clearing target before anything else makes a second unbind throw, rather than
    // calling setOnClickListener on view fields that are already null.
    OfferAutoCreateActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mTvOfferName = null;
    target.mTvOfferNameDesc = null;
    target.mTvAddName = null;
    target.mIvWatch = null;
    target.mTvFormulaName = null;
    target.mTvFormulaDesc = null;
    target.mTVRateName = null;
    target.mTVRate = null;
    target.mTvSave = null;
    target.mTvCreate = null;
    target.mEtRemark = null;
    target.mSaveLayout = null;
    target.mRecyclerView = null;

    // Removing the listeners releases the anonymous listeners, which capture the activity, so
    // these views stop referencing it after unbind.
    tvOfferNameView.setOnClickListener(null);
    tvOfferNameView = null;
    tvOfferNameDescView.setOnClickListener(null);
    tvOfferNameDescView = null;
    tvAddNameView.setOnClickListener(null);
    tvAddNameView = null;
    ivWatchView.setOnClickListener(null);
    ivWatchView = null;
    tvFormulaNameView.setOnClickListener(null);
    tvFormulaNameView = null;
    tvParitiesNameView.setOnClickListener(null);
    tvParitiesNameView = null;
    ivSaveView.setOnClickListener(null);
    ivSaveView = null;
  }
}
