/*
 * Drives the countdown on the send-code text. While the timer runs, each tick disables the view
 * and shows the remaining seconds in gray. On finish it re-enables the view in red with a retry
 * prompt. Callers begin it with start().
 */
package com.melsarel.yuanduan.bilifapp.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.melsarel.yuanduan.bilifapp.R;

/**
 *     desc   : 验证码获取读秒
 */

public class CountDownTimerUtils extends CountDownTimer {
        private TextView tvSend;
        private Context context;

    /**
     *
     * @param context
     * @param textView 该控件需要设置点击事件方法, 若控件设置android:clickable="false"将无法进入onClick()方法
     * @param millisInFuture 读秒总时间(毫秒)
     * @param countDownInterval 倒计数间隔时间(毫秒)
     */
        public CountDownTimerUtils(Context context,TextView textView, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.tvSend= textView;
            this.context = context;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tvSend.setClickable(false);
            // Integer division drops the remainder, e.g. 59,999 ms left shows "59".
            tvSend.setText(millisUntilFinished / 1000 + "秒后可重新发送");
            tvSend.setTextColor(context.getResources().getColor(R.color.colorGray));
        }

        @Override
        public void onFinish() {
            // Clicks are only accepted again once the full countdown has elapsed.
            tvSend.setClickable(true);
            tvSend.setText("重新获取验证码");
            tvSend.setTextColor(context.getResources().getColor(R.color.colorRed));
        }
}
