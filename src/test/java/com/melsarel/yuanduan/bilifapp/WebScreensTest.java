/*
 * Tests the web screens: the URL each one loads, and the init call that passes values to its page.
 * The helpers read the WebView placed in main_weblayout and use Robolectric's shadow to see the
 * last loaded URL. Because init is sent as a javascript: URL, the shadow's last URL also shows
 * every init call. pageFinished stands in for the end of a page load, so the values sent after
 * loading can be checked.
 */
package com.melsarel.yuanduan.bilifapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.melsarel.yuanduan.bilifapp.activity.BrandFragment;
import com.melsarel.yuanduan.bilifapp.activity.MainActivity;
import com.melsarel.yuanduan.bilifapp.activity.PushViewActivity;
import com.melsarel.yuanduan.bilifapp.activity.ThirdPushPopupActivity;
import com.melsarel.yuanduan.bilifapp.activity.WatchVideoActivity;
import com.melsarel.yuanduan.bilifapp.activity.WebActivity;
import com.melsarel.yuanduan.bilifapp.config.Config;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web screens, the URL each loads and the values handed to its page. */
public class WebScreensTest extends AppTest {

    static WebView webView(Activity activity) {
        // The WebView is the first child of main_weblayout.
        return (WebView) ((ViewGroup) activity.findViewById(R.id.main_weblayout)).getChildAt(0);
    }

    static String loaded(WebView view) {
        return shadowOf(view).getLastLoadedUrl();
    }

    static void pageFinished(WebView view) {
        // Calls the screen's own WebViewClient, as if the page had finished loading.
        shadowOf(view).getWebViewClient().onPageFinished(view, loaded(view));
    }

    static Intent page(int index) {
        return new Intent().putExtra("PageIndex", index);
    }

    static Intent pushView(String urlStr, String jsonPostData) {
        return new Intent().putExtra("urlStr", urlStr).putExtra("jsonPostData", jsonPostData);
    }

