/*
 * Robolectric tests of the member center tab in MainActivity, driven against a live server through
 * the app's services. Most tests log an account in, build MainActivity from the intent that login
 * started, open the center tab, then wait until tv_phone shows the account's nickname, which marks
 * the server data as arrived. Only then do they check visibilities, texts, colors and the intent
 * each row starts. The field main and the static Config.userID and Config.token are shared state:
 * every helper reads main, and the session assertions compare Config against the saved preferences
 * and the view.
 */
package com.melsarel.yuanduan.bilifapp;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.melsarel.yuanduan.bilifapp.activity.LoginActivity;
import com.melsarel.yuanduan.bilifapp.activity.MainActivity;
import com.melsarel.yuanduan.bilifapp.activity.MemberCenterFragment;
import com.melsarel.yuanduan.bilifapp.config.Config;
import com.melsarel.yuanduan.bilifapp.service.LoginService;
import com.melsarel.yuanduan.bilifapp.service.MemberCenterService;
import com.melsarel.yuanduan.bilifapp.utils.OkHttpUtils;
import com.melsarel.yuanduan.bilifapp.utils.RSAUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class MemberCenterTest extends AppTest {

    /**
     * Short names for the two visibility values passed to assertVisibility.
     */
    private static final int V = View.VISIBLE, G = View.GONE;
    /**
     * Each test must assign this before calling openCenter, assertSessionCleared or
     * nextStarted(main), since all of them read it.
     */
    private MainActivity main;

    /** A member above level 1 sees the full center filled from GetUserStoredData. */
    @Test
    public void higherLevelMemberSeesFullCenter() {
        // The expected texts and counts below are what the server returns for this account, not
        // values derived in the test.
        View c = loggedInCenter("13900000000", "会员");
        assertEquals("会员等级:银卡会员", text(c, R.id.tv_level));
        assertVisibility(c, V, R.id.ll_basic, R.id.rl_sales_order, R.id.rl_my_customer, R.id.ll_add_customer,
                R.id.ll_tihuo, R.id.rl_bank_setting, R.id.btn_quit, R.id.tv_msg_num);
        assertVisibility(c, G, R.id.iv_hongbao, R.id.tv_click_login);
        assertEquals("我的客户", text(c, R.id.tv_my_customer));
        assertEquals("添加客户", text(c, R.id.tv_add_customer));
        assertEquals("12", text(c, R.id.tv_msg_num));
        assertEquals("共2种商品，5件库存", text(c, R.id.tv_kucun));
        assertEquals("20.00", text(c, R.id.tv_balance));
        // Red here marks a pick-up row with stock, against the gray the stockless friend account
        // gets in the next test.
        assertEquals(ContextCompat.getColor(main, R.color.colorRed), tihuoColor(c));
    }

    /** Level 1 gets the short view and its red packet; Attribute 1 with no stock gets friends, gray and the alert. */
    @Test
    public void levelOneAndFriendMembersGetTheirOwnView() {
        View one = loggedInCenter("13800000001", "体验会员");
        assertVisibility(one, G, R.id.ll_basic, R.id.rl_sales_order, R.id.rl_my_customer, R.id.ll_add_customer,
                R.id.ll_tihuo, R.id.rl_bank_setting, R.id.line_bank_setting, R.id.tv_msg_num);
        assertVisibility(one, V, R.id.iv_hongbao, R.id.btn_quit);
        // The red packet opens web page 21 for goods 1, quantity 2, source 1.
        click(one, R.id.iv_hongbao);
        Intent page = nextStarted(main);
        assertWebPage(page, 21);
        assertEquals(1, page.getIntExtra("GoodsID", 0));
        assertEquals(2, page.getIntExtra("BuyNumber", 0));
        assertEquals(1, page.getIntExtra("FromSource", 0));

        // main is replaced by a second activity, so the earlier view one is no longer checked
        // after this point.
        View friend = loggedInCenter("13800000002", "银卡会员");
        assertVisibility(friend, G, R.id.rl_sales_order, R.id.iv_hongbao);
        assertVisibility(friend, V, R.id.ll_basic, R.id.rl_my_customer, R.id.ll_add_customer, R.id.ll_tihuo);
        assertEquals("我的好友", text(friend, R.id.tv_my_customer));
        assertEquals("添加好友", text(friend, R.id.tv_add_customer));
        assertEquals("3", text(friend, R.id.tv_msg_num));
        assertEquals(ContextCompat.getColor(main, R.color.colorGray), tihuoColor(friend));
        click(friend, R.id.ll_tihuo);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's text is read from its own decor view, not from the center's view.
        assertEquals("您的货仓已无库存，无法进行提货！", text(alert.getWindow().getDecorView(), R.id.tv_alert_msg));
        // A click on a gray pick-up row only shows the alert and starts no screen.
        assertNull(nextStarted(main));
    }

    /** Shown again for another account, the center hides the order badges whose count is now 0. */
    @Test
    public void zeroCountsHideTheirBadgesOnRefresh() {
        View c = loggedInCenter("13900000000", "会员");
        assertVisibility(c, V, R.id.tv_daishouhuo_count);
        assertVisibility(c, G, R.id.tv_daifahuo_count);
        // The view c from the first opening is kept on purpose, so the test proves the fragment
        // refreshes the same view. With the accounts tried in this order, each badge goes visible,
        // then gone, then visible again.
        for (String[] account : new String[][]{{"13800000002", "银卡会员"}, {"13900000000", "会员"}}) {
            // No new MainActivity is built here; the new session reaches the existing main only
            // when its center is shown again.
            logIn(account[0], 2);
            // Leaving for the home tab first makes the next openCenter a real switch back to the
            // center.
            click(main.getWindow().getDecorView(), R.id.ll_home);
            openCenter();
            // Without this wait the badge checks could still read the previous account's counts.
            waitFor(() -> account[1].equals(text(c, R.id.tv_phone)));
            boolean member = account[1].equals("会员");
            assertVisibility(c, member ? V : G, R.id.tv_daishouhuo_count);
            assertVisibility(c, member ? G : V, R.id.tv_daifahuo_count);
        }
    }

    /** Logged out the center is cleared, rows ask to log in except help and code, and showing the tab again asks too. */
    @Test
    public void loggedOutCenterIsClearedAndAsksToLogIn() {
        // Built with no starting intent and no login, so there is no session.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View c = openCenter();
        assertVisibility(c, V, R.id.tv_click_login);
        assertVisibility(c, G, R.id.ll_basic, R.id.btn_quit, R.id.tv_msg_num, R.id.rl_sales_order, R.id.ll_tihuo);
        // Every one of these ids, including tv_click_login itself, must be visible and must lead
        // to the login prompt.
        for (int id : new int[]{R.id.rl_my_orders, R.id.rl_to_send_goods, R.id.rl_for_the_goods,
                R.id.rl_shipping_address, R.id.rl_look_goods_bill, R.id.rl_notice, R.id.iv_settting,
                R.id.iv_hongbao, R.id.tv_click_login}) {
            assertVisibility(c, V, id);
            click(c, id);
            assertLoginPrompt(nextStarted(main));
        }
        // Help (page 16) and the code image (page 23) stay open to logged-out users.
        click(c, R.id.rl_help);
        assertWebPage(nextStarted(main), 16);
        click(c, R.id.iv_code);
        assertWebPage(nextStarted(main), 23);

        click(main.getWindow().getDecorView(), R.id.ll_home);
        click(main.getWindow().getDecorView(), R.id.ll_center);
        // The tab switch is only handled once the main looper has run its pending tasks.
        shadowOf(Looper.getMainLooper()).idle();
        assertLoginPrompt(nextStarted(main));
    }

    /** With a saved session and no answer from the server, the pick-up row stays hidden. */
    @Test
    public void savedSessionShowsNoPickUpRowBeforeDataArrives() {
        // Config.URL_HEAD is changed only after login and setup, so the login itself still reaches
        // the server and only the center's request fails.
        main = Robolectric.buildActivity(MainActivity.class, nextStarted(logIn("13900000000", 5))).setup().get();
        Config.URL_HEAD = "https://127.0.0.1:1";
        View c = openCenter();
        // The saved token survives the failed request.
        assertFalse(Config.token.isEmpty());
        assertVisibility(c, G, R.id.ll_tihuo);
    }

    /** Logged in, every row opens its page (userData for 9, imgClick for 2); stock opens pick-up. */
    @Test
    public void loggedInRowsOpenTheirPages() throws Exception {
        View c = loggedInCenter("13900000000", "会员");
        // Each pair is {view id, expected page index}. For example, rl_my_customer must open page
        // 9, and its userData extra holds the member's JSON.
        int[][] rows = {{R.id.iv_settting, 2}, {R.id.rl_huocang, 3}, {R.id.rl_yue, 4}, {R.id.tv_rl_jifen, 5},
                {R.id.rl_have_withdrawal, 6}, {R.id.rl_my_orders, 7}, {R.id.rl_sales_order, 8},
                {R.id.rl_my_customer, 9}, {R.id.ll_add_customer, 10}, {R.id.rl_to_send_goods, 11},
                {R.id.rl_for_the_goods, 12}, {R.id.ll_tihuo, 13}, {R.id.rl_shipping_address, 14},
                {R.id.rl_bank_setting, 15}, {R.id.rl_help, 16}, {R.id.rl_look_goods_bill, 18},
                {R.id.rl_notice, 22}, {R.id.iv_code, 23}};
        for (int[] row : rows) {
            assertVisibility(c, V, row[0]);
            click(c, row[0]);
            Intent page = nextStarted(main);
            assertWebPage(page, row[1]);
            if (row[1] == 9) {
                assertEquals("会员", new JSONObject(page.getStringExtra("userData")).getString("NickName"));
            } else if (row[1] == 2) {
                assertEquals(0, page.getIntExtra("imgClick", -1));
            }
        }
    }

    /** A token the server no longer knows (RS -1004) clears the session and asks to log in. */
    @Test
    public void staleTokenClearsSessionAndAsksToLogIn() {
        LoginActivity login = logIn("13900000000", 5);
        boolean[] quit = {false};
        // The session is ended on the server directly, so Config still holds a token that the
        // server now rejects. The callback sets quit on failure as well, so the wait cannot hang.
        new LoginService().quitLogin(login, Config.userID + "", callback(r -> quit[0] = true));
        waitFor(() -> quit[0]);
        main = Robolectric.buildActivity(MainActivity.class, nextStarted(login)).setup().get();
        View c = openCenter();
        // When the center's request comes back with RS -1004, the app resets Config.userID to 0.
        waitFor(() -> Config.userID == 0);
        assertLoginPrompt(nextStarted(main));
        assertSessionCleared(c);
    }

    /** Quit dialog OK logs out on the server, clears Config, prefs and view, and opens login. */
    @Test
    public void quitLogsOutEverywhere() throws Exception {
        View c = loggedInCenter("13900000000", "会员");
        // The token and id are copied first because quitting resets both in Config.
        String token = Config.token;
        int userId = Config.userID;
        click(c, R.id.btn_quit);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        View d = dialog.getWindow().getDecorView();
        assertEquals("退出", text(d, R.id.tv_alert_title));
        assertEquals("确定退出示例商城吗?", text(d, R.id.tv_alert_msg));
        click(d, R.id.btn_ok);
        assertFalse(dialog.isShowing());
        assertSessionCleared(c);
        assertLoginPrompt(nextStarted(main));
        int rs = 1;
        // The server-side logout may land after the local clearing. The check is therefore asked
        // up to 20 times, and the loop stops at the first RS other than 1.
        for (int i = 0; i < 20 && rs == 1; i++) {
            String[] answer = {null};
            new MemberCenterService().getUserStoredData(main, token, userId, callback(r -> answer[0] = r));
            waitFor(() -> answer[0] != null);
            rs = new JSONObject(RSAUtils.decryptWithRSA(answer[0])).getInt("RS");
        }
        assertEquals(-1004, rs);
    }

    /**
     * Logs phone in, builds MainActivity from the intent that login started, and opens the center.
     * It returns only after tv_phone shows nickName.
     */
    private View loggedInCenter(String phone, String nickName) {
        main = Robolectric.buildActivity(MainActivity.class, nextStarted(logIn(phone, 5))).setup().get();
        View c = openCenter();
        waitFor(() -> nickName.equals(text(c, R.id.tv_phone)));
        return c;
    }

    /**
     * The click switches tabs, and idling the main looper lets the fragment transaction run. The
     * center is then found by type among the attached fragments, and the test fails if none is
     * there.
     */
    private View openCenter() {
        click(main.getWindow().getDecorView(), R.id.ll_center);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MemberCenterFragment) return f.getView();
        }
        throw new AssertionError("no member center");
    }

    private void assertSessionCleared(View c) {
        // Defaults of -1 and null make the test fail if a key is missing rather than written as 0
        // or "".
        SharedPreferences prefs = main.getSharedPreferences("melsarel", 0);
        assertEquals(0, Config.userID);
        assertEquals("", Config.token);
        assertEquals(0, prefs.getInt("UseID", -1));
        assertEquals("", prefs.getString("Token", null));
        assertVisibility(c, V, R.id.tv_click_login);
        assertVisibility(c, G, R.id.btn_quit, R.id.ll_basic, R.id.tv_msg_num);
        assertEquals("", text(c, R.id.tv_phone));
    }

    /**
     * FromWhere 1 marks the prompt that comes from the center. A null intent fails here with a
     * NullPointerException.
     */
    private static void assertLoginPrompt(Intent intent) {
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("FromWhere", 0));
    }

    private static void assertVisibility(View root, int visibility, int... ids) {
        for (int id : ids) {
            // The failure message is the resource entry name, such as ll_tihuo, so a failure names
            // the view that is wrong.
            assertEquals(root.getResources().getResourceEntryName(id), visibility, root.findViewById(id).getVisibility());
        }
    }

    private static int tihuoColor(View c) {
        // The cast fails if the row's background is not a GradientDrawable.
        return ((GradientDrawable) c.findViewById(R.id.ll_tihuo).getBackground()).getColor().getDefaultColor();
    }

    /**
     * Adapts the service callback to a consumer. A failure is passed on as "", so a waiter on a
     * non-null answer still finishes.
     */
    private static OkHttpUtils.ResultCallback<String> callback(java.util.function.Consumer<String> onAnswer) {
        return new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                onAnswer.accept(response);
            }

            @Override
            public void onFailure(Exception e) {
                onAnswer.accept("");
            }
        };
    }
}
