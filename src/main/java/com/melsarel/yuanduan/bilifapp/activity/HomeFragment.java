/*
 * Builds the home tab: a banner carousel, a fixed five-item menu, a hospital grid, a featured
 * product image and a notice strip, all filled from one index request. init starts the request
 * through HomeService. callback_goods decrypts the reply with RSAUtils, parses it with Gson into
 * fields and into Config (version info, service phone), then posts DEELRESULT to MyHandler, which
 * updates the views on the main thread and may show an update dialog. The request is repeated each
 * time the fragment is shown again. When Config.eventType is 1, a delayed message 22 shows a
 * full-screen popup and clears the stored event type. Taps on menu items, hospitals and the
 * featured image open WebActivity with a PageIndex extra and item ids.
 */
package com.melsarel.yuanduan.bilifapp.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsarel.yuanduan.bilifapp.R;
import com.melsarel.yuanduan.bilifapp.adapter.HomeBannerAdapter;
import com.melsarel.yuanduan.bilifapp.adapter.HospitalsGridviewAdapter;
import com.melsarel.yuanduan.bilifapp.adapter.MenuGridviewAdapter;
import com.melsarel.yuanduan.bilifapp.config.Config;
import com.melsarel.yuanduan.bilifapp.entity.AdvertisementEntity;
import com.melsarel.yuanduan.bilifapp.entity.HospitalEntity;
import com.melsarel.yuanduan.bilifapp.entity.HotGoodsEntity;
import com.melsarel.yuanduan.bilifapp.entity.VersionsEntity;
import com.melsarel.yuanduan.bilifapp.service.HomeService;
import com.melsarel.yuanduan.bilifapp.utils.OkHttpUtils;
import com.melsarel.yuanduan.bilifapp.utils.RSAUtils;
import com.melsarel.yuanduan.bilifapp.utils.Utils;
import com.melsarel.yuanduan.bilifapp.widget.MyGridView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.hintview.ColorPointHintView;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements View.OnClickListener{
    private View mainView;

    //广告轮播
    private RollPagerView viewPager;
    /**
     * Replaced on each successful reply and read by initAdapter to rebuild the carousel.
     */
    private AdvertisementEntity[] advertisementEntities;
    //首页展示的菜单
    private GridView gvMenu;

    private MyGridView gvHospitals;
    //首页展示的医院
    private HospitalEntity[] hospitalEntities;
    private ImageView ivHot;
    private HospitalsGridviewAdapter hospitalsAdapter;
    //提示窗
    public AlertDialog alertDialog;
    /**
     * Kept so onDestroy can dismiss a popup that is still showing.
     */
    private PopupWindow popupWindow;



    //专享商品模块
    private HotGoodsEntity hotGoods;
    /**
     * Set in init; message 22 writes the event type back to this "melsarel" file, the same file
     * LaunchActivity reads UseID from.
     */
    private SharedPreferences preferences;
    private RelativeLayout rlInfo;
    private TextView tvInfo;


    /**
     * Created in init on the main thread, so its messages are handled there; onHiddenChanged and
     * the callback both post to it.
     */
    private Handler handler;
    /**
     * What code for parsed index data; the popup uses the literal 22.
     */
    private final int DEELRESULT=1;

    private MenuGridviewAdapter menuGridviewAdapter;
    /**
     * Parallel to menuIcons, index for index; position plus one is sent as BrandID, so the five
     * items send 1 to 5.
     */
    private String[] menuName={"美权保障","信任体系","集团介绍","全国连锁","品牌故事"};
    private int[] menuIcons={R.mipmap.icon_mqbz,R.mipmap.icon_xrtx,R.mipmap.icon_jtjs,R.mipmap.icon_qgls,R.mipmap.icon_ppgs};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_home, container, false);
        findView(mainView);

        return mainView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    @Override
    public void onDestroy() {
        // Dismisses any open dialog or popup so no window stays attached to an activity that is
        // going away.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        super.onDestroy();
        isRunning = false;
    }

    boolean isRunning=false;
    /**
     * 监听Fragment是否隐藏
     * @param hidden
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Only event type 1 schedules the popup, one second after the tab is shown.
            if (Config.eventType==1)
                handler.sendEmptyMessageDelayed(22,1000);
            HomeService homeService = new HomeService();
            // Refetches the index data on every show, so banners, hospitals and the notice reflect
            // the latest reply.
            homeService.getIndexData(getActivity(), Config.token, Config.userID, callback_goods);
        }
    }

    private void init(){
        // The handler must exist before the request starts, because the callback posts to it.
        handler=new MyHandler();

        HomeService homeService = new HomeService();
        homeService.getIndexData(getActivity(), Config.token, Config.userID, callback_goods);

        preferences = getActivity().getSharedPreferences("melsarel", Context.MODE_PRIVATE);

        menuGridviewAdapter=new MenuGridviewAdapter(getActivity(),menuName,menuIcons);
        gvMenu.setAdapter(menuGridviewAdapter);

        gvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent , View view, int position, long id) {
                Intent intent=new Intent(getActivity(), WebActivity.class);
                // For example, tapping the third item, "集团介绍", sends PageIndex 20 with BrandID 3.
                intent.putExtra("PageIndex",20);
                intent.putExtra("BrandID",position+1);
                startActivity(intent);
            }
        });


        // Only ivHot uses the fragment as its listener, so onClick handles just that id.
        ivHot.setOnClickListener(this);
    }


    /**
     * 初始化 View
     * @param mainView
     */
    private void findView(View mainView) {
        viewPager = (RollPagerView)mainView.findViewById(R.id.viewpager );

        gvMenu=(GridView)mainView.findViewById(R.id.gv_menu);
        gvHospitals=(MyGridView)mainView.findViewById(R.id.gv_hospitals              );

        ivHot=(ImageView)mainView.findViewById(R.id.iv_hot_style);
        tvInfo=(TextView)mainView.findViewById(R.id.tv_info);
        rlInfo=(RelativeLayout)mainView.findViewById(R.id.rl_info     );


    }

    private void initAdapter(){
        // Pages change every 5000 ms with a 500 ms transition.
        viewPager.setPlayDelay(5000);
        viewPager.setAnimationDurtion(500);
        viewPager.setHintView(new ColorPointHintView(getActivity(), getResources().getColor(R.color.colorRed), Color.WHITE));//指示器
        viewPager.setAdapter(new HomeBannerAdapter(advertisementEntities,getActivity()));

    }


    /**
     * 各个首页元素点击事件
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_hot_style:
                // hotGoods stays null until the first successful reply, so a tap before then does
                // nothing.
                if (hotGoods!=null){
                    Intent intent=new Intent(getActivity(),WebActivity.class);
                    // Uses the same extras as the popup's button: PageIndex 1, the goods id, buy
                    // number and FromSource 1.
                    intent.putExtra("PageIndex",1);
                    intent.putExtra("GoodsID",hotGoods.getGoodsID());
                    intent.putExtra("BuyNumber",hotGoods.getBuyNumber());
                    intent.putExtra("FromSource",1);
                    startActivity(intent);
                }

                break;
        }
    }


    /**
     * Each call creates a new dialog and overwrites alertDialog, so onDestroy can only dismiss the
     * most recent one. The button opens Config.versions' download URL, so it relies on
     * Config.versions still being set when tapped.
     */
    public void alertMsgByVersions(String title,String message){
            View view = View.inflate(getActivity(), R.layout.alert_dialog, null);

            alertDialog = new AlertDialog.Builder(getActivity(),R.style.myDialog)
                    .create();
            alertDialog.show();
            alertDialog.getWindow().setContentView(view);
            TextView tvTitle=(TextView)view.findViewById(R.id.tv_alert_title);
            TextView tvMsg=(TextView)view.findViewById(R.id.tv_alert_msg);
            Button btnOK=(Button)view.findViewById(R.id.btn_ok);

            tvTitle.setText(title);
            tvMsg.setText(message);
            btnOK.setText("确定");

            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                    // ACTION_VIEW hands the download URL to whatever app handles it, such as a
                    // browser.
                    Uri uri= Uri.parse(Config.versions.getDownloadUrl());
                    Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                    getActivity().startActivity(intent);
                }
            });

    }

    // 首页数据请求回调
    private OkHttpUtils.ResultCallback callback_goods = new OkHttpUtils.ResultCallback<String>() {
        @Override
        public void onSuccess(String response) {
            // A null or empty reply is ignored, and the views keep their previous content.
            if (response!=null&&!"".equals(response)){
                // The whole body is decrypted before it is parsed as JSON.
                String jsonData= RSAUtils.decryptWithRSA(response);
                try {
                    JSONObject object=new JSONObject(jsonData);
                    // A missing RS throws and is caught below. Any RS other than 1 leaves all
                    // earlier data in place and sends no message.
                    if (object.getInt("RS")==1){
                        Gson gson=new Gson();
                        // getString throws when a key is missing, which stops the remaining
                        // assignments and skips the message. For example, without "Edition", the
                        // banners, hospitals and goods are updated, but the version, note and
                        // phone keep their old values and the views are not refreshed.
                        advertisementEntities=gson.fromJson(object.getString("Advertisement"), AdvertisementEntity[].class);
                        hospitalEntities=gson.fromJson(object.getString("Data"),HospitalEntity[].class);
                        hotGoods=gson.fromJson(object.getString("Goods"),HotGoodsEntity.class);
                        Config.versions=gson.fromJson(object.getString("Edition"),VersionsEntity.class);
                        PaymentNote=object.getString("PaymentNote");
                        Config.ServicePhone=object.getString("ServicePhone");
                        // Hands the view updates to MyHandler on the main thread.
                        handler.sendEmptyMessage(DEELRESULT);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void   onFailure(Exception e) {
            // A failure is only logged; the views keep what they showed before.
            Log.e("onFailure","onFailure");
        }
    };

    /**
     * Starts empty, so the notice strip stays hidden until a reply carries a note.
     */
    private String PaymentNote="";
    private class MyHandler extends Handler{

        @Override
        public void handleMessage( Message msg) {
            super.handleMessage(msg);
            // A message that arrives after the fragment left its activity has nothing to fill.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what){
                case DEELRESULT:
                    // A non-empty note shows the strip with its text; an empty one hides it.
                    if (!"".equals(PaymentNote)){
                        rlInfo.setVisibility(View.VISIBLE);
                        tvInfo.setText(PaymentNote);
                    }else {
                        rlInfo.setVisibility(View.GONE);
                    }
                    // The carousel adapter is rebuilt on every result.
                    initAdapter();

                    if (hotGoods!=null){
                        showImg(hotGoods.getImage(),ivHot);
                    }
                    if (hospitalEntities!=null){
                        hospitalsAdapter=new HospitalsGridviewAdapter(getActivity(),hospitalEntities);
                        gvHospitals.setAdapter(hospitalsAdapter);
                         gvHospitals.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent , View view , int position , long id) {
                                Intent intent=new Intent(getActivity(),WebActivity.class);
                                intent.putExtra("PageIndex",19);
                                // Indexes the current array, which matches this adapter because
                                // both are replaced together on each result.
                                intent.putExtra("BranchID",hospitalEntities[position].getBranchID());
                                startActivity(intent);
                            }
                        });
                    }
                    if (Config.versions!=null){
                        // If the value from Utils.getPackageCode is below the server's
                        // AndroidEdition, for example 12 against 13, the update dialog appears;
                        // equal or higher shows nothing. Since this runs on every result, each
                        // refresh can raise the dialog again.
                        if (Utils.getPackageCode(getActivity())<Config.versions.getAndroidEdition()){
                            alertMsgByVersions("示例美业","发现新版本，请前往更新！");
                        }
                    }
                    break;
                // Sets Config.eventType to 2 in memory so later shows do not schedule the popup
                // again. It also stores 0 under "eventType"; commit writes this synchronously.
                case 22:
                    showDiYongJinPop();
                    Config.eventType=2;
                    SharedPreferences.Editor editor=preferences.edit();
                    editor.putInt("eventType",0);
                    editor.commit();

                    break;
            }
        }
    }

    /**
     * The default product image shows while loading and on error. The listener returns false, so
     * Glide still applies that error image.
     */
    public void showImg( String imageUrl,ImageView iv) {

        Glide.with(this)
                .load(imageUrl)
                .asBitmap()
                .placeholder(R.mipmap.product_default )
                .error(R.mipmap.product_default )
                .listener(new RequestListener<String, Bitmap>() {
                    /**
                     * 加载失败时打印异常，返回false不拦截Glide的默认处理
                     */
                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        System.out.println("--------------Exception--------------"+e);
                        return false;
                    }

                    /**
                     * 加载成功，返回false不拦截Glide的默认处理
                     */
                    @Override
                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(iv);
    }

    /**
     * 显示弹窗提示
     */
    public void showDiYongJinPop() {
        // The popup fills the screen. The final true makes it focusable, so it takes key input.
        View popwindow_view = View.inflate(getActivity(), R.layout.popupwindow_code, null);
        ImageView ivGb=(ImageView)popwindow_view.findViewById(R.id.iv_gb);
        ImageView ivLJ=(ImageView)popwindow_view.findViewById(R.id.lj );

        popupWindow = new PopupWindow(popwindow_view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);

        // Centred over mainView, so this needs the fragment's view to exist.
        popupWindow.showAtLocation(mainView, Gravity.CENTER, 0, 0);
        // Dims the activity window to 30% while the popup is up; any dismissal, the back key
        // included, restores it to 1.
        backgroundAlpha(0.3f);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });

        ivGb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismiss already runs the dismiss listener, which restores full alpha; the call
                // after it sets the same value again.
                popupWindow.dismiss();
                backgroundAlpha(1f);
            }
        });
        ivLJ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hotGoods!=null){
                    Intent intent=new Intent(getActivity(),WebActivity.class);
                    intent.putExtra("PageIndex",1);
                    intent.putExtra("GoodsID",hotGoods.getGoodsID());
                    intent.putExtra("BuyNumber",hotGoods.getBuyNumber());
                    intent.putExtra("FromSource",1);
                    startActivity(intent);
                }

                popupWindow.dismiss();
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * Changes the alpha of the whole activity window through its attributes; this needs
     * getActivity to be non-null.
     */
    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }
}
