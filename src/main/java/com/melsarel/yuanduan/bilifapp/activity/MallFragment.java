/*
 * Shows the mall's goods grid and, when the server allows it, a trial-pack section. The list is
 * requested through MallService when the fragment's activity is created, and again each time the
 * fragment is shown after being hidden. The callback decrypts and parses the reply into
 * goodsEntities, giveEntity and ShowGive, then posts DEELRESULT to a Handler. The Handler reads
 * those same fields to build the grid adapter and to fill or hide the trial section, so all view
 * work stays inside handleMessage.
 */
package com.melsarel.yuanduan.bilifapp.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsarel.yuanduan.bilifapp.R;
import com.melsarel.yuanduan.bilifapp.adapter.MallGridviewAdapter;
import com.melsarel.yuanduan.bilifapp.config.Config;
import com.melsarel.yuanduan.bilifapp.entity.GiveEntity;
import com.melsarel.yuanduan.bilifapp.entity.GoodsEntity;
import com.melsarel.yuanduan.bilifapp.service.MallService;
import com.melsarel.yuanduan.bilifapp.utils.OkHttpUtils;
import com.melsarel.yuanduan.bilifapp.utils.RSAUtils;
import com.melsarel.yuanduan.bilifapp.widget.MyGridView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class MallFragment extends Fragment implements View.OnClickListener {

    /**
     * Message code for a parsed goods reply, the only one handleMessage acts on.
     */
    private final int DEELRESULT = 1;
    private MyGridView gridView;
    private GoodsEntity[] goodsEntities;
    private MallGridviewAdapter adapter;
    private Handler handler;
    /**
     * Trial-section switch taken from the reply: 1 shows the section and any other value hides it.
     * It is also passed to the grid adapter.
     */
    private int ShowGive = 0;
    private GiveEntity giveEntity;
    private LinearLayout llShiYongZhuang;
    private TextView tvPurchaseQuantity;
    private TextView tvGiveValue;
    private TextView tvGuiGe;
    private TextView tvGiveNote;
    private ImageView ivGoods;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mall, container, false);
        findView(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void init() {
        // The handler is made before the first request so the callback has one to post to. Created
        // here, it delivers to this thread's looper, the main one during onActivityCreated.
        handler = new MyHandler();
        MallService mallService = new MallService();
        mallService.getGoodsList(getActivity(), Config.token, Config.userID, callback_goods);
    }

    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // An answer that arrives after the fragment left its activity has nothing to fill.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case DEELRESULT:
                    // A new adapter is built for each reply instead of updating the old one.
                    if (goodsEntities != null) {
                        adapter = new MallGridviewAdapter(getActivity(), goodsEntities, ShowGive);
                        gridView.setAdapter(adapter);
                    }
                    // With ShowGive 1 but no Give object, the section keeps its current
                    // visibility. Example: a start number of 3 shows 购买3盒以上.
                    if (ShowGive == 1) {
                        if (giveEntity != null) {
                            llShiYongZhuang.setVisibility(View.VISIBLE);
                            tvPurchaseQuantity.setText("购买" + giveEntity.getGiveStartNumber() + "盒以上");
                            tvGuiGe.setText(giveEntity.getGiveSpecs());
                            tvGiveNote.setText(giveEntity.getGiveNote());
                            tvGiveValue.setText(giveEntity.getGiveValue());
                            showImg(giveEntity.getGiveImage(), ivGoods);
                        }
                    } else {
                        llShiYongZhuang.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible again refetches the whole list, so the grid and trial section reflect
        // the latest reply each time the mall tab is reopened.
        if (!hidden) {
            MallService mallService = new MallService();
            mallService.getGoodsList(getActivity(), Config.token, Config.userID, callback_goods);
        }
    }

    //商品列表
    private OkHttpUtils.ResultCallback callback_goods = new OkHttpUtils.ResultCallback<String>() {
        @Override
        public void onSuccess(String response) {
            // Replies with RS other than 1, empty replies and JSON errors change nothing, so the
            // grid keeps what it showed.
            if (response != null && !"".equals(response)) {
                String s = RSAUtils.decryptWithRSA(response);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getInt("RS") == 1) {
                        Gson gson = new Gson();
                        // Data holds an array of goods and Give holds one object, each a JSON
                        // string handed to Gson. A missing ShowGive throws after both fields were
                        // replaced but before the message is sent, so the views are not refreshed.
                        goodsEntities = gson.fromJson(jsonObject.getString("Data"), GoodsEntity[].class);
                        giveEntity = gson.fromJson(jsonObject.getString("Give"), GiveEntity.class);
                        ShowGive = jsonObject.getInt("ShowGive");//是否显示试用装
                        handler.sendEmptyMessage(DEELRESULT);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(Exception e) {
            // Network failures are only logged, and the previous grid stays.
            Log.e("onFailure", "onFailure");
        }
    };

    private void findView(View view) {
        gridView = (MyGridView) view.findViewById(R.id.gv_main);
        tvPurchaseQuantity = (TextView) view.findViewById(R.id.tv_purchase_quantity);
        tvGiveValue = (TextView) view.findViewById(R.id.tv_give_value);
        tvGuiGe = (TextView) view.findViewById(R.id.tv_guige);
        tvGiveNote = (TextView) view.findViewById(R.id.tv_give_note);
        ivGoods = (ImageView) view.findViewById(R.id.iv_goods);
        llShiYongZhuang = (LinearLayout) view.findViewById(R.id.ll_shiyongzhuang);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * 显示图片
     *
     * @param mainpicturl 图片地址
     * @param imageView   放图的控件
     */
    public void showImg(String mainpicturl, ImageView imageView) {
        // Glide.with(this) ties the load to this fragment's lifecycle. The default image shows
        // while loading and replaces a failed load. Both listener methods return false, so Glide
        // still applies its own handling and the listener only prints the exception.
        Glide.with(this)
                .load(mainpicturl)
                .asBitmap()
                .placeholder(R.mipmap.product_default)
                .error(R.mipmap.product_default)
                .listener(new RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        System.out.println("--------------Exception--------------" + e);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(imageView);
    }

}
