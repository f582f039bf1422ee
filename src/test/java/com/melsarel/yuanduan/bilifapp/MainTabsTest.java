/*
 * Checks MainActivity's four bottom tabs through parallel arrays indexed 0 for home to 3 for
 * member center. assertTab requires exactly one visible fragment in the fl container, with only
 * that tab's label selected and box checked. The tests click tabs repeatedly, recreate the
 * activity, and restore a saved session from the "melsarel" preferences into Config.
 */
package com.melsarel.yuanduan.bilifapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.widget.CheckBox;

import com.melsarel.yuanduan.bilifapp.activity.BrandFragment;
import com.melsarel.yuanduan.bilifapp.activity.HomeFragment;
import com.melsarel.yuanduan.bilifapp.activity.MainActivity;
import com.melsarel.yuanduan.bilifapp.activity.MallFragment;
import com.melsarel.yuanduan.bilifapp.activity.MemberCenterFragment;
import com.melsarel.yuanduan.bilifapp.config.Config;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

public class MainTabsTest extends AppTest {

    /**
     * These four arrays are parallel and must keep the same order; index i of each belongs to the
     * same tab.
     */
    private static final int[] TABS = {R.id.ll_home, R.id.ll_brand, R.id.ll_mall, R.id.ll_center};
    private static final int[] LABELS = {R.id.tv_home, R.id.tv_brand, R.id.tv_mall, R.id.tv_center};
    private static final int[] BOXES = {R.id.cb_home, R.id.cb_brand, R.id.cb_mall, R.id.cb_center};
    private static final Class<?>[] FRAGMENTS =
            {HomeFragment.class, BrandFragment.class, MallFragment.class, MemberCenterFragment.class};

    /** Exactly one fragment visible, and only its tab's label selected and box checked. */
    static void assertTab(MainActivity main, int tab) {
        waitFor(() -> true);
        StringBuilder shown = new StringBuilder();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Only fragments in the fl container that are not hidden count, and each name gets a
            // trailing space: tab 0 must give exactly "HomeFragment ", and two visible fragments
            // fail the compare.
            if (f.getId() == R.id.fl && !f.isHidden()) {
                shown.append(f.getClass().getSimpleName()).append(' ');
            }
        }
        assertEquals(FRAGMENTS[tab].getSimpleName() + " ", shown.toString());
        for (int i = 0; i < 4; i++) {
            assertEquals("label " + i, i == tab, main.findViewById(LABELS[i]).isSelected());
            assertEquals("box " + i, i == tab, ((CheckBox) main.findViewById(BOXES[i])).isChecked());
        }
    }

    /** Each tab click, on first and on later visits, shows its own fragment alone and marks its tab. */
    @Test
    public void tabClickShowsOneFragmentAndMarksItsTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTab(main, 0);
        // Round one adds each fragment on its first visit, and round two shows fragments that
        // already exist.
        for (int round = 0; round < 2; round++) {
            // The order ends on tab 0, so the second round starts from the same state as the
            // first.
            for (int tab : new int[]{1, 2, 3, 0}) {
                click(main.getWindow().getDecorView(), TABS[tab]);
                assertTab(main, tab);
            }
        }
    }

    /** Recreated, as on rotation, MainActivity shows one tab fragment and not its new ones over restored ones. */
    @Test
    public void recreatedMainShowsOneFragment() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        click(controller.get().getWindow().getDecorView(), TABS[2]);
        assertTab(controller.get(), 2);
        // Tab 2 was chosen before recreating, yet only home may be visible afterwards, so restored
        // fragments must not stay shown under the new ones.
        controller.recreate();
        assertTab(controller.get(), 0);
    }

    /** The saved session is put back into Config, and GoMemberCenter opens the member tab. */
    @Test
    public void restoresSessionAndGoMemberCenterOpensMemberTab() {
        logIn("13900000000", 5);
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("melsarel", 0);
        // eventType is stored here so the check below can show it was read back from the
        // preferences.
        sp.edit().putInt("eventType", 1).commit();
        String token = sp.getString("Token", "");
        int userId = sp.getInt("UseID", 0);
        assertNotEquals(0, userId);
        // Config is cleared so that the values asserted afterwards can only come from the saved
        // preferences.
        Config.token = "";
        Config.userID = 0;
        Config.eventType = 0;

        // With GoMemberCenter true, the activity must open on tab 3 rather than on home.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("GoMemberCenter", true)).setup().get();
        assertEquals(token, Config.token);
        assertEquals(userId, Config.userID);
        assertEquals(1, Config.eventType);
        assertTab(main, 3);
    }
}
