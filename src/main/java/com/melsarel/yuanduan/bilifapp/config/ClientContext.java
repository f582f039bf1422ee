/*
 * Keeps a list of WebView instances for one context: addWebview appends a view unless a listed
 * view already has the same tag object, and the remove methods and the getter all act on that same
 * list.
 */
package com.melsarel.yuanduan.bilifapp.config;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

public class ClientContext {
    // 该上下文中存在的所有的WebView
    private List<WebView> webviewList = new ArrayList<WebView>();

    public ClientContext() {

    }

    public void addWebview(WebView view) {

        boolean flag = true;
        for (WebView webView : webviewList) {
            // Tags are compared by reference, so two views whose tags are equal but separate
            // objects are both kept, while two views with null tags count as duplicates and only
            // the first is added.
            if (webView.getTag() == view.getTag()) {
                flag = false;
            }
        }

        if (flag) {
            webviewList.add(view);
        }
    }

    public void removeWebview(WebView view) {
        webviewList.remove(view);
    }

    public void removeAllWebview() {
        webviewList.clear();
    }

    public List<WebView> getWebViewList() {
        // The live list is returned, so a caller that adds or removes items changes this context
        // directly.
        return webviewList;
    }
}
