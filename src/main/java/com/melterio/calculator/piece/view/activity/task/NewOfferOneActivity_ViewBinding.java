/*
 * Binds NewOfferOneActivity's title bar, ad layout and ad image fields, and routes taps on six
 * views to its onClicked method. Each view is looked up once in the source view. Lookups throw if
 * an id is missing or a cast fails. Every listener is a DebouncingOnClickListener that forwards
 * the tapped view, so onClicked can switch on its id. The clickable views are kept in fields so
 * that unbind can detach their listeners.
 */
package com.melterio.calculator.piece.view.activity.task;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melterio.calculator.piece.R;
import com.melterio.calculator.piece.view.widgets.TitleNavBar;
import com.makeramen.roundedimageview.RoundedImageView;

public class NewOfferOneActivity_ViewBinding implements Unbinder {
  private NewOfferOneActivity target;

  private View ivAdView;
  private View typeOneView;
  private View typeTwoView;
  private View typeThreeView;
  private View offerHelpView;
  private View adCloseView;

  public NewOfferOneActivity_ViewBinding(NewOfferOneActivity target) {
    // The one-argument form searches the whole window through its decor view.
    this(target, target.getWindow().getDecorView());
  }

  public NewOfferOneActivity_ViewBinding(final NewOfferOneActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleBar'", TitleNavBar.class);
    target.mLayoutAd = Utils.findRequiredViewAsType(source, R.id.layout_ad, "field 'mLayoutAd'", RelativeLayout.class);
    // The ad image is both a bound field and a click target. It is found once with
    // findRequiredView and then cast to RoundedImageView for the field.
    view = Utils.findRequiredView(source, R.id.iv_ad, "field 'mIvAd' and method 'onClicked'");
    target.mIvAd = Utils.castView(view, R.id.iv_ad, "field 'mIvAd'", RoundedImageView.class);
    ivAdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    // These five views are click targets only, so they are found but not cast or stored on the
    // activity.
    view = Utils.findRequiredView(source, R.id.tv_offer_type_1, "method 'onClicked'");
    typeOneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_offer_type_2, "method 'onClicked'");
    typeTwoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_offer_type_3, "method 'onClicked'");
    typeThreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_offer_help, "method 'onClicked'");
    offerHelpView = view;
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
  }

  @Override
  public void unbind() {
    NewOfferOneActivity target = this.target;
    // The target is nulled before any clearing, so a second unbind throws instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mLayoutAd = null;
    target.mIvAd = null;

    // Removing each listener drops the anonymous listener's reference to the activity before the
    // stored view references are nulled.
    ivAdView.setOnClickListener(null);
    ivAdView = null;
    typeOneView.setOnClickListener(null);
    typeOneView = null;
    typeTwoView.setOnClickListener(null);
    typeTwoView = null;
    typeThreeView.setOnClickListener(null);
    typeThreeView = null;
    offerHelpView.setOnClickListener(null);
    offerHelpView = null;
    adCloseView.setOnClickListener(null);
    adCloseView = null;
  }
}
