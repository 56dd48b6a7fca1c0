/*
 * Adapter and filter behind a suggestion dropdown. mNames holds every name. performFiltering
 * builds a new list from it on the filter's worker thread, and publishResults swaps that list into
 * mShowNames, which getCount, getItem and getView read. Filtering always starts again from mNames,
 * so both narrowing and widening the text work.
 */
package com.melterio.calculator.piece.view.widgets.autoText;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.melterio.calculator.piece.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggestion list of saved names for an AutoCompleteTextView, one name per row. An empty text lists
 * every name; otherwise the names that contain the text are listed.
 */
public class AutoEditTextAdapter extends BaseAdapter implements Filterable {
    private final Context mContext;
    /**
     * Every name given; a null list counts as empty.
     */
    private final List<String> mNames;
    /**
     * The names the last filtering kept, all of them to begin with.
     */
    private List<String> mShowNames;
    private Filter mFilter;

    public AutoEditTextAdapter(List<String> names, Context context) {
        mContext = context;
        // The given list is kept by reference, not copied, so later changes to it take effect at
        // the next filtering.
        mNames = names == null ? new ArrayList<>() : names;
        // Until the first filtering, the shown list is the full list itself.
        mShowNames = mNames;
    }

    @Override
    public int getCount() {
        return mShowNames.size();
    }

    @Override
    public String getItem(int position) {
        return mShowNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so it changes from one filtering to the next.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, and a new row is inflated only when none is handed in.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_auto_edit_text, parent, false);
        }
        TextView tvName = convertView.findViewById(R.id.tv_name);
        tvName.setText(getItem(position));
        return convertView;
    }

    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    List<String> result = new ArrayList<>();
                    // A null constraint becomes "", and whitespace is trimmed, so "  " lists every
                    // name. Matching is a case-sensitive substring test, e.g. "ab" keeps "cab" but
                    // not "AB".
                    String key = constraint == null ? "" : constraint.toString().trim();
                    for (String name : mNames) {
                        // A null name is kept only while the key is empty, and is skipped by any
                        // real key.
                        if (TextUtils.isEmpty(key) || (name != null && name.contains(key))) {
                            result.add(name);
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = result;
                    results.count = result.size();
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // This runs on the UI thread and replaces the shown list with a fresh one,
                    // never editing mNames.
                    mShowNames = (List<String>) results.values;
                    // An empty result is reported as invalidated rather than as changed, telling
                    // observers there is nothing valid to show.
                    if (results.count > 0) {
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                }

                @Override
                public CharSequence convertResultToString(Object resultValue) {
                    // A picked suggestion is put into the field as the plain name.
                    return (String) resultValue;
                }
            };
        }
        return mFilter;
    }
}
