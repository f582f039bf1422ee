/*
 * Holds the parameters a web window was opened with and, each time a page finishes loading, calls
 * the page's init function with them as one JSON object. The object starts from the fields of
 * jsonPostData, or from an empty object when that text is not valid JSON. The user ID and token
 * are always added; each other value is added only when it differs from its unset value.
 */
package com.melsarel.yuanduan.bilifapp.client;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面加载完成后，把打开该页面时的参数通过javascript:init(...)交给网页；链接在WebView内打开
 */
public class MainWebViewClient extends WebViewClient {

    private int userID;
    private String token;
    private int productID;
    private int buyNumber;
    private int ladingState;
    private String jsonPostData;
    private String userData;
    private int branchID;
    private int brandID;
    private int imgClick;
    private int fromSource;

    public MainWebViewClient(int userID, String token, int productID, int buyNumber, int ladingState,
                             String jsonPostData, String userData, int branchID, int brandID,
                             int imgClick, int fromSource, Activity activity) {
        this.userID = userID;
        this.token = token;
        this.productID = productID;
        this.buyNumber = buyNumber;
        this.ladingState = ladingState;
        this.jsonPostData = jsonPostData;
        this.userData = userData;
        this.branchID = branchID;
        this.brandID = brandID;
        this.imgClick = imgClick;
        this.fromSource = fromSource;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Example: with userID 5, token tk and every other value unset, init receives the post
        // data's fields plus _UserID 5 and _Token tk.
        view.loadUrl("javascript:init(" + initData() + ")");
    }

    /**
     * jsonPostData的字段，加上_UserID、_Token及其他非默认值
     */
    private JSONObject initData() {
        JSONObject object;
        try {
            // Post data that is not valid JSON is replaced by an empty object instead of breaking
            // the load.
            object = new JSONObject(jsonPostData);
        } catch (JSONException e) {
            object = new JSONObject();
        }
        try {
            object.put("_UserID", userID);
            object.put("_Token", token);
            putIf(object, "_Pid", productID, productID != 0);
            putIf(object, "_BuyNumber", buyNumber, buyNumber != 0);
            putIf(object, "_LadingState", ladingState, ladingState != 0);
            // A null or empty userData string is left out.
            putIf(object, "_UserData", userData, userData != null && !"".equals(userData));
            putIf(object, "_BranchID", branchID, branchID != 0);
            putIf(object, "_BrandID", brandID, brandID != 0);
            // imgClick treats -1 as unset, so 0 is still sent; the other numbers treat 0 as unset.
            putIf(object, "_ImgClick", imgClick, imgClick != -1);
            putIf(object, "_FromSource", fromSource, fromSource != 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Adds the pair only when set is true; the value arrives boxed, so numbers and strings share
     * the same helper.
     */
    private void putIf(JSONObject object, String key, Object value, boolean set) throws JSONException {
        if (set) {
            object.put(key, value);
        }
    }
}
