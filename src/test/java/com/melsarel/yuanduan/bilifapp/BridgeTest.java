/*
 * Drives the JavaScript bridge named Android on the app's web screens the way a page would,
 * calling its annotated methods by reflection. Each test then checks what follows: started
 * intents, closed screens, evaluated or loaded JavaScript, permission requests, SharedPreferences
 * and Config state. Rows is a content provider whose static table a test sets before registering
 * it under the contacts or media authority. Before each test the registered WebView list is
 * emptied and the WXAPIFactory paid flag is set to false.
 */
package com.melsarel.yuanduan.bilifapp;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.melsarel.yuanduan.bilifapp.activity.LoginActivity;
import com.melsarel.yuanduan.bilifapp.activity.MainActivity;
import com.melsarel.yuanduan.bilifapp.activity.PushModalActivity;
import com.melsarel.yuanduan.bilifapp.activity.PushViewActivity;
import com.melsarel.yuanduan.bilifapp.activity.WebActivity;
import com.melsarel.yuanduan.bilifapp.config.ActivityCollector;
import com.melsarel.yuanduan.bilifapp.config.ClientContextManager;
import com.melsarel.yuanduan.bilifapp.config.Config;
import com.melsarel.yuanduan.bilifapp.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.List;

import static com.melsarel.yuanduan.bilifapp.WebScreensTest.loaded;
import static com.melsarel.yuanduan.bilifapp.WebScreensTest.page;
import static com.melsarel.yuanduan.bilifapp.WebScreensTest.pushView;
import static com.melsarel.yuanduan.bilifapp.WebScreensTest.webView;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the page asks of the "Android" bridge of the web screens. */
public class BridgeTest extends AppTest {

