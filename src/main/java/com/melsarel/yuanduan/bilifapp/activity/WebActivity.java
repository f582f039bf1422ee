/*
 * Hosts one web page in an embedded AgentWeb browser and links that page to native features
 * through a bridge object the page reaches as window.Android. The page is picked by the
 * "PageIndex" number in the launching intent. onCreate runs getUrl to fill the URL and page
 * parameters, then builds the browser from them. onResume pushes the current user ID, token and
 * product ID into the page's init function. Bridge calls arrive off the UI thread, so those that
 * touch a WebView or open the modal post a message to CustomHandler, which does the work on the
 * main thread. Image upload and contact paging each go through a permission request and an
 * activity result before their answer reaches page JavaScript.
 */
package com.melsarel.yuanduan.bilifapp.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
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
import com.melsarel.yuanduan.bilifapp.entity.PhoneInfo;
import com.melsarel.yuanduan.bilifapp.service.UploadImgService;
import com.melsarel.yuanduan.bilifapp.utils.AlertDialogUtils;
import com.melsarel.yuanduan.bilifapp.utils.OkHttpUtils;
import com.melsarel.yuanduan.bilifapp.utils.RSAUtils;
import com.melsarel.yuanduan.bilifapp.utils.ToastUtil;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebActivity extends Activity {
    /**
     * Read from the "PageIndex" extra. It picks the URL in getUrl and also sets ladingState for
     * indices 11 and 12.
     */
    private int pageIndex = 0;
    private int productID = 0;
    private int buyNumber = 0;
    private int branchID = 0;
    private int brandID = 0;
    /**
     * Only filled for page index 2, from the "imgClick" extra. It stays -1 when that extra is
     * absent or the page is different.
     */
    private int imgClick = -1;
    private String userData = "";
    /**
     * Zero-based page number and page size taken from the PhonePage JSON. The 999 handler case
     * uses them to cut one slice out of phone_list.
     */
    private int page=0;
    private int pageCount=0;
    /**
     * Stays empty when getUrl has no case for the page index.
     */
    private String url = "";
    private String jsonPostData = "";
    private int ladingState;
    private LinearLayout mainWebLayout;
    /**
     * Rebuilt from scratch on each getPhoneList call. It is read only by the 999 handler case.
     */
    private List<PhoneInfo> phone_list;
    private SharedPreferences preferences;//定义偏好设置存储
    private AgentWeb mAgentWeb;
    /**
     * Set true after Login has cleared the stored credentials.
     */
    private boolean isLoginBack = false;
    private ClientContextManager manager;//H5接口管理对象
    private Handler handler;
    private int fromSource = 0;//来源
    /**
     * Carry the URL and params from PushModal, which runs on the bridge thread, to the PUSHMODAL
     * handler case. A second PushModal that arrives before the message is handled overwrites both
     * values.
     */
    private String modalUrlStr,modalJsonData;
    /**
     * Message codes for CustomHandler. The contact-page message uses the literal 999 instead, and
     * RELOAD is matched but does nothing.
     */
    private static final int  ADDPUSHWEBVIEW= 2;
    private static final int  PUSHMODAL= 3;
    private static final int  RELOAD= 4;
    private static final int  RUNJS= 5;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        int flag = getIntent().getFlags();//获取intent标志
        // When the launch carries FLAG_ACTIVITY_BROUGHT_TO_FRONT, the method returns before any
        // field is set, so mAgentWeb and manager stay null.
        if((flag & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) == Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT){//判断是否被带到前台，true：直接退出Activity;false：去做正常逻辑执行
            finish();
            return;
        }
        findView();//初始化控件
        // Created with no looper argument on the main thread, so handleMessage runs on the UI
        // thread even when bridge methods send the messages.
        handler=new CustomHandler();//初始化Handler处理对象
        preferences = this.getSharedPreferences("melsarel", MODE_PRIVATE);
        manager = ClientContextManager.getManager(this);
        pageIndex = getIntent().getIntExtra("PageIndex", 0);
        // Index 11 gives 1, index 12 gives 2, and any other index gives 0. Both 11 and 12 load the
        // same URL in getUrl, so this value is what tells the web view client which one it is.
        ladingState = 0;
        if (pageIndex == 11) {
            //我的提货待自提
            ladingState = 1;
        } else if (pageIndex == 12) {
            //我的提货已提货
            ladingState = 2;
        }
        /*
         * 根据传递过来的参数设置访问的大连接
         */
        getUrl(pageIndex);

        // Config.userID and Config.token are passed as they stand at creation. Later credential
        // changes reach the page only through onResume's init call.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(mainWebLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator(0,0)
                .setWebViewClient(new MainWebViewClient(Config.userID,Config.token,productID,buyNumber,ladingState,jsonPostData,userData,branchID,brandID,imgClick,fromSource,WebActivity.this))//指定我的webviewclient
                .setWebChromeClient(new MainWebChromeClient())
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .createAgentWeb()
                .ready()
                .go(url);
        mAgentWeb.getJsInterfaceHolder().addJavaObject("Android", new JavaScriptFunction());//设置实现JS多个方法的对象JavaScriptFunction到Android对象，默认注入 window.Android
        // Clears AgentWeb's disk cache each time this activity is created.
        AgentWebConfig.clearDiskCache(WebActivity.this);
        // Puts this activity in ActivityCollector's shared list. onDestroy and several bridge
        // methods clear that list.
        ActivityCollector.addActivity(this);
    }
    @Override
    protected void onPause() {
        mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }
    @Override
    protected void onResume() {
        mAgentWeb.getWebLifeCycle().onResume();
        // Builds for example {"_UserID":5,"_Token":"…","_Pid":57} and calls the page's init on
        // every resume, so the page sees credentials reset by Login. _Pid is added only when
        // productID is positive, which means only for product pages (index 1 or 21) whose GoodsID
        // extra is above 0.
        JSONObject object=new JSONObject();
        try {
            object.put("_UserID", Config.userID);
            object.put("_Token", Config.token);
            if (productID>0)
                object.put("_Pid", productID);
            mAgentWeb.getWebCreator().getWebView().loadUrl("javascript:init("+object+")", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.onResume();
    }
    @Override
    public void onDestroy() {
        if (mAgentWeb != null) {//带到前台时onCreate已直接finish，未创建任何资源
            mAgentWeb.getWebLifeCycle().onDestroy();
            // Empties the shared WebView registry that RunJS searches, so no later call reaches a
            // WebView from this activity.
            manager.getContext().removeAllWebview();
            ActivityCollector.finishAllModal();
            ActivityCollector.activities.clear();
        }
        super.onDestroy();
    }
    //######################################## 私有方法 ############################################
    //######################################## 私有方法 ############################################

    /**
     * 初始化链接地址，以及获取传递过来的参数
     * @param index：页面索引
     */
    private void getUrl(int index) {
        // Builds url as Config.URL_HEAD plus a page path. Some cases also read page-specific
        // intent extras. An index with no case leaves url empty and every extra at its default.
        switch (index) {
            case 6:
                //提现申请
                url = Config.URL_HEAD + Config.URL_WithdrawDeposit;
                break;
            case 9:
                //我的客户
                url = Config.URL_HEAD + Config.URL_MyCustomer;
                userData = getIntent().getStringExtra("userData");
                break;
            case 10:
                // 添加手机联系人
                url = Config.URL_HEAD + Config.URL_AddMobileContacts;
                break;
            case 2:
                //会员信息
                url = Config.URL_HEAD + Config.URL_VIPInfoController;
                imgClick = getIntent().getIntExtra("imgClick", -1);
                break;
            case 3:
                //我的仓库
                url = Config.URL_HEAD + Config.URL_MyWarehouset;
                break;
            case 4:
                // 余额
                url = Config.URL_HEAD + Config.URL_Money;
                break;
            case 5:
                //积分(APP-我的积分)
                url = Config.URL_HEAD + Config.URL_IntegralSubsidiary;
                break;
            case 7:
                //我的订单
                url = Config.URL_HEAD + Config.URL_MyOrder;
                break;
            case 8:
                //销售订单
                url = Config.URL_HEAD + Config.URL_SalesOrder;
                break;
            case 11:
                //提货(待自提)
                url = Config.URL_HEAD + Config.URL_MyBillOfLading;
                break;
            case 12:
                //提货(已提货)
                url = Config.URL_HEAD + Config.URL_MyBillOfLading;
                break;
            // Indices 1 and 21 share the product page and both read the purchase extras.
            case 1:
            case 21:
                //首页》》产品详情
                url = Config.URL_HEAD + Config.URL_Product;
                productID = getIntent().getIntExtra("GoodsID", 0);
                buyNumber= getIntent().getIntExtra("BuyNumber", 0);
                fromSource = getIntent().getIntExtra("FromSource", 0);
                // Also copies the product ID into the static Config.productID.
                Config.productID = productID;
                break;
            case 13:
                //仓库
                url = Config.URL_HEAD + Config.URL_MyWarehouset;
                break;
            case 14:
                //地址管理
                url = Config.URL_HEAD + Config.URL_AddressManagement;
                break;
            case 15:
                //银行卡设置
                url = Config.URL_HEAD + Config.URL_BankCardSet;
                break;
            case 16:
                //等级说明
                url = Config.URL_HEAD + Config.URL_GradeDescription;
                break;
            case 17:
                //视频支付
                url = Config.URL_HEAD + Config.URL_VideoPayment;
                break;
            case 18:
                //完成购买
                url = Config.URL_HEAD + Config.URL_MyBillOfLading;
                break;
            case 19:
                //国代详情
                url = Config.URL_HEAD + Config.URL_NationalChainDetails;
                branchID = getIntent().getIntExtra("BranchID",0);
                break;
            case 20:
                //圈子
                url = Config.URL_HEAD + Config.URL_CircleGroup;
                brandID = getIntent().getIntExtra("BrandID",0);
                break;
            case 22:
                //消息通知页面
                url = Config.URL_HEAD + Config.URL_NotificationMessage;
                break;
            case 23:
                // 分享二维码链接
                url = Config.URL_HEAD + Config.URL_Qr_code;
                break;
            case 24:
                //跳转到《用户协议》页面
                url = Config.URL_HEAD + Config.UserAgreement;
                break;
            default:
                break;
        }
    }

    /**
     * 初始化控件
     */
    private void findView() {
        mainWebLayout = (LinearLayout) findViewById(R.id.main_weblayout);
    }
    /**
     * 控制获取手机联系人权限
     */
    private void getPhoneListByPage() {
        // Request code 200 comes back in onRequestPermissionsResult, which calls getPhoneList when
        // permission is granted. When it is denied, the page gets no reply.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                !=PackageManager.PERMISSION_GRANTED) {
            // 申请权限
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.READ_CONTACTS}, 200);
        }else {
            getPhoneList();
        }
    }
    /**
     * 获取手机联系人列表
     */
    private void getPhoneList() {
        // Queries every phone-data row with no projection or filter. Each row becomes one
        // PhoneInfo, so a contact with two numbers appears twice.
        phone_list = new ArrayList<>();
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            String num = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            PhoneInfo phoneInfo=new PhoneInfo(name,num);
            phone_list.add(phoneInfo);
        }
        cursor.close();
        // Hands the slicing to the main thread. page and pageCount must already hold the values
        // set by PhonePage.
        handler.sendEmptyMessage(999);
    }

    //########################################回调接口，统一管理########################################
    //########################################回调接口，统一管理########################################

    //进行图片上传
    private OkHttpUtils.ResultCallback callback_pic = new OkHttpUtils.ResultCallback<String>(){
        @Override
        public void onSuccess(String o) {
            if(o!=null&&!"".equals(o)) {
                String json = RSAUtils.decryptWithRSA(o);
                try {
                    JSONObject jsonData =  new JSONObject(json);
                    if(jsonData.getInt("RS")==1){
                        // Backslashes are doubled before quotes are escaped so the JSON fits
                        // inside a single-quoted JS literal. In the reverse order, the backslash
                        // added before each quote would be doubled as well.
                        mAgentWeb.getWebCreator().getWebView().loadUrl("javascript:UpFile_E_UpComplete('" + json.replace("\\","\\\\").replace("'","\\'") + "')");
                    }else{
                        mAgentWeb.getWebCreator().getWebView().loadUrl("javascript:UpFile_E_ImagePickerControllerDidCancel('取消选择')");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        @Override
        public void onFailure(Exception e) {
            //上传图片失败
            Log.e("上传图片response","onFailure");
            // The page is told a failed upload is a cancelled pick.
            mAgentWeb.getWebCreator().getWebView().loadUrl("javascript:UpFile_E_ImagePickerControllerDidCancel('取消选择')");
        }
    };

    //########################################回调接口，统一管理########################################
    //########################################内部类########################################

    private class JavaScriptFunction {
        /**
         * 登记当前WebView的标识
         */
        @JavascriptInterface
        public void MID(String mID){
            // Sends mID as the message object, so tagging and registering this WebView happen on
            // the main thread.
            handler.sendMessage(handler.obtainMessage(ADDPUSHWEBVIEW,mID));
        }
        /**
         * 在标识为mID的WebView中执行JS代码
         * */
        @JavascriptInterface
        public void RunJS(String javaScriptCode,String mID){
            // Scans the shared WebView list for the first one whose tag string equals mID. If no
            // WebView matches, the code is dropped silently. The actual evaluation is posted to
            // the handler so it runs on the UI thread.
            for (int i=0;i<manager.getContext().getWebViewList().size();i++) {
                if (manager.getContext().getWebViewList().get(i).getTag().toString().equals(mID)) {
                    Map<String,Object> map = new HashMap<String,Object>();
                    map.put("webView", manager.getContext().getWebViewList().get(i));
                    map.put("javaScriptCode",  javaScriptCode);
                    handler.sendMessage(handler.obtainMessage(RUNJS,map));
                    break;
                }
            }
        }

        @JavascriptInterface
        public void PushView(String url ,String params,String mID){
            // An empty url opens nothing. Otherwise PushViewActivity gets the URL and params as
            // "urlStr" and "jsonPostData".
            if(!"".equals(url)) {
                Intent intent=new Intent(WebActivity.this, PushViewActivity.class);
                intent.putExtra("jsonPostData",params);
                intent.putExtra("urlStr",url);
                startActivity(intent);
            }
        }
        @JavascriptInterface
        public void PushModal(String url ,String params, String mID){
            // Both fields are written before the message is sent, so the handler reads the values
            // from this call unless another PushModal overwrites them.
            modalUrlStr=url;
            modalJsonData=params;
            handler.sendEmptyMessage(PUSHMODAL);
        }
        @JavascriptInterface
        public void UpFile(String str){
            //未授予存储权限时先申请权限，否则打开相册
            if (ContextCompat.checkSelfPermission(WebActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                // 申请权限
                ActivityCompat.requestPermissions(WebActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 7);
            }else {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);//调用android自带的图库
                // The pick result returns to onActivityResult, which matches it against 888.
                startActivityForResult(intent, 888);//888表示调用相册
            }
        }


        //返回
        @JavascriptInterface
        public void GoBack(){
            // Unlike GoBackRoot, this also empties the shared WebView registry before finishing
            // the modals.
            manager.getContext().getWebViewList().clear();
            ActivityCollector.finishAllModal();
            ActivityCollector.activities.clear();
        }
        //返回该控制器
        @JavascriptInterface
        public void GoBackRoot(){
            ActivityCollector.finishAllModal();
            ActivityCollector.activities.clear();
        }
        @JavascriptInterface
        public void CompleteClose(){
            // Finishes only this activity. The cleanup in onDestroy then runs.
            finish();
        }
        @JavascriptInterface
        public void GoMemberCentre(boolean GoMemberCenter){
            // Opens MainActivity with the boolean flag, then finishes the modals and empties the
            // collector list.
            Intent intent=new Intent(WebActivity.this, MainActivity.class);
            intent.putExtra("GoMemberCenter",GoMemberCenter);
            startActivity(intent);
            ActivityCollector.finishAllModal();
            ActivityCollector.activities.clear();
        }
        // 清除登录信息并提示重新登录
        @JavascriptInterface
        public void Login(){
            // Clears both the in-memory and the stored credentials, using the keys "Token" and
            // "UseID" as spelled. commit writes synchronously, so the values are on disk before
            // the login dialog appears.
            Config.userID=0;
            Config.token="";
            SharedPreferences.Editor edit = preferences.edit();
            edit.putString("Token","");
            edit.putInt("UseID",0);
            edit.commit();
            new AlertDialogUtils().alertToLogin(WebActivity.this,2);
            isLoginBack = true;
        }
        @JavascriptInterface
        public void GetPhone(String url ,String params,String mID){
            // Behaves the same as PushView: with a non-empty url it opens PushViewActivity with
            // the URL and params.
            if(!"".equals(url)) {
                Intent intent=new Intent(WebActivity.this, PushViewActivity.class);
                intent.putExtra("jsonPostData",params);
                intent.putExtra("urlStr",url);
                startActivity(intent);
            }
        }
        // 分页获取手机联系人
        @JavascriptInterface
        public void PhonePage(String str){
            // Expects {"Page":n,"PageCount":m}. A missing key throws JSONException, which is only
            // logged, and the page gets no reply. The values are stored before the permission
            // check so they are still there when a later grant triggers getPhoneList.
            if(str!=null&&!"".equals(str)) {
                try {
                    JSONObject jsonData = new JSONObject(str);
                    page=jsonData.getInt("Page");
                    pageCount=jsonData.getInt("PageCount");
                    getPhoneListByPage();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a picker result under 888 that carries data starts an upload. Every other result,
        // including results for other request codes, calls the page's cancel function.
        if(requestCode == 888&&resultCode == RESULT_OK && data != null) {
            Uri selectedImage = data.getData();
            String[] filePathColumn = { MediaStore.Images.Media.DATA };
            // Resolves the picked URI to a file path through the DATA column of the first returned
            // row.
            Cursor cursor = getContentResolver().query(selectedImage,filePathColumn, null, null, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.getString(columnIndex);      // 图片地址
            UploadImgService uploadImgService = new UploadImgService();
            // userID is sent as a string. The upload reply goes to callback_pic.
            uploadImgService.uploadImg(this, Config.token, Config.userID + "", picturePath, callback_pic);
            cursor.close();
        } else {
            mAgentWeb.getWebCreator().getWebView().loadUrl("javascript:UpFile_E_ImagePickerControllerDidCancel('取消选择')");
        }
    }
    /**
     * 权限申请回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 7 is the storage request from UpFile, and 200 is the contacts request from
        // getPhoneListByPage.
        if (requestCode == 7) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);//调用android自带的图库
                startActivityForResult(intent, 888);
            } else {
                ToastUtil.show(this, "Permission Denied");
            }
        }else if (requestCode == 200) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.e("用户同意权限,执行我们的操作", "用户同意权限,执行我们的操作");
                getPhoneList();
            } else {
                ToastUtil.show(this, "未开启权限,请手动到设置去开启权限");
            }
        }
    }
    private class CustomHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PUSHMODAL:
                    Intent mIntent = new Intent(WebActivity.this, PushModalActivity.class);
                    mIntent.putExtra("urlStr", modalUrlStr);
                    mIntent.putExtra("jsonPostData", modalJsonData);
                    startActivity(mIntent);
                    // Called right after startActivity so the modal opens with the activity_open
                    // animation. 0 means the current activity gets no exit animation.
                    overridePendingTransition(R.anim.activity_open, 0);//第一个参数modalin，第二个参数对应现在的activity收到退出动画
                    break;
                case ADDPUSHWEBVIEW:
                    //处理MID()协议
                    mAgentWeb.getWebCreator().getWebView().setTag(msg.obj);
                    manager.getContext().addWebview(mAgentWeb.getWebCreator().getWebView());
                    break;
                case RELOAD:
                    break;
                case RUNJS:
                    Map<String,Object> map = (Map<String,Object>) msg.obj;
                    // evaluateJavascript exists only from API 19. Below that level, RUNJS does
                    // nothing.
                    if(Build.VERSION.SDK_INT >=  Build.VERSION_CODES.KITKAT){
                        ((WebView) map.get("webView")).
                                evaluateJavascript(map.get("javaScriptCode").toString(), null);
                    }
                    break;
                case 999:
                    // Example: page 2, pageCount 10 and 25 contacts give start 20 and end min(30,
                    // 25) = 25, so 5 entries are sent. When start is at or past the list size, the
                    // loop never runs and only the count element is sent.
                    int start = page * pageCount;
                    int end = (page * pageCount + pageCount) > phone_list.size() ? phone_list.size() : (page * pageCount + pageCount);
                    String json_name="";
                    for(int i=start;i<end;i++){
                        // JSONObject.quote escapes each name and number into a valid JSON string.
                        // Every entry ends with a comma, which the count object appended below
                        // fills.
                        json_name+="{"+"\"name\":"+JSONObject.quote(phone_list.get(i).getName())+","+"\"phone\":"+JSONObject.quote(phone_list.get(i).getNumber())+"},";
                    }
                    // The array always ends with {"count":"N"}, where N is the total number of
                    // contacts as a string, not the size of the page.
                    json_name="["+json_name+"{"+"\"count\":"+"\""+phone_list.size()+"\""+"}"+"]";
                    // Escapes backslashes and then single quotes so the JSON survives inside the
                    // single-quoted GetPhoneData argument.
                    json_name=json_name.replace("\\","\\\\").replace("'","\\'");
                    mAgentWeb.getWebCreator().getWebView().loadUrl("javascript:GetPhoneData('" + json_name + "')");
                    break;
            }
        }
    }
}
