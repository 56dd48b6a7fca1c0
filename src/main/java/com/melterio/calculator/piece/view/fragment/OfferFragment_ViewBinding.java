/*
 * Butter Knife binding for OfferFragment: the constructor finds the list and to-top views in the
 * inflated layout, stores them in the fragment's fields and routes clicks on the to-top image
 * through a debouncing listener to onTopClick.
 */
package com.melterio.calculator.piece.view.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melterio.calculator.piece.R;

public class OfferFragment_ViewBinding implements Unbinder {
  private OfferFragment target;

  private View ivTopView;

  @UiThread
  public OfferFragment_ViewBinding(final OfferFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_to_top, "field 'ivTop' and method 'onTopClick'");
    target.ivTop = Utils.castView(view, R.id.iv_to_top, "field 'ivTop'", ImageView.class);
    ivTopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTopClick();
      }
    });
  }

  @Override
  public void unbind() {
    OfferFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.ivTop = null;

    ivTopView.setOnClickListener(null);
    ivTopView = null;
  }
}
