/*
 * Binds NewPieceOneActivity's views and click handling. The constructor looks up each view id in
 * the source hierarchy, assigns six fields on the activity, and attaches a debouncing listener
 * that sends seven clicks to onClicked. Each clickable view is also kept here so unbind can detach
 * it later. unbind clears all of these and works only once.
 */
package com.melterio.calculator.piece.view.activity.task;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melterio.calculator.piece.R;
import com.melterio.calculator.piece.view.widgets.TitleNavBar;
import com.makeramen.roundedimageview.RoundedImageView;

public class NewPieceOneActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the bindings as already released.
   */
  private NewPieceOneActivity target;

  /**
   * Each clickable view is kept only so unbind can remove its listener.
   */
  private View ivAdView;

  private View typeOneView;

  private View typeTwoView;

  private View typeFourView;

  private View pieceHelpView;

  private View adCloseView;

  private View memberView;

  public NewPieceOneActivity_ViewBinding(NewPieceOneActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's layout must already be
    // set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public NewPieceOneActivity_ViewBinding(final NewPieceOneActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with an exception naming the field if the id is absent or the
    // view has a different type.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleBar'", TitleNavBar.class);
    target.mEtName = Utils.findRequiredViewAsType(source, R.id.et_piece_name, "field 'mEtName'", EditText.class);
    // iv_ad is both a field and a click target, so it is found once, cast for the field, and given
    // a listener.
    view = Utils.findRequiredView(source, R.id.iv_ad, "field 'mIvAd' and method 'onClicked'");
    target.mIvAd = Utils.castView(view, R.id.iv_ad, "field 'mIvAd'", RoundedImageView.class);
    ivAdView = view;
    // DebouncingOnClickListener drops extra clicks that arrive within ButterKnife's short debounce
    // window, which stops a fast double tap from opening two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    target.mLayoutAd = Utils.findRequiredViewAsType(source, R.id.layout_ad, "field 'mLayoutAd'", RelativeLayout.class);
    target.mTvVip = Utils.findRequiredViewAsType(source, R.id.tv_vip_time, "field 'mTvVip'", TextView.class);
    target.mLlVip = Utils.findRequiredViewAsType(source, R.id.ll_vip_time, "field 'mLlVip'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_piece_type_1, "method 'onClicked'");
    typeOneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_piece_type_2, "method 'onClicked'");
    typeTwoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_piece_type_4, "method 'onClicked'");
    typeFourView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_piece_help, "method 'onClicked'");
    pieceHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_ad_close, "method 'onClicked'");
    adCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_member, "method 'onClicked'");
    memberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    NewPieceOneActivity target = this.target;
    // A second call throws because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mEtName = null;
    target.mIvAd = null;
    target.mLayoutAd = null;
    target.mTvVip = null;
    target.mLlVip = null;

    // Removing the listeners drops the anonymous classes that hold the activity, so the views no
    // longer keep it reachable.
    ivAdView.setOnClickListener(null);
    ivAdView = null;
    typeOneView.setOnClickListener(null);
    typeOneView = null;
    typeTwoView.setOnClickListener(null);
    typeTwoView = null;
    typeFourView.setOnClickListener(null);
    typeFourView = null;
    pieceHelpView.setOnClickListener(null);
    pieceHelpView = null;
    adCloseView.setOnClickListener(null);
    adCloseView = null;
    memberView.setOnClickListener(null);
    memberView = null;
  }
}