    /** The brand tab shows the CircleGroup page with bridge "Android"; its PushView opens PushViewActivity. */
    @Test
    public void brandTabLoadsCircleGroupAndPushViewOpensPushView() {
        // No login, so the brand page loads without a session.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.getWindow().getDecorView(), R.id.ll_brand);
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof BrandFragment) {
                web = (WebView) ((ViewGroup) f.getView().findViewById(R.id.main_weblayout)).getChildAt(0);
            }
        }
        assertEquals(Config.URL_HEAD + Config.URL_CircleGroup, loaded(web));
        // A PushView with an empty path starts nothing.
        BridgeTest.js(web, "PushView", "", "{}", "");
        assertNull(nextStarted());
        BridgeTest.js(web, "PushView", "VC/Main/CircleGroup/Brand.php", "{\"BrandID\":3}", "");
        Intent next = nextStarted(main);
        assertEquals(PushViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("VC/Main/CircleGroup/Brand.php", next.getStringExtra("urlStr"));
        assertEquals("{\"BrandID\":3}", next.getStringExtra("jsonPostData"));

        // The layout is kept so the test can check what replaced the old WebView.
        ViewGroup layout = (ViewGroup) web.getParent();
        click(main.getWindow().getDecorView(), R.id.ll_home);
        click(main.getWindow().getDecorView(), R.id.ll_brand);
        shadowOf(Looper.getMainLooper()).idle();
        // Going back to the brand tab detaches the old WebView and puts a fresh one in the layout,
        // which then holds one child loading CircleGroup again.
        assertNull("the page shown before is destroyed", web.getParent());
        assertEquals(1, layout.getChildCount());
        assertEquals(Config.URL_HEAD + Config.URL_CircleGroup, loaded((WebView) layout.getChildAt(0)));
    }

    /** WebActivity loads its page index's URL, sends init on resume and on page finished with the screen's values. */
    @Test
    public void webActivityLoadsPageUrlAndHandsPageItsValues() {
        // The session is set directly so the expected init JSON is fixed.
        Config.userID = 5;
        Config.token = "tk";
        // Each pair is {page index, Config field whose path follows URL_HEAD}. Only create() runs,
        // so the URL is already loaded in onCreate.
        Object[][] pages = {{17, Config.URL_VideoPayment}, {24, Config.UserAgreement}, {16, Config.URL_GradeDescription}};
        for (Object[] p : pages) {
            WebActivity web = Robolectric.buildActivity(WebActivity.class, page((Integer) p[0])).create().get();
            assertEquals("page " + p[0], Config.URL_HEAD + p[1], loaded(webView(web)));
        }
        ActivityController<WebActivity> product = Robolectric.buildActivity(WebActivity.class,
                page(1).putExtra("GoodsID", 7).putExtra("BuyNumber", 2).putExtra("FromSource", 1)).create();
        WebView view = webView(product.get());
        assertEquals(Config.URL_HEAD + Config.URL_Product, loaded(view));
        product.start().resume();
        // On resume, init carries the session plus _Pid taken from GoodsID.
        assertEquals("javascript:init({\"_UserID\":5,\"_Token\":\"tk\",\"_Pid\":7})", loaded(view));
        pageFinished(view);
        // After the page finishes, init also carries _BuyNumber and _FromSource from the extras.
        assertEquals("javascript:init({\"_UserID\":5,\"_Token\":\"tk\",\"_Pid\":7,\"_BuyNumber\":2,\"_FromSource\":1})",
                loaded(view));

        WebActivity agreement = Robolectric.buildActivity(WebActivity.class, page(24)).setup().get();
        // setup() runs through resume, and page 24 gets only the session values.
        assertEquals("javascript:init({\"_UserID\":5,\"_Token\":\"tk\"})", loaded(webView(agreement)));
    }

    /** PushViewActivity loads URL_HEAD/urlStr and hands the page jsonPostData's fields plus the session. */
    @Test
    public void pushViewLoadsUrlStrAndHandsPageItsData() {
        Config.userID = 5;
        Config.token = "tk";
        ActivityController<PushViewActivity> c = Robolectric.buildActivity(PushViewActivity.class,
                pushView("VC/Main/Pay/Pay.php", "{\"a\":1}")).create();
        WebView view = webView(c.get());
        // A slash is put between URL_HEAD and urlStr.
        assertEquals(Config.URL_HEAD + "/VC/Main/Pay/Pay.php", loaded(view));
        c.start().resume();
        // jsonPostData's fields come first and the session values are added after them. The call
        // is the same on resume and after page finished.
        assertEquals("javascript:init({\"a\":1,\"_UserID\":5,\"_Token\":\"tk\"})", loaded(view));
        pageFinished(view);
        assertEquals("javascript:init({\"a\":1,\"_UserID\":5,\"_Token\":\"tk\"})", loaded(view));
    }

    /** A web screen brought to front finishes at once and is destroyed cleanly; a PushView without jsonPostData still gets init. */
    @Test
    public void broughtToFrontOrDataLessWebScreensDoNotCrash() {
        ActivityController<WebActivity> web = Robolectric.buildActivity(WebActivity.class,
                page(16).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)).create();
        // A screen started with FLAG_ACTIVITY_BROUGHT_TO_FRONT is already finishing at the end of
        // create, and destroy must still succeed.
        assertTrue(web.get().isFinishing());
        web.destroy();
        ActivityController<PushViewActivity> push = Robolectric.buildActivity(PushViewActivity.class,
                pushView("p.php", "{}").addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)).create();
        assertTrue(push.get().isFinishing());
        push.destroy();

        Config.userID = 5;
        Config.token = "tk";
        PushViewActivity bare = Robolectric.buildActivity(PushViewActivity.class,
                new Intent().putExtra("urlStr", "p.php")).setup().get();
        // Without jsonPostData, init still carries the session.
        assertEquals("javascript:init({\"_UserID\":5,\"_Token\":\"tk\"})", loaded(webView(bare)));
    }

    /** The bridge's WatchVideo opens WatchVideoActivity, which loads the video payment page. */
    @Test
    public void watchVideoOpensVideoPaymentPage() {
        PushViewActivity push = Robolectric.buildActivity(PushViewActivity.class, pushView("v.php", "{}")).setup().get();
        BridgeTest.js(webView(push), "WatchVideo");
        Intent next = nextStarted(push);
        assertEquals(WatchVideoActivity.class.getName(), next.getComponent().getClassName());
        WatchVideoActivity video = Robolectric.buildActivity(WatchVideoActivity.class, next).create().get();
        // The video screen loads the video payment page, the same page as page index 17.
        assertEquals(Config.URL_HEAD + Config.URL_VideoPayment, loaded(webView(video)));
    }

    /** An opened vendor push notice opens MainActivity and closes the popup. */
    @Test
    public void pushNoticeOpenedOpensMainAndFinishes() {
        ThirdPushPopupActivity popup = Robolectric.buildActivity(ThirdPushPopupActivity.class,
                new Intent().putExtra("title", "新消息").putExtra("content", "订单已发货").putExtra("id", "9"))
                .setup().get();
        Intent next = nextStarted(popup);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Opening the notice sends the user to MainActivity and closes the popup.
        assertTrue(popup.isFinishing());
    }
}
