/*
 * Fills OfferCreateActivity's view fields from its layout and sends clicks on six views to the
 * activity's single onClick method. The constructor that takes a root view finds, casts and stores
 * each view. It keeps the clickable ones in private fields. unbind needs those fields to detach
 * the listeners after it has nulled the activity's references. Construction must come before
 * unbind, and unbind may run only once.
 */
package com.melterio.calculator.piece.view.activity.task;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melterio.calculator.piece.R;
import com.melterio.calculator.piece.view.widgets.SaveOfferLayout;
import com.melterio.calculator.piece.view.widgets.TitleNavBar;
import com.melterio.calculator.piece.view.widgets.hrecyclerview.OfferRecyclerView;

public class OfferCreateActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind. Its null value is the guard against
   * unbinding twice.
   */
  private OfferCreateActivity target;

  /**
   * These are private copies of the clickable views. unbind relies on them because it nulls the
   * activity's own fields first.
   */
  private View tvOfferNameView;
  private View tvOfferNameDescView;
  private View tvAddNameView;
  private View tvFormulaNameView;
  private View tvParitiesNameView;
  private View ivSaveView;

  /**
   * Uses the decor view as the search root. The activity's content must already contain every id,
   * or the lookups throw.
   */
  public OfferCreateActivity_ViewBinding(OfferCreateActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each findRequiredView or findRequiredViewAsType call throws IllegalStateException if the id is
   * not under source. castView throws if the view's class does not match. Either way, layout
   * mismatches surface when the binding is built.
   */
  public OfferCreateActivity_ViewBinding(final OfferCreateActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleBar'", TitleNavBar.class);
    view = Utils.findRequiredView(source, R.id.tv_offer_name, "field 'mTvOfferName' and method 'onClick'");
    target.mTvOfferName = Utils.castView(view, R.id.tv_offer_name, "field 'mTvOfferName'", TextView.class);
    tvOfferNameView = view;
    // Debounced so that taps arriving before the main thread has handled the current click are
    // dropped. The listener forwards the tapped view, so onClick can switch on its id.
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
    view = Utils.findRequiredView(source, R.id.tv_formula_name, "field 'mTvFormulaName' and method 'onClick'");
    target.mTvFormulaName = Utils.castView(view, R.id.tv_formula_name, "field 'mTvFormulaName'", TextView.class);
    tvFormulaNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // No listener is set here, so unbind only needs to null the field.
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
    // SaveOfferLayout and OfferRecyclerView must be the exact widget types declared in the layout
    // for these ids, or the cast check throws.
    target.mSaveLayout = Utils.findRequiredViewAsType(source, R.id.layout_save, "field 'mSaveLayout'", SaveOfferLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", OfferRecyclerView.class);
  }

  @Override
  public void unbind() {
    // The target is taken and cleared first, so a second unbind fails with IllegalStateException
    // before it touches the nulled view fields.
    OfferCreateActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mTvOfferName = null;
    target.mTvOfferNameDesc = null;
    target.mTvAddName = null;
    target.mTvFormulaName = null;
    target.mTvFormulaDesc = null;
    target.mTVRateName = null;
    target.mTVRate = null;
    target.mTvSave = null;
    target.mTvCreate = null;
    target.mEtRemark = null;
    target.mSaveLayout = null;
    target.mRecyclerView = null;

    // Detaching each listener drops its captured reference to the activity. The view field is then
    // cleared as well.
    tvOfferNameView.setOnClickListener(null);
    tvOfferNameView = null;
    tvOfferNameDescView.setOnClickListener(null);
    tvOfferNameDescView = null;
    tvAddNameView.setOnClickListener(null);
    tvAddNameView = null;
    tvFormulaNameView.setOnClickListener(null);
    tvFormulaNameView = null;
    tvParitiesNameView.setOnClickListener(null);
    tvParitiesNameView = null;
    ivSaveView.setOnClickListener(null);
    ivSaveView = null;
  }
}
