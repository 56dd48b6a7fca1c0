/*
 * Binds ChangePhoneActivity's fields to views found under a root view and sends clicks on the two
 * send-code buttons and the finish button to its onClick, whose view id decides the action. unbind
 * clears each field and detaches the three listeners, and it throws if called a second time.
 */
package com.melterio.calculator.piece.view.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melterio.calculator.piece.R;
import com.melterio.calculator.piece.view.widgets.TitleNavBar;

public class ChangePhoneActivity_ViewBinding implements Unbinder {
  private ChangePhoneActivity target;

  private View view7f0802f3;

  private View view7f0802f4;

  private View view7f0800f2;

  public ChangePhoneActivity_ViewBinding(ChangePhoneActivity target) {
    // Uses the window's decor view as the root, so the whole layout is searched.
    this(target, target.getWindow().getDecorView());
  }

  public ChangePhoneActivity_ViewBinding(final ChangePhoneActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a wrong view type throws, with the quoted text naming the field.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleBar'", TitleNavBar.class);
    target.mEtPhone = Utils.findRequiredViewAsType(source, R.id.change_phone, "field 'mEtPhone'", EditText.class);
    target.mEtCode = Utils.findRequiredViewAsType(source, R.id.change_code, "field 'mEtCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_send_code, "field 'mTvSend' and method 'onClick'");
    target.mTvSend = Utils.castView(view, R.id.tv_send_code, "field 'mTvSend'", TextView.class);
    // Kept so unbind can remove this button's listener.
    view7f0802f3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mEtPhone2 = Utils.findRequiredViewAsType(source, R.id.change_phone2, "field 'mEtPhone2'", EditText.class);
    target.mEtCode2 = Utils.findRequiredViewAsType(source, R.id.change_code2, "field 'mEtCode2'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_send_code2, "field 'mTvSend2' and method 'onClick'");
    target.mTvSend2 = Utils.castView(view, R.id.tv_send_code2, "field 'mTvSend2'", TextView.class);
    view7f0802f4 = view;
    // Each listener debounces, so repeated clicks are ignored until its posted reset runs, and
    // only then does a click reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The finish view is a click target only, with no field.
    view = Utils.findRequiredView(source, R.id.finish, "method 'onClick'");
    view7f0800f2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ChangePhoneActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mEtPhone = null;
    target.mEtCode = null;
    target.mTvSend = null;
    target.mEtPhone2 = null;
    target.mEtCode2 = null;
    target.mTvSend2 = null;

    // Removing the listeners drops their captured reference to the activity.
    view7f0802f3.setOnClickListener(null);
    view7f0802f3 = null;
    view7f0802f4.setOnClickListener(null);
    view7f0802f4 = null;
    view7f0800f2.setOnClickListener(null);
    view7f0800f2 = null;
  }
}
