/*
 * Changes the parent's behaviour in two places. enoughToFilter drops the character threshold, so
 * filtering runs for any text. onFocusChanged, when the field gains focus, filters the current
 * text and opens the dropdown.
 */
package com.melterio.calculator.piece.view.widgets.autoText;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * Auto-complete field that offers its suggestions at once: any text, even an empty one, is enough
 * to filter, and gaining focus opens the list when an adapter is set.
 */
public class InstantAutoComplete extends AppCompatAutoCompleteTextView {

    public InstantAutoComplete(Context context) {
        super(context);
    }

    public InstantAutoComplete(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InstantAutoComplete(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean enoughToFilter() {
        // Any threshold set on the view is therefore ignored.
        return true;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // The parent handles focus first, so the focus state is already updated before filtering
        // starts.
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused && getAdapter() != null) {
            // Filters the current text with key code 0. An empty field gets whatever the adapter's
            // filter returns for "", e.g. every name from AutoEditTextAdapter.
            performFiltering(getText(), 0);
            showDropDown();
        }
    }
}
