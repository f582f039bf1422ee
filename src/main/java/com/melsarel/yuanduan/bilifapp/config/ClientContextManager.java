/*
 * Holds one shared ClientContextManager, created on the first call to either getManager overload,
 * which owns a single ClientContext and remembers an Activity. The Activity overload also records
 * that activity's class in a static map keyed by a counter that rises on every call, so one class
 * can appear under several keys. Both overloads are synchronized on the class, so two threads
 * cannot each create a manager.
 */
package com.melsarel.yuanduan.bilifapp.config;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class ClientContextManager {
    private static ClientContextManager manager;// 唯一管理
    private Activity currentActivity;// 当前activity
    private ClientContext context;// 上下文

    /**
     * Keys come from index, which starts at 0; the first Activity call stores its class under 0,
     * the next under 1, and so on, so the map only grows.
     */
    private static Map<Integer , Class> activityMap;
    private static int index ;
    public static synchronized ClientContextManager getManager(){
        if(manager == null){
            // Made with a null activity and no map; a later getManager(Activity) call sets the
            // activity and creates the map.
            manager = new ClientContextManager(null);
        }
        return manager;
    }
    public static synchronized ClientContextManager getManager(Activity activity){
        if(manager==null){
            activityMap = new HashMap<>();
            Class c = activity.getClass();
            activityMap.put(index++,c);
            manager = new ClientContextManager(activity);
        }else{
            // 管理器可能由无参的getManager()创建，此时映射表尚未初始化
            if(activityMap == null){
                activityMap = new HashMap<>();
            }
            Class c = activity.getClass();
            activityMap.put(index++,c);
            manager.setCurrentActivity(activity);
        }


        return manager;
    }
    private ClientContextManager(Activity activity){
        this.currentActivity = activity;
        // The context is built once per manager, so every getContext call returns the same
        // ClientContext for the life of the process.
        this.createContext();
    }

    public ClientContext getContext(){
        return this.context;
    }

    private void createContext(){
        this.context = new ClientContext();
    }

    public void setCurrentActivity(Activity activity){
        this.currentActivity = activity;
    }
}
