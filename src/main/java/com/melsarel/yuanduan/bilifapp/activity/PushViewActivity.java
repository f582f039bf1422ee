/*
 * Hosts one web page in an AgentWeb view and bridges it to native features. onCreate reads the
 * page path and JSON payload from the launching intent, loads Config.URL_HEAD + "/" + urlStr,
 * exposes JavaScriptFunction to the page as "Android", and registers a receiver for payment
 * results. onResume pushes that payload, plus the current user ID and token, into the page's init
 * function. Bridge methods run on a WebView background thread, so the ones that touch views or
 * open a modal post messages to CustomHandler, which runs on the main thread. Photo uploads,
 * contact pages and payment outcomes return to the page by loading javascript: URLs that call
 * named page functions.
 */
package com.melsarel.yuanduan.bilifapp.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.melsarel.yuanduan.bilifapp.R;
import com.melsarel.yuanduan.bilifapp.client.MainWebChromeClient;
import com.melsarel.yuanduan.bilifapp.client.MainWebViewClient;
import com.melsarel.yuanduan.bilifapp.config.ActivityCollector;
import com.melsarel.yuanduan.bilifapp.config.ClientContextManager;
import com.melsarel.yuanduan.bilifapp.config.Config;
import com.melsarel.yuanduan.bilifapp.config.Constants;
import com.melsarel.yuanduan.bilifapp.entity.PhoneInfo;
import com.melsarel.yuanduan.bilifapp.service.UploadImgService;
import com.melsarel.yuanduan.bilifapp.utils.AlertDialogUtils;
import com.melsarel.yuanduan.bilifapp.utils.OkHttpUtils;
import com.melsarel.yuanduan.bilifapp.utils.RSAUtils;
import com.melsarel.yuanduan.bilifapp.utils.ToastUtil;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebConfig;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PushViewActivity extends Activity{

    /**
     * Kept in a field so onDestroy can unregister the same instance.
     */
    private MyReceiver myReceiver;
    /**
     * Shared registry of WebViews across screens; MID adds this page's view to it, RunJS searches
     * it by tag, and GoBack and onDestroy remove the view.
     */
    private ClientContextManager manager;
    private SharedPreferences preferences;
    private LinearLayout mainWebLayout;
    private AgentWeb mAgentWeb;
    //传递给html的json格式数据
    private String jsonPostData="";
    /**
     * Page path relative to Config.URL_HEAD, taken from the "urlStr" extra.
     */
    private String urlStr="";
    /**
     * Rebuilt with every contact phone row each time getPhoneList runs; CustomHandler case 999
     * slices it into pages.
     */
    private List<PhoneInfo> phone_list;
    /**
     * Zero-based page index, set by PhonePage.
     */
    private int page=0;
    /**
     * Page size, set by PhonePage.
     */
    private int pageCount = 0;
    private Handler handler;
    /**
     * Staged by PushModal and read by CustomHandler when it handles PUSHMODAL, so they must be set
     * before that message is sent.
     */
    private String modalUrlStr;
    private String modalJsonData;

    /**
     * Message codes for CustomHandler; the contact-list message uses the literal 999 instead.
     */
    private static final int ADDPUSHWEBVIEW =2;
    private static final int PUSHMODAL=3;
    private static final int RUNJS=5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_view);
        // 如果当前activity是被带到前台的，则无需重新创建资源，直接finish
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) == Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) {
            finish();
            return;
        }
        // Must run before AgentWeb is built, because mainWebLayout is used as its parent.
        findView();
        // Created on the main thread, so handleMessage runs on the UI thread even when a bridge
        // method posts to it.
        handler = new CustomHandler();

        jsonPostData=getIntent().getStringExtra("jsonPostData");
        if (jsonPostData == null) jsonPostData = "{}";//未传数据时按空对象处理
        urlStr=getIntent().getStringExtra("urlStr");
        preferences=this.getSharedPreferences("melsarel",MODE_PRIVATE);
        manager = ClientContextManager.getManager(this);
        //将WebView放入布局中
        mAgentWeb=AgentWeb.with(this)
                .setAgentWebParent(mainWebLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))//传入AgentWeb的父控件。
                .useDefaultIndicator(0,0)// 使用默认进度条
                .setWebViewClient(new MainWebViewClient(Config.userID,Config.token,0,0,0,jsonPostData,
                        "",0,0,-1,0,this))
                .setWebChromeClient(new MainWebChromeClient())
                .createAgentWeb()
                .ready()
                .go(Config.URL_HEAD+"/"+urlStr);
        // Page scripts reach the methods of JavaScriptFunction through this name, for example
        // Android.PushView(url, json, status).
        mAgentWeb.getJsInterfaceHolder().addJavaObject("Android",new JavaScriptFunction());
        //清除缓存
        AgentWebConfig.clearDiskCache(this);
        // Registering here lets GoMemberCentre and GoBackRoot close this screen through
        // ActivityCollector.
        ActivityCollector.addActivity(this);
        //注册广播接收者，接收微信支付结果
        myReceiver=new MyReceiver();
        IntentFilter filter=new IntentFilter();
        // Must match the action of the broadcast that carries the payment result.
        filter.addAction("com.melsarel.yuanduan.bilifapp.action.WechatPay");
        this.registerReceiver(myReceiver, filter);

    }

    @Override
    protected void onPause() {
        mAgentWeb.getWebLifeCycle().onPause(); // 暂停WebView
        super.onPause();
    }

    @Override
    protected void onResume() {
        mAgentWeb.getWebLifeCycle().onResume();
        // On every resume the payload is re-sent with the current credentials, so login changes
        // made on other screens reach the page. For example, {"a":1} becomes
        // init({"a":1,"_UserID":5,"_Token":"t"}). If jsonPostData is not a JSON object, the parse
        // throws and init is not called.
        JSONObject object = null;
            try {
                object = new JSONObject(jsonPostData);
                object.put("_UserID",Config.userID);
                object.put("_Token",Config.token);
                mAgentWeb.getWebCreator().getWebView().loadUrl("javascript:init(" + object + ")", null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if (mAgentWeb != null) {// 被带到前台时onCreate已直接finish，没有要释放的资源
            mAgentWeb.getWebLifeCycle().onDestroy();//销毁AgentWeb,清空缓存
            // Taken out of the shared registry so RunJS can no longer target a destroyed view.
            manager.getContext().removeWebview(mAgentWeb.getWebCreator().getWebView());
            unregisterReceiver(myReceiver);//注销广播
        }
        super.onDestroy();
    }

    private void findView(){
        mainWebLayout=findViewById(R.id.main_weblayout);
    }


    /**
     * Without READ_CONTACTS it asks for permission under request code 200, and
     * onRequestPermissionsResult continues to getPhoneList if the user grants it.
     */
    private void getPhoneListByPage() {
        //检查权限（NEED_PERMISSION）是否被授权 PackageManager.PERMISSION_GRANTED表示同意授权
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            //申请权限
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_CONTACTS}, 200);
        } else {
            //有权限做的事情
            getPhoneList();
        }
    }

    private void getPhoneList() {
        // Every phone row is read, not only the requested page; paging happens later in
        // CustomHandler.
        phone_list = new ArrayList<>();
        //1.获得ContentResolver
        ContentResolver resolver = getContentResolver();
        //2.利用ContentResolver的query方法查询通讯录数据库
        Cursor query = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
        // A contact with several numbers yields one PhoneInfo per number, because the query runs
        // over phone rows.
        while (query.moveToNext()) {
            //3.通过Cursor获得数据
            String displayName = query.getString(query.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            String number = query.getString(query.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            PhoneInfo phone = new PhoneInfo(displayName, number);
            phone_list.add(phone);

        }
        query.close();
        // Hands the finished list to the main thread, which builds the requested page and sends it
        // to the page.
        handler.sendEmptyMessage(999);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 888 is the gallery request code used by UpFile. Any other outcome, including a cancel,
        // missing data or another request code, tells the page the pick was cancelled.
        if (requestCode == 888 && resultCode==RESULT_OK && data!=null) {
            //获得的完整路径，如/storage/emulated/0/DCIM/Screenshots/image_UPDK_2509201.jpg
            Uri uri=data.getData();
            // The DATA column of MediaStore gives the file path of the picked image.
            String[] filePathColumn = { MediaStore.Images.Media.DATA };
            Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
            cursor.moveToFirst();
            String imagePath=cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
            UploadImgService uploadImgService=new UploadImgService();
            // The upload runs asynchronously; its result returns through callback_pic.
            uploadImgService.uploadImg(this, Config.token, "" + Config.userID, imagePath, callback_pic);
            cursor.close();
        } else {
            mAgentWeb.getWebCreator().getWebView().loadUrl("javascript:UpFile_E_ImagePickerControllerDidCancel('取消选择')");
        }
    }


    //上传图片后的回调函数
    private OkHttpUtils.ResultCallback callback_pic = new OkHttpUtils.ResultCallback<String>() {

        @Override
        public void onSuccess(String response) {

            // A null or empty response ends here, and the page receives no call.
            if(response!=null && !"".equals(response)) {
                // The server reply is RSA-decrypted before it is parsed as JSON.
                String resultStr = RSAUtils.decryptWithRSA(response);
                JSONObject picResponse = null;
                try {
                    picResponse = new JSONObject(resultStr);
                    // RS equal to 1 marks a successful upload; any other value is reported to the
                    // page as a cancel.
                    if (picResponse.getInt("RS") == 1) {
                        // Backslashes are escaped before single quotes so the text survives inside
                        // a single-quoted JS string. For example, it's becomes it\'s. Reversing
                        // the order would double the backslash added for the quote.
                        mAgentWeb.getWebCreator().getWebView().loadUrl("javascript:UpFile_E_UpComplete('" + resultStr.replace("\\","\\\\").replace("'","\\'") + "')");
                    } else {
                        mAgentWeb.getWebCreator().getWebView().loadUrl("javascript:UpFile_E_ImagePickerControllerDidCancel('取消选择')");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(Exception e) {
            Log.e("上传图片response","onFailure");
            // Network failures are reported to the page the same way as a cancelled pick.
            mAgentWeb.getWebCreator().getWebView().loadUrl("javascript:UpFile_E_ImagePickerControllerDidCancel('取消选择')");

        }
    };

    /**
     * Methods callable from page JavaScript; each runs on the WebView's bridge thread, not the UI
     * thread.
     */
    private class JavaScriptFunction{

        @JavascriptInterface
        public void  PushView(String urlStr,String jsonData,String webViewStatus){
            // An empty path is ignored. Otherwise a new instance of this activity opens on top
            // with the given path and payload, and webViewStatus is not read.
            if(!"".equals(urlStr)){
                Intent intent=new Intent(PushViewActivity.this,PushViewActivity.class);
                intent.putExtra("jsonPostData",jsonData);
                intent.putExtra("urlStr", urlStr);
                startActivity(intent);

            }
        }

        @JavascriptInterface
        public  void PushModal(String urlStr,String jsonData,String webViewStatus){
            modalUrlStr=urlStr;
            modalJsonData=jsonData;
            // Opening the modal is deferred to the main thread through CustomHandler.
            handler.sendEmptyMessage(PUSHMODAL);
        }

        @JavascriptInterface
        public void GoMemberCentre(boolean data){
            // The boolean is passed to MainActivity as "GoMemberCenter". Modal screens are then
            // closed and the collector list is emptied.
            Intent intent=new Intent(PushViewActivity.this,MainActivity.class);
            intent.putExtra("GoMemberCenter",data);
            startActivity(intent);
            ActivityCollector.finishAllModal();
            ActivityCollector.activities.clear();
        }

        //上传照片事件
        @JavascriptInterface
        public void UpFile(String s){
            //检查权限（NEED_PERMISSION）是否被授权 PackageManager.PERMISSION_GRANTED表示同意授权
            if (ContextCompat.checkSelfPermission(PushViewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {
                //申请权限
                ActivityCompat.requestPermissions(PushViewActivity.this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 7);
            }else {
                //有权限做的事情
                //激活手机系统相册
                Intent innerIntent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // This request code must match the 888 check in onActivityResult.
                PushViewActivity.this.startActivityForResult(innerIntent, 888);
            }
        }

        @JavascriptInterface
        public void GetPhone(String urlStr,String jsonData){
            // Behaves like PushView: an empty path is ignored, and otherwise a new instance of
            // this activity opens with the path and payload.
            if(!"".equals(urlStr)) {
                Intent intent = new Intent(PushViewActivity.this, PushViewActivity.class);
                intent.putExtra("jsonPostData", jsonData);
                intent.putExtra("urlStr", urlStr);
                startActivity(intent);
            }
        }
        //微信支付
        @JavascriptInterface
        public void WeChatPay(String data){
            // Builds the WeChat API client with the shared APP_ID.
            IWXAPI api=WXAPIFactory.createWXAPI(PushViewActivity.this, Constants.APP_ID,false);
            JSONObject object=null;
            try {
                object=new JSONObject(data);
                // The "Data" field is kept in the shared Config static, apart from the payment
                // request.
                Config.weChatPayData=object.getString("Data");
                PayReq request=new PayReq();
                request.appId=Constants.APP_ID;
                // Each key is read with getString, so any missing key throws JSONException and no
                // request is sent.
                request.partnerId=object.getString("partnerid");
                request.prepayId=object.getString("prepayid");
                request.nonceStr=object.getString("noncestr");
                request.timeStamp=object.getString("timestamp");
                request.packageValue=object.getString("package");
                request.sign=object.getString("sign");
                // The payment result arrives later as a broadcast, which MyReceiver forwards to
                // the page.
                api.sendReq(request);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void GSPay(String data){
            // Only logs the data.
            Log.e("pushview==GSPay",data);
        }
        //在标识为mID的WebView中执行JS代码
        @JavascriptInterface
        public void RunJS(String data,String mID){
            // Linear scan of the shared list. Only the first view whose tag, set through MID,
            // equals mID gets the code; if none matches, nothing happens.
            int count=manager.getContext().getWebViewList().size();
            for(int i=0;i<count;i++){
                if(manager.getContext().getWebViewList().get(i).getTag().toString().equals(mID)){
                    //创建Handler需要数据
                    Map<String,Object> map=new HashMap<>();
                    map.put("webView",manager.getContext().getWebViewList().get(i));
                    map.put("javaScriptCode",data);
                    //发送给Handler执行
                    handler.sendMessage(handler.obtainMessage(RUNJS,map));
                    return;
                }
            }
        }

        //分页获取联系人
        @JavascriptInterface
        public void PhonePage(String data){
            // Page and PageCount pick the slice. For example, Page 2 with PageCount 20 asks for
            // entries 40 to 59.
            if(data!=null && !"".equals(data)) {
                try {
                    JSONObject pageObject = new JSONObject(data);
                    page = pageObject.getInt("Page");
                    pageCount = pageObject.getInt("PageCount");
                    getPhoneListByPage();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @JavascriptInterface
        public void WatchVideo(){
            // Opens WatchVideoActivity on top of this page.
            Intent intent=new Intent(PushViewActivity.this,WatchVideoActivity.class);
            startActivity(intent);
        }
        //关闭当前页面
        @JavascriptInterface
        public void GoBack(){
            // Unregisters the view from the shared registry and from ActivityCollector before
            // finishing.
            manager.getContext().removeWebview(mAgentWeb.getWebCreator().getWebView());
            ActivityCollector.removeActivity(PushViewActivity.this);
            PushViewActivity.this.finish();
        }

        @JavascriptInterface
        //直接返回首页,清空所有窗口
        public void GoBackRoot(){
            // Closes modal screens and empties the collector list, leaving the main screen.
            ActivityCollector.finishAllModal();
            ActivityCollector.activities.clear();
        }

        @JavascriptInterface
        public void Login(){
            // Clears the credentials in memory and in preferences under the keys "Token" and
            // "UseID", then shows the login prompt.
            Config.userID=0;
            Config.token="";
            SharedPreferences.Editor editor=preferences.edit();
            editor.putString("Token","");
            editor.putInt("UseID",0);
            // commit writes synchronously, so the credentials are cleared before the dialog opens.
            editor.commit();
            AlertDialogUtils alertDialogUtils=new AlertDialogUtils();
            alertDialogUtils.alertToLogin(PushViewActivity.this,2);
        }

        //MID事件，用于webview放入ClientContextManager中
        @JavascriptInterface
        public void MID(String mID){
            // The tag is set on the UI thread, and the view is added to the registry there.
            handler.sendMessage(handler.obtainMessage(ADDPUSHWEBVIEW,mID));
        }

        //关闭当前页面
        @JavascriptInterface
        public void CompleteClose(){
            // Finishes without touching the registry; onDestroy removes the view.
            PushViewActivity.this.finish();
        }

    }

    //广播接收者，用来接收微信支付回传的数据
    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // When the errCode extra is missing, 999 is passed to the page.
            int errCode=intent.getIntExtra("errCode",999);
            mAgentWeb.getWebCreator().getWebView().loadUrl("javascript:WeChatFault ("+errCode+")",null);
        }
    }

    private class CustomHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case ADDPUSHWEBVIEW:
                    // The mID becomes the view's tag, which is what RunJS compares against.
                    mAgentWeb.getWebCreator().getWebView().setTag(msg.obj);
                    manager.getContext().addWebview(mAgentWeb.getWebCreator().getWebView());
                    break;
                case 999:
                    String lists="";
                    // Example: page 1, pageCount 10 and 15 contacts give start 10 and end 20,
                    // clamped to 15, so 5 entries are sent. If start is at or past the list size,
                    // only the count entry is sent.
                    int start =page*pageCount;
                    int end =  page*pageCount + pageCount;
                    if (end > phone_list.size()) {
                        end = phone_list.size();
                    }
                    for(int i=start;i<end;i++){
                        // JSONObject.quote adds the quotes and escapes each name and number. The
                        // trailing comma is valid because the count object always follows.
                        lists=lists+"{\"name\":"+JSONObject.quote(phone_list.get(i).getName())+",\"phone\":"+JSONObject.quote(phone_list.get(i).getNumber())+"},";
                    }
                    // The total is sent as a string. For example:
                    // [{"name":"A","phone":"1"},{"count":"15"}].
                    String data="["+lists+"{\"count\":\""+phone_list.size()+"\"}]";
                    // 转义后放入JS单引号字符串
                    data=data.replace("\\","\\\\").replace("'","\\'");
                    // The page receives the JSON as a string and must parse it itself.
                    mAgentWeb.getWebCreator().getWebView().loadUrl("javascript:GetPhoneData('"+data+"')");
                    break;
                case PUSHMODAL:
                    Intent intent = new Intent(PushViewActivity.this, PushModalActivity.class);
                    intent.putExtra("urlStr", modalUrlStr);
                    intent.putExtra("jsonPostData", modalJsonData );
                    startActivity(intent);
                    // Plays the opening animation for the modal, with no exit animation for this
                    // screen.
                    PushViewActivity.this.overridePendingTransition(R.anim.activity_open,0);
                    break;
                case RUNJS:
                    //java调用JS的方法，API19以后的方法
                    Map<String,Object> map=(Map<String, Object>) msg.obj;
                    // evaluateJavascript exists only from API 19; on older devices the code is
                    // skipped without any notice.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        WebView webView=(WebView)map.get("webView");
                        webView.evaluateJavascript(map.get("javaScriptCode").toString(), null);
                    }

            }
        }
    }

    //获取到权限后的回调
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 200 comes from the contacts request and code 7 from the storage request in UpFile.
        switch (requestCode) {
            case 200:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getPhoneList();
                } else {
                    ToastUtil.show(PushViewActivity.this, "未开启权限,请手动到设置去开启权限");
                }
                break;
            case 7:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission granted!
                    //有权限做的事情
                    //激活手机系统相册
                    Intent innerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // Repeats the gallery launch from UpFile after permission is granted, using
                    // the same request code 888.
                    PushViewActivity.this.startActivityForResult(innerIntent, 888);
                } else {
                    // 检查到权限被拒绝时必须进行的操作
                    ToastUtil.show(PushViewActivity.this, "Permission Denied");
                }
        }

    }
}