    /**
     * Answers every query with the same fixed table and ignores the URI, projection, selection and
     * order; columns and rows must be set before the first query, and insert, update and delete
     * change nothing.
     */
    public static class Rows extends ContentProvider {
        static String[] columns;
        static Object[][] rows;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            for (Object[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    static void js(WebView view, String name, Object... args) {
        Object bridge = shadowOf(view).getJavascriptInterface("Android");
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            // Methods with the same name are told apart only by argument count; the first match
            // found is the one invoked.
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                assertNotNull(name, m.getAnnotation(JavascriptInterface.class));
                m.setAccessible(true);
                try {
                    m.invoke(bridge, args);
                } catch (InvocationTargetException e) {
                    throw new AssertionError(name + " threw", e.getCause());
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no bridge method " + name + "/" + args.length);
    }

    /**
     * The permission is granted in the shadow application before the result is delivered, so code
     * that checks the permission again sees it held.
     */
    static void grant(Activity activity, int code, String permission) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        activity.onRequestPermissionsResult(code, new String[]{permission}, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks only the activity's last permission request: its request code, and that it asked for
     * exactly this one permission.
     */
    static void assertAsked(Activity activity, int code, String permission) {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(code, asked.requestCode);
        assertArrayEquals(new String[]{permission}, asked.requestedPermissions);
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs create, start, post-create, resume and visible, so the screen is fully shown
        // when it is returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Before
    public void clearRegisteredWebViews() {
        // Emptying the registered WebView list first keeps views from an earlier test from
        // matching a tag.
        ClientContextManager.getManager().getContext().removeAllWebview();
        WXAPIFactory.setPaidForTest(false);
    }

    /** MID tags and registers a screen's WebView; RunJS from any screen runs code in the WebView with that tag. */
    @Test
    public void midRegistersWebViewAndRunJsRunsInTaggedOne() {
        WebView list = webView(open(WebActivity.class, page(16)));
        WebView detail = webView(open(PushViewActivity.class, pushView("d.php", "{}")));
        js(list, "MID", "list");
        js(detail, "MID", "detail");
        assertEquals("list", list.getTag());
        assertEquals("detail", detail.getTag());
        List<WebView> registered = ClientContextManager.getManager().getContext().getWebViewList();
        assertTrue(registered.contains(list) && registered.contains(detail));

        // list asks for refresh(1) in the view tagged detail: only detail evaluates it, and list
        // has evaluated nothing.
        js(list, "RunJS", "refresh(1)", "detail");
        assertEquals("refresh(1)", shadowOf(detail).getLastEvaluatedJavascript());
        assertNull(shadowOf(list).getLastEvaluatedJavascript());
        // The reverse call shows that routing works from either registered view.
        js(detail, "RunJS", "reload()", "list");
        assertEquals("reload()", shadowOf(list).getLastEvaluatedJavascript());
    }

    /** PushView, GetPhone, PushModal and GoMemberCentre open their screens; a modal loads urlStr and closes downward. */
    @Test
    public void bridgeOpensScreens() {
        WebActivity web = open(WebActivity.class, page(16));
        WebView view = webView(web);
        // The arguments are url, post data and a third string that these checks do not look at.
        js(view, "PushView", "a.php", "{\"x\":1}", "m");
        Intent next = nextStarted(web);
        assertEquals(PushViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("a.php", next.getStringExtra("urlStr"));
        assertEquals("{\"x\":1}", next.getStringExtra("jsonPostData"));
        js(view, "GetPhone", "c.php", "{}", "m");
        next = nextStarted(web);
        assertEquals(PushViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("c.php", next.getStringExtra("urlStr"));

        js(view, "PushModal", "b.php", "{\"y\":2}", "m");
        next = nextStarted(web);
        assertEquals(PushModalActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("{\"y\":2}", next.getStringExtra("jsonPostData"));
        // Only create is run, which is enough for the modal to load its page; the loaded URL is
        // URL_HEAD joined to urlStr with a slash.
        PushModalActivity modal = Robolectric.buildActivity(PushModalActivity.class, next).create().get();
        assertEquals(Config.URL_HEAD + "/b.php", loaded(webView(modal)));
        js(webView(modal), "CompleteClose");
        assertTrue(modal.isFinishing());
        // The exit animation is the one PushModalActivity sets in finish.
        assertEquals(R.anim.activity_close, shadowOf(modal).getPendingTransitionExitAnimationResourceId());

        PushViewActivity push = open(PushViewActivity.class, pushView("p.php", "{}"));
        // GoMemberCentre with true starts MainActivity carrying the GoMemberCenter extra and
        // finishes every collected web screen, including web, which was opened earlier.
        js(webView(push), "GoMemberCentre", true);
        next = nextStarted(push);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("GoMemberCenter", false));
        assertTrue(web.isFinishing() && push.isFinishing());
        assertTrue(ActivityCollector.activities.isEmpty());
    }

    /** GoBack, GoBackRoot and CompleteClose close screens; Login clears the session and opens login (FromWhere 2). */
    @Test
    public void bridgeClosesScreensAndLogsOut() {
        WebActivity web = open(WebActivity.class, page(16));
        PushViewActivity push = open(PushViewActivity.class, pushView("p.php", "{}"));
        // Tagging push registers its WebView, so the empty list afterwards shows that closing also
        // unregistered it.
        js(webView(push), "MID", "p");
        // GoBack from web finishes both web and push here; from push, the third case shows it
        // finishes only push.
        js(webView(web), "GoBack");
        assertTrue(web.isFinishing() && push.isFinishing());
        assertTrue(ActivityCollector.activities.isEmpty());
        assertTrue(ClientContextManager.getManager().getContext().getWebViewList().isEmpty());

        web = open(WebActivity.class, page(16));
        push = open(PushViewActivity.class, pushView("p.php", "{}"));
        // GoBackRoot from the top screen finishes both screens and empties the collector.
        js(webView(push), "GoBackRoot");
        assertTrue(web.isFinishing() && push.isFinishing());
        assertTrue(ActivityCollector.activities.isEmpty());

        web = open(WebActivity.class, page(16));
        push = open(PushViewActivity.class, pushView("p.php", "{}"));
        js(webView(push), "GoBack");
        assertTrue(push.isFinishing());
        assertFalse(web.isFinishing());
        // Only the closed screen leaves the collector; web stays listed.
        assertEquals(List.of(web), ActivityCollector.activities);
        js(webView(web), "CompleteClose");
        assertTrue(web.isFinishing());

        // A logged-in session is set both in Config and in the melsarel preferences, so Login can
        // be seen clearing each of them.
        Config.userID = 5;
        Config.token = "tk";
        web.getSharedPreferences("melsarel", 0).edit().putString("Token", "tk").putInt("UseID", 5).commit();
        web = open(WebActivity.class, page(16));
        js(webView(web), "Login");
        assertEquals(0, Config.userID);
        assertEquals("", Config.token);
        // Login stores 0 and an empty token instead of removing the keys, so the defaults -1 and
        // null are not what comes back.
        assertEquals(0, web.getSharedPreferences("melsarel", 0).getInt("UseID", -1));
        assertEquals("", web.getSharedPreferences("melsarel", 0).getString("Token", null));
        Intent next = nextStarted(web);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("FromWhere", 0));
    }

    /** PhonePage asks for READ_CONTACTS, then hands the page the requested page of contacts and the total. */
    @Test
    public void phonePageSendsThatPageOfContacts() {
        Rows.columns = new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER};
        // Five contacts are served; the last name holds an apostrophe, to show how it is escaped
        // inside the single-quoted JavaScript string.
        Rows.rows = new Object[][]{{"Ann", "13800000011"}, {"Bob", "13800000012"}, {"Cai", "13800000013"},
                {"Dan", "13800000014"}, {"Zoe O'Neil", "13800000015"}};
        Robolectric.setupContentProvider(Rows.class, ContactsContract.AUTHORITY);
        // Page 2 with 2 contacts per page counts from 0, so it holds only the fifth contact, Zoe,
        // followed by the total 5 as a string.
        String lastPage = "javascript:GetPhoneData('[{\"name\":\"Zoe O\\'Neil\",\"phone\":\"13800000015\"},{\"count\":\"5\"}]')";

        WebActivity web = open(WebActivity.class, page(10));
        PushViewActivity push = open(PushViewActivity.class, pushView("c.php", "{}"));
        js(webView(web), "PhonePage", "{\"Page\":0,\"PageCount\":2}");
        // Request code 200 marks the contacts request; denying it only shows a toast and sends
        // nothing to either page.
        assertAsked(web, 200, Manifest.permission.READ_CONTACTS);
        web.onRequestPermissionsResult(200, new String[]{Manifest.permission.READ_CONTACTS},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("未开启权限,请手动到设置去开启权限", ShadowToast.getTextOfLatestToast());
        // push asks on its own; neither page has received contacts yet.
        js(webView(push), "PhonePage", "{\"Page\":2,\"PageCount\":2}");
        assertAsked(push, 200, Manifest.permission.READ_CONTACTS);
        assertFalse(loaded(webView(push)).startsWith("javascript:GetPhoneData"));
        assertFalse(loaded(webView(web)).startsWith("javascript:GetPhoneData"));

        // Granting on web delivers the page it asked for first, page 0: Ann and Bob plus the count
        // 5.
        grant(web, 200, Manifest.permission.READ_CONTACTS);
        assertEquals("javascript:GetPhoneData('[{\"name\":\"Ann\",\"phone\":\"13800000011\"},"
                + "{\"name\":\"Bob\",\"phone\":\"13800000012\"},{\"count\":\"5\"}]')", loaded(webView(web)));
        // With the permission now held, push's request is answered at once.
        js(webView(push), "PhonePage", "{\"Page\":2,\"PageCount\":2}");
        assertEquals(lastPage, loaded(webView(push)));
        // A second request from web replaces its earlier answer with page 2.
        js(webView(web), "PhonePage", "{\"Page\":2,\"PageCount\":2}");
        assertEquals(lastPage, loaded(webView(web)));
    }

    /** UpFile asks for storage, picks from the gallery (888) and uploads the photo; a cancelled pick tells the page. */
    @Test
    public void upFileUploadsPickedPhoto() throws Exception {
        // Logging in first gives the upload a user ID and token.
        logIn("13900000003", 5);
        File photo = File.createTempFile("avatar", ".png");
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        // The media provider answers every query with the file's path in the DATA column, so any
        // picked URI resolves to this file.
        Rows.columns = new String[]{MediaStore.Images.Media.DATA};
        Rows.rows = new Object[][]{{photo.getPath()}};
        Robolectric.setupContentProvider(Rows.class, MediaStore.AUTHORITY);

        WebActivity web = open(WebActivity.class, page(2));
        WebView view = webView(web);
        js(view, "UpFile", "Photo");
        // The storage request uses code 7 and shows up as a started permission activity.
        assertAsked(web, 7, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(web).getNextStartedActivityForResult().intent.getAction());
        grant(web, 7, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // After the grant, the gallery pick starts with request code 888.
        ShadowActivity.IntentForResult pick = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        assertEquals(888, pick.requestCode);
        // A cancelled pick is reported to the page through the cancel callback.
        shadowOf(web).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertEquals("javascript:UpFile_E_ImagePickerControllerDidCancel('取消选择')", loaded(view));

        js(view, "UpFile", "Photo");
        pick = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(888, pick.requestCode);
        // The provider ignores the URI, so any image URI serves as the picked one.
        shadowOf(web).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
        String prefix = "javascript:UpFile_E_UpComplete('";
        waitFor(() -> loaded(view).startsWith(prefix));
        // Cutting off the prefix, the closing quote and the parenthesis leaves the JSON answer: RS
        // 1 and a photo URL ending in .png.
        JSONObject answer = new JSONObject(loaded(view).substring(prefix.length(), loaded(view).length() - 2));
        assertEquals(1, answer.getInt("RS"));
        assertTrue(answer.getString("PhotoUrl"), answer.getString("PhotoUrl").endsWith(".png"));
    }

    /** WeChatPay sends the order to WeChat; its unpaid answer comes back through WXPayEntryActivity as WeChatFault(-2). */
    @Test
    public void weChatPayReportsUnpaidAnswerToPage() {
        PushViewActivity push = open(PushViewActivity.class, pushView("VC/Main/Pay/Pay.php", "{}"));
        WebView view = webView(push);
        // A truncated JSON argument leaves weChatPayData empty and starts nothing.
        js(view, "WeChatPay", "{\"Data\":\"order-9\",");
        assertEquals("", Config.weChatPayData);
        assertNull(nextStarted(push));

        // With a full order, Data is stored in Config, and the answer arrives as a started
        // WXPayEntryActivity intent carrying the prepay ID.
        js(view, "WeChatPay", "{\"Data\":\"order-9\",\"partnerid\":\"1900000109\",\"prepayid\":\"wx201410272009\","
                + "\"noncestr\":\"5K8264ILTKCH16CQ\",\"timestamp\":\"1412000000\",\"package\":\"Sign=WXPay\",\"sign\":\"C380BEC2\"}");
        assertEquals("order-9", Config.weChatPayData);
        Intent answer = nextStarted(push);
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        assertEquals("wx201410272009", answer.getStringExtra("wxapi_resp_prepayId"));
        WXPayEntryActivity pay = open(WXPayEntryActivity.class, answer);
        // Idling delivers the broadcast, after which push's page has loaded WeChatFault with the
        // unpaid code -2.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pay.isFinishing());
        assertEquals("javascript:WeChatFault (-2)", loaded(view));
    }
}
