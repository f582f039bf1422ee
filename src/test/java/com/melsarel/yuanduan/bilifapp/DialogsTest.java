/*
 * Drives the AlertDialogUtils dialogs on a bare Robolectric activity, then presses their buttons
 * and checks what follows: the dialog closes, the activity finishes, Config.userID is reset, or an
 * intent starts with its extra and animation. Every dialog check goes through shown, which reads
 * ShadowAlertDialog's latest dialog. So each dialog must be checked right after the call that
 * opens it, before any other dialog is created.
 */
package com.melsarel.yuanduan.bilifapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.melsarel.yuanduan.bilifapp.activity.LoginActivity;
import com.melsarel.yuanduan.bilifapp.config.Config;
import com.melsarel.yuanduan.bilifapp.utils.AlertDialogUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DialogsTest extends AppTest {

    /** alertMsg shows title and message and OK closes it; alertMsgAndFinish's OK also finishes the activity. */
    @Test
    public void messageDialogsShowTextAndOkCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new AlertDialogUtils().alertMsg(activity, "标题", "内容");
        AlertDialog dialog = shown("标题", "内容");
        // A null cancel view shows that alertMsg builds a dialog with a single button.
        assertNull(dialog.findViewById(R.id.btn_cancle));
        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());
        // A plain alertMsg OK must leave the host running, which sets up the contrast with
        // alertMsgAndFinish below.
        assertFalse(activity.isFinishing());

        // The same activity is reused, and the new dialog becomes the latest one, so shown picks
        // it up rather than the closed first dialog.
        new AlertDialogUtils().alertMsgAndFinish(activity, "完成", "即将关闭");
        dialog = shown("完成", "即将关闭");
        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    /** alertToLogin opens LoginActivity with the given FromWhere and the open animation. */
    @Test
    public void alertToLoginOpensLogin() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new AlertDialogUtils().alertToLogin(activity, 3);
        Intent next = nextStarted(activity);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The default of 0 in getIntExtra makes a missing FromWhere extra fail, because 3 was
        // passed in.
        assertEquals(3, next.getIntExtra("FromWhere", 0));
        // The shadow records the enter animation passed for the pending transition, so this checks
        // the animation and not only the target.
        assertEquals(R.anim.activity_open, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
    }

    /** alertQuit's cancel only closes; its OK sets Config.userID 0 and closes. */
    @Test
    public void alertQuitOkResetsUserCancelOnlyCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Config.userID is static, so a non-zero value is set first; that makes "cancel keeps
        // 1001" and "OK resets to 0" tell apart.
        Config.userID = 1001;
        new AlertDialogUtils().alertQuit(activity, "退出", "确定退出吗?");
        AlertDialog dialog = shown("退出", "确定退出吗?");
        dialog.findViewById(R.id.btn_cancle).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1001, Config.userID);

        // A second alertQuit is needed because the cancel click already dismissed the first
        // dialog.
        new AlertDialogUtils().alertQuit(activity, "退出", "确定退出吗?");
        dialog = shown("退出", "确定退出吗?");
        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(0, Config.userID);
    }

    /**
     * Takes the most recently created dialog, asserts that it is showing, and compares the title
     * and message views in its window against the expected text. It returns the dialog so the
     * caller can click its buttons.
     */
    private static AlertDialog shown(String title, String msg) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        View content = dialog.getWindow().getDecorView();
        assertEquals(title, ((TextView) content.findViewById(R.id.tv_alert_title)).getText().toString());
        assertEquals(msg, ((TextView) content.findViewById(R.id.tv_alert_msg)).getText().toString());
        return dialog;
    }
}
