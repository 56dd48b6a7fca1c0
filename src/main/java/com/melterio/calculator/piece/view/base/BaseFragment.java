/*
 * Pairs each setup step in onCreateView with its undo in onDestroyView, so the event registration
 * and the view binding last exactly as long as the fragment's view.
 */
package com.melterio.calculator.piece.view.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.melterio.calculator.piece.dto.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Inflates getLayoutId(), binds it with ButterKnife and registers for EventBus while the view
 * exists. Subclasses set up their views in onViewCreated, after the binding.
 */
public abstract class BaseFragment extends Fragment {

    private Unbinder mUnbinder;

    protected abstract int getLayoutId();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // The Unbinder is kept so onDestroyView can release the bound views.
        mUnbinder = ButterKnife.bind(this, view);
        EventBus.getDefault().register(this);
        return view;
    }

    /**
     * Nothing is handled here; subclasses override it and call super.
     */
    @Subscribe
    public void onMessage(MessageEvent event) {
    }

    @Override
    public void onDestroyView() {
        // Unregistering first stops events from reaching handlers that would touch views about to
        // be unbound.
        EventBus.getDefault().unregister(this);
        // The null check and the reset stop a second onDestroyView from calling unbind again,
        // which would throw.
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
        super.onDestroyView();
    }
}
