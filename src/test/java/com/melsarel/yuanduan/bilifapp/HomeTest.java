/*
 * Opens MainActivity under Robolectric and checks the home and mall fragments against the JSON
 * catalogue held by AppTest's server. The tests edit that catalogue in place to change later
 * answers. openMain waits until the first index answer has been applied, and switchTo clicks
 * bottom tabs so a fragment is shown again and fetches anew. The main looper is advanced by hand
 * in virtual time, which makes the 5 s banner turn and the 1 s popup delay fire without real
 * waiting. Config's static fields and the "melsarel" shared preferences carry state between the
 * app and these checks.
 */
package com.melsarel.yuanduan.bilifapp;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jude.rollviewpager.RollPagerView;
import com.melsarel.yuanduan.bilifapp.activity.HomeFragment;
import com.melsarel.yuanduan.bilifapp.activity.MainActivity;
import com.melsarel.yuanduan.bilifapp.activity.MallFragment;
import com.melsarel.yuanduan.bilifapp.activity.PushViewActivity;
import com.melsarel.yuanduan.bilifapp.config.Config;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTest {

    /**
     * Set by openMain or directly by a test; fragmentView, homeView and switchTo all read it, so
     * it must be assigned before they are used.
     */
    private MainActivity main;

    private MainActivity openMain() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A non-null Config.versions shows that the index answer has arrived, and a set
        // hospital-grid adapter shows the home view was filled, so callers can read cells at once.
        waitFor(() -> Config.versions != null && homeView().findViewById(R.id.gv_hospitals) != null
                && ((GridView) homeView().findViewById(R.id.gv_hospitals)).getAdapter() != null);
        return main;
    }

    private View fragmentView(Class<?> type) {
        // The first attached fragment of the given type wins; if none is attached yet, the
        // AssertionError names the missing type.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private View homeView() {
        return fragmentView(HomeFragment.class);
    }

    /**
     * Tabs are clicked in the given order; for example (ll_mall, ll_home) leaves home and returns
     * to it, which is how tests make home show again and refetch.
     */
    private void switchTo(int... tabs) {
        for (int tab : tabs) {
            click(main.getWindow().getDecorView(), tab);
            waitFor(() -> true);
        }
    }

    private static PopupWindow popup() {
        // This is the latest popup the application shadow has seen, and null while none has been
        // shown; tests compare identities to tell a new popup from an old one.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void advance(long ms) {
        // Runs main-looper tasks due within the given virtual milliseconds, so postDelayed timers
        // fire immediately in test time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** GetIndexData fills banner, hospitals grid and note bar, sets Config; banner turns every 5 s. */
    @Test
    public void homeShowsIndexData() {
        openMain();
        JsonObject cat = server.catalogue();
        View home = homeView();
        RollPagerView banner = home.findViewById(R.id.viewpager);
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        // There is one banner page per catalogue advertisement.
        assertEquals(cat.getAsJsonArray("Advertisement").size(), pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        advance(5000);
        assertEquals(1, pager.getCurrentItem());
        advance(5000);
        // Coming back to 0 after the second 5 s step depends on the rotation wrapping past the
        // last advertisement.
        assertEquals(0, pager.getCurrentItem());

        GridView hospitals = home.findViewById(R.id.gv_hospitals);
        JsonArray expected = cat.getAsJsonArray("Hospitals");
        assertEquals(expected.size(), hospitals.getChildCount());
        for (int i = 0; i < expected.size(); i++) {
            View cell = hospitals.getChildAt(i);
            JsonObject h = expected.get(i).getAsJsonObject();
            assertEquals(h.get("BranchName").getAsString(),
                    text(cell, R.id.tv_branch_name));
            assertEquals(h.get("BranchAddress").getAsString(),
                    text(cell, R.id.tv_branch_address));
        }

        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_info).getVisibility());
        assertEquals(cat.get("PaymentNote").getAsString(),
                text(home, R.id.tv_info));
        assertEquals(cat.get("ServicePhone").getAsString(), Config.ServicePhone);
        JsonObject edition = cat.getAsJsonObject("Edition");
        assertEquals(edition.get("AndroidEdition").getAsInt(), Config.versions.getAndroidEdition());
        assertEquals(edition.get("DownloadUrl").getAsString(), Config.versions.getDownloadUrl());
        // The catalogue edition here equals the app's, so no update dialog may have been created
        // at all.
        assertNull("same edition: no update dialog", ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Shown again, home refetches: an empty note hides the bar; a newer edition prompts an update. */
    @Test
    public void refetchHidesEmptyNoteAndPromptsNewerEdition() {
        openMain();
        // These edits come before the tab switch so that the refetch on returning to home sees an
        // empty note and edition 2.
        server.catalogue().addProperty("PaymentNote", "");
        server.catalogue().getAsJsonObject("Edition").addProperty("AndroidEdition", 2);
        switchTo(R.id.ll_mall, R.id.ll_home);
        View info = homeView().findViewById(R.id.rl_info);
        // The note bar and the dialog are waited for separately, since both depend on the
        // refetched answer arriving.
        waitFor(() -> info.getVisibility() == View.GONE);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        View content = dialog.getWindow().getDecorView();
        assertEquals("发现新版本，请前往更新！",
                text(content, R.id.tv_alert_msg));
        content.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());
        // The update dialog's OK opens an ACTION_VIEW intent whose data is the catalogue
        // DownloadUrl.
        Intent view = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(server.catalogue().getAsJsonObject("Edition").get("DownloadUrl").getAsString(),
                view.getDataString());
    }

    /** Menu item i opens page 20 with BrandID i+1; a hospital page 19; the hot goods image page 1. */
    @Test
    public void homeItemsOpenTheirPages() {
        openMain();
        View home = homeView();
        GridView menu = home.findViewById(R.id.gv_menu);
        // The menu has five fixed items, and item i maps to BrandID i+1: item 0 gives 1, item 4
        // gives 5.
        assertEquals(5, menu.getChildCount());
        for (int i = 0; i < 5; i++) {
            menu.performItemClick(menu.getChildAt(i), i, i);
            Intent intent = nextStarted(main);
            assertWebPage(intent, 20);
            assertEquals(i + 1, intent.getIntExtra("BrandID", -1));
        }

        GridView hospitals = home.findViewById(R.id.gv_hospitals);
        // Index 1, not 0, is clicked so that the BranchID must come from the matching catalogue
        // entry rather than happen to be the first.
        hospitals.performItemClick(hospitals.getChildAt(1), 1, 1);
        Intent hospital = nextStarted(main);
        assertWebPage(hospital, 19);
        assertEquals(server.catalogue().getAsJsonArray("Hospitals").get(1).getAsJsonObject()
                .get("BranchID").getAsInt(), hospital.getIntExtra("BranchID", -1));

        click(home, R.id.iv_hot_style);
        assertHotGoodsPage(nextStarted(main));

        ViewPager banners = (ViewPager) ((RollPagerView) home.findViewById(R.id.viewpager)).getChildAt(0);
        // The first banner page carries a product link, so it opens PushViewActivity with that URL
        // and "{}" as post data; the second page has none, so nothing starts.
        banners.getChildAt(0).performClick();
        Intent banner = nextStarted(main);
        assertEquals(PushViewActivity.class.getName(), banner.getComponent().getClassName());
        assertEquals("VC/Main/Product/product.php", banner.getStringExtra("urlStr"));
        assertEquals("{}", banner.getStringExtra("jsonPostData"));
        banners.getChildAt(1).performClick();
        assertNull(nextStarted(main));
    }

    /**
     * Shared by the home hot-goods image and the popup's lj button: both must open page 1 with
     * HotGoods' GoodsID and BuyNumber and FromSource 1.
     */
    private void assertHotGoodsPage(Intent intent) {
        JsonObject hot = server.catalogue().getAsJsonObject("HotGoods");
        assertWebPage(intent, 1);
        assertEquals(hot.get("GoodsID").getAsInt(), intent.getIntExtra("GoodsID", -1));
        assertEquals(hot.get("BuyNumber").getAsInt(), intent.getIntExtra("BuyNumber", -1));
        assertEquals(1, intent.getIntExtra("FromSource", -1));
    }

    /** eventType 1: home shown again pops popupwindow_code after 1 s, once; iv_gb closes, lj opens page 1. */
    @Test
    public void eventPopupOnReturnToHome() {
        // eventType is stored before MainActivity is built, so the activity loads it into
        // Config.eventType when it opens.
        RuntimeEnvironment.getApplication().getSharedPreferences("melsarel", 0)
                .edit().putInt("eventType", 1).commit();
        openMain();
        assertEquals(1, Config.eventType);
        switchTo(R.id.ll_mall, R.id.ll_home);
        // Right after returning home no popup exists yet; it appears only once the 1 s delay has
        // run.
        assertNull(popup());
        advance(1000);
        PopupWindow first = popup();
        assertTrue(first.isShowing());
        // Showing the popup sets Config.eventType to 2 and writes 0 to the preferences, so neither
        // this run nor a later launch shows it again.
        assertEquals(2, Config.eventType);
        assertEquals(0, main.getSharedPreferences("melsarel", 0).getInt("eventType", -1));
        first.getContentView().findViewById(R.id.iv_gb).performClick();
        assertFalse(first.isShowing());
        // Closing the popup puts the window alpha back to exactly 1.
        assertEquals(1f, main.getWindow().getAttributes().alpha, 0f);

        switchTo(R.id.ll_mall, R.id.ll_home);
        advance(1000);
        // The popup seen last is still the same object, so no new popup was created.
        assertSame("eventType 2: no popup again", first, popup());

        // Setting Config directly arms the popup again without touching the preferences.
        Config.eventType = 1;
        switchTo(R.id.ll_mall, R.id.ll_home);
        advance(1000);
        PopupWindow second = popup();
        assertNotSame(first, second);
        assertTrue(second.isShowing());
        second.getContentView().findViewById(R.id.lj).performClick();
        assertFalse(second.isShowing());
        assertHotGoodsPage(nextStarted(main));

        Config.eventType = 1;
        switchTo(R.id.ll_mall, R.id.ll_home);
        advance(1000);
        PopupWindow third = popup();
        // The back key, sent as a down and then an up event to the popup content's root view, must
        // close it and restore the alpha just like iv_gb.
        View decor = third.getContentView().getRootView();
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(third.isShowing());
        assertEquals(1f, main.getWindow().getAttributes().alpha, 0f);
    }

    /** Home, mall and member answers and the popup's timer that come after MainActivity is gone are dropped. */
    @Test
    public void answersAfterMainIsGoneAreDropped() {
        // logIn returns the LoginActivity, and nextStarted gives the intent it started for
        // MainActivity, so the activity built here starts with a logged-in session.
        Intent toMain = nextStarted(logIn("13900000000", 5));
        RuntimeEnvironment.getApplication().getSharedPreferences("melsarel", 0)
                .edit().putInt("eventType", 1).commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, toMain).setup();
        main = controller.get();
        // The stand-in answers under its own lock: holding it keeps the answers back until MainActivity is gone.
        synchronized (server) {
            // Each tab click starts that fragment's request; idle runs only the looper, and the
            // answers stay held by the lock.
            for (int tab : new int[]{R.id.ll_mall, R.id.ll_center, R.id.ll_home}) {
                click(main.getWindow().getDecorView(), tab);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Nulling Config.versions lets its becoming non-null again show that the home answer
            // arrived after destroy.
            Config.versions = null;
            controller.pause().stop().destroy();
        }
        waitFor(() -> Config.versions != null);
        settle(500);
        // After settling, the virtual clock is moved past the popup delay; a timer left from the
        // destroyed activity must not show a popup.
        advance(1000);
        assertNull(popup());
    }

    /** GetGoodsList fills one cell per goods; ShowGive 1 fills the trial-pack section, 0 hides it. */
    @Test
    public void mallShowsGoodsAndTrialPack() {
        openMain();
        switchTo(R.id.ll_mall);
        // The mall fetches on its first showing, so the test waits until its grid has an adapter
        // before reading cells.
        waitFor(() -> ((GridView) fragmentView(MallFragment.class).findViewById(R.id.gv_main)).getAdapter() != null);
        View mall = fragmentView(MallFragment.class);
        GridView grid = mall.findViewById(R.id.gv_main);
        JsonArray goods = server.catalogue().getAsJsonArray("Goods");
        assertEquals(goods.size(), grid.getChildCount());
        for (int i = 0; i < goods.size(); i++) {
            JsonObject g = goods.get(i).getAsJsonObject();
            View cell = grid.getChildAt(i);
            assertEquals(g.get("GoodsName").getAsString(), text(cell, R.id.tv_goods_name));
            // Each price is shown with a "¥" prefix before the catalogue UnitPrice.
            assertEquals("¥" + g.get("UnitPrice").getAsString(), text(cell, R.id.tv_unit_price));
            assertEquals(View.VISIBLE, cell.findViewById(R.id.tv_give).getVisibility());
            // The give text joins a fixed prefix, GiveNumber and GiveName; for example, number 2
            // with name X must read "赠2X".
            assertEquals("赠" + g.get("GiveNumber").getAsInt() + g.get("GiveName").getAsString(),
                    text(cell, R.id.tv_give));
            cell.performClick();
            Intent intent = nextStarted(main);
            assertWebPage(intent, 1);
            assertEquals(g.get("GoodsID").getAsInt(), intent.getIntExtra("GoodsID", -1));
            assertEquals(g.get("BuyNumber").getAsInt(), intent.getIntExtra("BuyNumber", -1));
        }
        JsonObject give = server.catalogue().getAsJsonObject("Give");
        assertEquals(View.VISIBLE, mall.findViewById(R.id.ll_shiyongzhuang).getVisibility());
        // The purchase quantity places GiveStartNumber between fixed words.
        assertEquals("购买" + give.get("GiveStartNumber").getAsString() + "盒以上",
                text(mall, R.id.tv_purchase_quantity));
        assertEquals(give.get("GiveSpecs").getAsString(), text(mall, R.id.tv_guige));
        assertEquals(give.get("GiveNote").getAsString(), text(mall, R.id.tv_give_note));
        assertEquals(give.get("GiveValue").getAsString(), text(mall, R.id.tv_give_value));

        // With ShowGive 0, leaving the mall and returning refetches; the same grid view is reused,
        // and its first cell must hide tv_give as the section hides.
        server.catalogue().addProperty("ShowGive", 0);
        switchTo(R.id.ll_home, R.id.ll_mall);
        waitFor(() -> mall.findViewById(R.id.ll_shiyongzhuang).getVisibility() == View.GONE);
        View cell = grid.getChildAt(0);
        assertEquals(View.GONE, cell.findViewById(R.id.tv_give).getVisibility());
    }
}
