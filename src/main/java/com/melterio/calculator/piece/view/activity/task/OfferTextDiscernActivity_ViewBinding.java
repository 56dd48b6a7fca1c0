/*
 * Binds OfferTextDiscernActivity's title bar and text field, and sends clicks on the cancel,
 * confirm and description views to its onClicked method, which switches on the view id. The three
 * clickable views are kept only so that unbind can remove their listeners.
 */
package com.melterio.calculator.piece.view.activity.task;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melterio.calculator.piece.R;
import com.melterio.calculator.piece.view.widgets.TitleNavBar;

public class OfferTextDiscernActivity_ViewBinding implements Unbinder {
  private OfferTextDiscernActivity target;

  private View cancelView;
  private View confirmView;
  private View descView;

  public OfferTextDiscernActivity_ViewBinding(OfferTextDiscernActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Cancel, confirm and description have no field on the activity, so only findRequiredView is
   * used. A missing id still throws at bind time.
   */
  public OfferTextDiscernActivity_ViewBinding(final OfferTextDiscernActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleBar'", TitleNavBar.class);
    target.mEtContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'mEtContent'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onClicked'");
    cancelView = view;
    // Debounced, so taps that arrive before the main thread has handled the current one are
    // dropped. A quick double tap on confirm therefore reaches onClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'onClicked'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_desc, "method 'onClicked'");
    descView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    // Clearing target first makes a repeated unbind fail fast instead of dereferencing the nulled
    // click views.
    OfferTextDiscernActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mEtContent = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
    descView.setOnClickListener(null);
    descView = null;
  }
}
