/*
 * Base for task screens. Its helper shows a red label in a title-bar TextView when ConfigStorage
 * holds no user info and hides the label otherwise. Tapping the label opens RegisterActivity with
 * isFormVisitor set to true.
 */
package com.melterio.calculator.piece.view.activity.task;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.melterio.calculator.piece.R;
import com.melterio.calculator.piece.dto.LoginBean;
import com.melterio.calculator.piece.network.ConfigStorage;
import com.melterio.calculator.piece.view.activity.RegisterActivity;
import com.melterio.calculator.piece.view.base.BaseActivity;

public abstract class BaseTaskActivity extends BaseActivity {

    /**
     * 初始化右标题
     */
    protected void initRightTitle(TextView rightTv) {
        if (rightTv == null)
            return;
        LoginBean loginBean = ConfigStorage.getInstance().getUserBean();
        // A missing bean and a bean without user info both count as not registered.
        if (loginBean == null || loginBean.getUserinfo() == null) {
            rightTv.setText("未注册");
            rightTv.setTextColor(getResources().getColor(R.color.color_E22918));
            rightTv.setVisibility(View.VISIBLE);
        } else {
            rightTv.setVisibility(View.GONE);
        }
        // The listener is attached in both branches. In the GONE case the view gets no taps, so it
        // has no effect there.
        rightTv.setOnClickListener(view -> {
            Intent intent = new Intent(this, RegisterActivity.class);
            intent.putExtra("isFormVisitor", true);
            startActivity(intent);
        });
    }
}
