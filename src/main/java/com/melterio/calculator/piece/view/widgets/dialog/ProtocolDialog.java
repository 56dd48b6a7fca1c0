/*
 * Shows the privacy consent text in a full-screen dialog with agree and decline buttons, and
 * reports the choice as a boolean. The constructor inflates the layout, blocks closing by the back
 * key or an outside tap, builds the linked text through initContent and appendLink, and wires both
 * buttons. setCallback and show then chain on the builder. Each link starts WebViewActivity with a
 * title and an address from Constants.
 */
package com.melterio.calculator.piece.view.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melterio.calculator.piece.R;
import com.melterio.calculator.piece.network.Constants;
import com.melterio.calculator.piece.utils.DensityUtils;
import com.melterio.calculator.piece.view.activity.WebViewActivity;

/**
 * 用户隐私协议弹窗，首次启动时在登录页弹出。
 * It cannot be closed by the back key or a touch outside; both buttons close it and tell the
 * callback the choice.
 */
public class ProtocolDialog {
    public interface Callback {
        void onResult(boolean agree);
    }

    public static final class Builder {
        private final Dialog dialog;
        private Context mContext;
        private TextView mTvContent, mTvCancel, mTvConfirm;

        private Callback mCallback;

        public Builder(Context context) {
            this.mContext = context;
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_protocol, null);
            mTvContent = view.findViewById(R.id.tv_content);
            mTvCancel = view.findViewById(R.id.tv_cancel);
            mTvConfirm = view.findViewById(R.id.tv_confirm);
            dialog = new Dialog(context, R.style.MyDialog);
            dialog.setContentView(view);
            // Together with the next line, this makes the two buttons the only user action that
            // closes the dialog.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams params = window.getAttributes();
            params.x = 0;
            params.y = 0;
            params.width = DensityUtils.getScreenWidth(context);
            params.height = DensityUtils.getScreenHeight(context);
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);

            initContent();

            // The dialog closes before the callback runs, so a caller that finishes on decline
            // leaves no window behind.
            mTvConfirm.setOnClickListener(v -> {
                dialog.dismiss();
                // A null callback still closes the dialog; only the report is skipped.
                if (mCallback != null) mCallback.onResult(true);
            });
            mTvCancel.setOnClickListener(v -> {
                dialog.dismiss();
                if (mCallback != null) mCallback.onResult(false);
            });
        }

        /**
         * 《隐私政策》 and 《用户协议》 open the pages as the links on the login page do.
         */
        private void initContent() {
            // The text is built in reading order: the lead sentence, the privacy link, the joining
            // word, the agreement link and the closing sentence. Each link span covers exactly the
            // characters that appendLink adds.
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append("感谢您的信任！我们非常重视您的个人信息和隐私保护。为了更好地保障您的权益，请在使用前仔细阅读并充分理解");
            appendLink(builder, "《隐私政策》", "隐私政策", Constants.WEB_PAGE_PROTOCOL_1);
            builder.append("和");
            appendLink(builder, "《用户协议》", "用户协议", Constants.WEB_PAGE_PROTOCOL_2);
            builder.append("的全部内容。\n点击“同意”即表示您已阅读并同意上述条款，我们将按照条款为您提供服务；点击“不同意”将退出应用。");
            mTvContent.setText(builder);
            // Without LinkMovementMethod the TextView does not route taps to the ClickableSpans,
            // so the links would not open.
            mTvContent.setMovementMethod(LinkMovementMethod.getInstance());
            // A transparent highlight removes the colored block that the link movement method
            // otherwise draws over a pressed link.
            mTvContent.setHighlightColor(Color.TRANSPARENT);
        }

        private void appendLink(SpannableStringBuilder builder, String text, String title, String url) {
            // start is read before the append, so the span covers the whole of text. For example,
            // appending the 6-character 《隐私政策》 to a 10-character builder gives a span from 10 to
            // 16.
            int start = builder.length();
            builder.append(text);
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("title", title);
                    intent.putExtra("url", url);
                    // The builder's context starts the page and no new-task flag is added, so that
                    // context should be an Activity.
                    mContext.startActivity(intent);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(mContext.getResources().getColor(R.color.color_blue));
                    ds.setUnderlineText(false);
                }
            }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        public Builder setCallback(Callback callback) {
            this.mCallback = callback;
            return this;
        }

        public Builder show() {
            dialog.show();
            return this;
        }
    }
}
