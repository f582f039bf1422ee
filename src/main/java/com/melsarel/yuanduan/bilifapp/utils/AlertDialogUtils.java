/*
 * Builds the app's small modal dialogs from custom layouts and opens the login screen. Each dialog
 * method inflates its layout and passes it to creatAlertDialog, which shows the dialog and then
 * installs the layout as its window content. The method then fills in the title, message and
 * button texts and wires the button clicks while the dialog is already visible. The quit dialog
 * also clears the shared Config.userID when confirmed.
 */
package com.melsarel.yuanduan.bilifapp.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.melsarel.yuanduan.bilifapp.R;
import com.melsarel.yuanduan.bilifapp.activity.LoginActivity;
import com.melsarel.yuanduan.bilifapp.config.Config;

public class AlertDialogUtils {

    /**
     * Shows a one-button notice; the button only dismisses it, and the calling screen stays as it
     * is.
     */
    public void alertMsg(Context context, String title, String msg) {
        View view = View.inflate(context, R.layout.alert_dialog, null);
        final AlertDialog alertDialog = creatAlertDialog(context, view);

        TextView alert_title = (TextView) view.findViewById(R.id.tv_alert_title);
        TextView alert_msg = (TextView) view.findViewById(R.id.tv_alert_msg);
        Button btn_ok = (Button) view.findViewById(R.id.btn_ok);

        alert_title.setText(title);
        alert_msg.setText(msg);
        btn_ok.setText("好的，我知道了");

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

    }

    /**
     * Like alertMsg, but the button also finishes the given Activity right after dismissing,
     * closing the screen that showed the notice.
     */
    public void alertMsgAndFinish(final Activity context, String title, String msg) {
        View view = View.inflate(context, R.layout.alert_dialog, null);
        final AlertDialog alertDialog = creatAlertDialog(context, view);

        TextView alert_title = (TextView) view.findViewById(R.id.tv_alert_title);
        TextView alert_msg = (TextView) view.findViewById(R.id.tv_alert_msg);
        Button btn_ok = (Button) view.findViewById(R.id.btn_ok);

        alert_title.setText(title);
        alert_msg.setText(msg);
        btn_ok.setText("好的，我知道了");

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                context.finish();
            }
        });
    }


    /**
     * Shows no dialog: it starts LoginActivity directly with fromWhere as the "FromWhere" extra.
     * Only the incoming screen is animated, because the exit animation id is 0.
     */
    public void alertToLogin(Activity context, int fromWhere) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("FromWhere", fromWhere);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.activity_open, 0);
    }


    public void alertQuit(final Activity context, String title, String msg) {
        View view = View.inflate(context, R.layout.alert_dialog_quit, null);
        final AlertDialog alertDialog = creatAlertDialog(context, view);

        TextView alert_title = (TextView) view.findViewById(R.id.tv_alert_title);
        TextView alert_msg = (TextView) view.findViewById(R.id.tv_alert_msg);
        Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
        Button btn_cancle = (Button) view.findViewById(R.id.btn_cancle);

        alert_title.setText(title);
        alert_msg.setText(msg);
        btn_ok.setText("确定");
        btn_cancle.setText("取消");

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming resets the shared user id to 0; this method sends no logout request
                // and does not close the Activity.
                Config.userID = 0;
                alertDialog.dismiss();
            }
        });

        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }


    /**
     * 创建警告框
     *
     * @param context-传递当前Activity
     * @param view-需要显示的布局
     * @return 弹出框
     */
    private AlertDialog creatAlertDialog(Context context, View view) {
        AlertDialog dialog = new AlertDialog.Builder(context,R.style.myDialog).create();
        // show() must come before setContentView: AlertDialog installs its own layout when first
        // shown, which would replace a view set earlier.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(view);
        return dialog;
    }

    /**
     * 3秒后消失执行的方法
     */
    private void delayedDismiss(final AlertDialog alertDialog) {
        // new Handler() binds to the calling thread's Looper, so this needs a thread that has one.
        // The runnable checks isShowing, so a dialog already closed by its button within the 3000
        // ms is not dismissed a second time.
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (alertDialog.isShowing())
                    alertDialog.dismiss();
            }
        };
        handler.postDelayed(runnable, 3000);
    }

}
