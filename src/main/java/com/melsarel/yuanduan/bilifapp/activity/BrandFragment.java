/*
 * Shows a web page in the fragment's layout through an AgentWeb instance and lets the page call
 * back into the app. onCreateView inflates the layout and finds the container, and
 * onActivityCreated then builds the AgentWeb into it, loading Config.URL_HEAD plus
 * Config.URL_CircleGroup with the current user id and token passed to the web view client. The
 * fragment's pause, resume and destroy calls are forwarded to the AgentWeb lifecycle. When the
 * fragment becomes visible again, the web view is rebuilt. The page reaches the app through the
 * object registered under the name "Android"; its PushView opens PushViewActivity for a given URL.
 */
package com.melsarel.yuanduan.bilifapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;

import com.melsarel.yuanduan.bilifapp.R;
import com.melsarel.yuanduan.bilifapp.client.MainWebChromeClient;
import com.melsarel.yuanduan.bilifapp.client.MainWebViewClient;
import com.melsarel.yuanduan.bilifapp.config.Config;
import com.just.agentweb.AgentWeb;

public class BrandFragment extends Fragment{

    private LinearLayout mainWebLayout;
    /**
     * Assigned in init and replaced on every rebuild; the lifecycle overrides dereference it, so
     * they rely on onActivityCreated having run first.
     */
    private AgentWeb mAgentWeb;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_brand, container, false);
        findView(mainView);
        return mainView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init needs mainWebLayout, which findView set in onCreateView, so the web view can only
        // be built from this point on.
        init();
    }

    @Override
    public void onPause() {
        // Forwards the fragment's pause to the web view before the fragment's own handling;
        // onResume and onDestroy below do the same.
        mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }


    @Override
    public void onResume() {
        mAgentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        mAgentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();
    }

    /**
     * 监听Fragment是否隐藏
     * @param hidden
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {

            // Each show destroys the previous AgentWeb and builds a new one, which reloads the page
            // with the current session.
            mAgentWeb.getWebLifeCycle().onDestroy();
            init();
        }
    }
    private void init(){
        // Builds a web view that fills mainWebLayout, loads the page, then registers
        // JavaScriptFunction under "Android". Config.userID and Config.token are read at each
        // call, so a rebuild picks up their current values.
        mAgentWeb = AgentWeb.with(getActivity())
                .setAgentWebParent( mainWebLayout,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT) )//放入AgentWeb的父控件 参数1是放入的父控件，参数2是布局参数
                .useDefaultIndicator(0,0)//使用默认进度条
                .setWebViewClient(new MainWebViewClient(Config.userID, Config.token, 0, 0, 0, "", "", 0, 0,-1,0, getActivity()))
                .setWebChromeClient(new MainWebChromeClient())
                .createAgentWeb()//创建AgentWeb
                .ready()
                .go(Config.URL_HEAD+Config.URL_CircleGroup);

        // 注册供网页调用的JS接口
        mAgentWeb.getJsInterfaceHolder().addJavaObject("Android", new JavaScriptFunction());
    }
    /**
     * 初始化 View
     * @param mainView
     */
    private void findView(View mainView) {
        // The layout must contain main_weblayout as a LinearLayout, or this cast fails.
        mainWebLayout=(LinearLayout)mainView.findViewById(R.id.main_weblayout );

    }


    private class JavaScriptFunction {
        @JavascriptInterface//JS交互
        public void PushView(String urlStr, String jsonPostData,String animation){
            // Only the empty string is filtered out. Any other value, null included, starts
            // PushViewActivity with the URL and the post data as extras.
            if (!"".equals(urlStr)){
                Intent intent=new Intent(getActivity(),PushViewActivity.class);
                intent.putExtra("jsonPostData",jsonPostData);
                intent.putExtra("urlStr",urlStr);
                startActivity(intent);
            }
        }
        @JavascriptInterface
        public void RunJS(String functionName,String jsonPostData) {

        }
        @JavascriptInterface
        public void Reload() {

        }
        @JavascriptInterface
        public void MID(String mid) {
            Log.e("BrandFragment--MID ","mid=="+mid);
        }
        @JavascriptInterface
        public void PushModal(String urlStr, String jsonPostData,String animation){

        }
        @JavascriptInterface
        public void CompleteClose() {
        }
        @JavascriptInterface
        public void UpFile(String controllerName) {

        }
        @JavascriptInterface
        public void GoBack(){

        }
        @JavascriptInterface
        public void GoBackRoot(){
        }

    }

}
