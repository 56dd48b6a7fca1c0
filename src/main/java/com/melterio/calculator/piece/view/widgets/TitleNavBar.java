/*
 * Title bar widget. initView inflates layout_title_nav_bar into this RelativeLayout and keeps its
 * four children. Screens then set the back action, the title and the right icon through the
 * setters, or take the right TextView or ImageView to configure them directly.
 */
package com.melterio.calculator.piece.view.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melterio.calculator.piece.R;

/**
 * Title bar: a back icon on the left, the title in the middle, and on the right a text and an
 * icon, both hidden until a screen sets them up.
 */
public class TitleNavBar extends RelativeLayout {
    private Context mContext;

    private ImageView ivLeft;
    private TextView tvTitle;
    private TextView tvRight;
    private ImageView ivRight;

    public TitleNavBar(Context context) {
        super(context);
        initView(context);
    }

    public TitleNavBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        //加载视图布局
        View root = View.inflate(mContext, R.layout.layout_title_nav_bar, this);
        ivLeft = root.findViewById(R.id.iv_nav_left);
        tvTitle = root.findViewById(R.id.tv_nav_title);
        tvRight = root.findViewById(R.id.tv_nav_right);
        ivRight = root.findViewById(R.id.iv_nav_right);
    }

    /**
     * Nothing here sets a listener, so the back icon does nothing until a screen supplies one.
     */
    public void setLeftListener(OnClickListener listener) {
        ivLeft.setOnClickListener(listener);
    }

    /**
     * A null title shows an empty bar.
     */
    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * Sets the right icon and shows it.
     */
    public void setRightResource(int resId) {
        // The image is set before the icon is made visible, so the icon never shows empty.
        ivRight.setImageResource(resId);
        ivRight.setVisibility(VISIBLE);
    }

    /**
     * The view is returned as is; the caller must set its text, visibility and click listener
     * itself.
     */
    public TextView getRightTv() {
        return tvRight;
    }

    /**
     * Returns the same ImageView that setRightResource fills, so a caller can add a click listener
     * after setting the icon.
     */
    public ImageView getRightIv() {
        return ivRight;
    }
}
