/*
 * Shows a full-screen dialog holding a CalendarView and reports each day the user taps. The
 * constructor inflates the layout, sizes the window to the screen and hooks the date-change
 * listener. setDate positions the calendar before show is called. Each picked date is formatted as
 * text and passed, with the dialog, to the registered listener; nothing here dismisses the dialog.
 */
package com.melterio.calculator.piece.view.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CalendarView;

import com.melterio.calculator.piece.R;
import com.melterio.calculator.piece.network.utils.MyDateUtils;
import com.melterio.calculator.piece.utils.DensityUtils;

/**
 * 日历选择对话框
 */
public class CalendarDialog {
    public interface OnSelectedListener{
        void onSelect(String date,Dialog dialog);
    }

    public static final class Builder{
        private final Dialog dialog;
        private CalendarView calendarView;
        private Context mContext;

        private OnSelectedListener mListener;

        public Builder(Context context) {
            this.mContext = context;
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_calendar, null);
            calendarView = view.findViewById(R.id.id_calendar);
            dialog = new Dialog(context, R.style.MyDialog);
            dialog.setContentView(view);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams params = window.getAttributes();
            params.x = 0;
            params.y = 0;
            // Window width and height are taken from the screen size, so the dialog's own layout
            // covers the whole screen.
            params.width = DensityUtils.getScreenWidth(context);
            params.height = DensityUtils.getScreenHeight(context);
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);

            //日期选择
            calendarView.setOnDateChangeListener((view1, year, month, dayOfMonth) -> {
                // The listener is read when a date changes, so setOnSelectedListener may be called
                // after construction.
                if (mListener != null){
                    // CalendarView months are zero-based, hence month + 1; fields are not
                    // zero-padded, so month index 2 and day 7 end in "-3-7".
                    mListener.onSelect(String.format("%d-%d-%d",year,month + 1,dayOfMonth),dialog);
                }
            });
        }

        public Builder setOnSelectedListener(OnSelectedListener listener){
            this.mListener = listener;
            return this;
        }

        public Builder setDate(long timeInMillis){
            calendarView.setDate(timeInMillis);
            return this;
        }

        public Builder setDate(String date){
            // A null or empty string falls back to the current time.
            if (TextUtils.isEmpty(date)){
                calendarView.setDate(System.currentTimeMillis());
            }else {
                // The string is parsed with the pattern yyyy-MM-dd.
                calendarView.setDate(MyDateUtils.getDateOfLong("yyyy-MM-dd",date));
            }
            return this;
        }

        public Builder show(){
            dialog.show();
            return this;
        }

    }
}
