/*
 * Builds one stretched ImageView per advertisement for a rolling banner, loading the picture with
 * Glide and showing a default product image until it arrives. A banner that carries a link becomes
 * clickable and starts PushViewActivity with that link. The array and context are kept as given,
 * and the number of pages follows the array's length.
 */
package com.melsarel.yuanduan.bilifapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.melsarel.yuanduan.bilifapp.R;
import com.melsarel.yuanduan.bilifapp.activity.PushViewActivity;
import com.melsarel.yuanduan.bilifapp.entity.AdvertisementEntity;

/**
 * Pages of the home banner: one image a banner; a banner with a link opens it in PushViewActivity.
 */
public class HomeBannerAdapter extends StaticPagerAdapter {
    private AdvertisementEntity[] entities;
    private Context context;

    public HomeBannerAdapter(AdvertisementEntity[] entities, Context context) {
        this.entities = entities;
        this.context = context;
    }

    @Override
    public View getView(ViewGroup container, int position) {
        final AdvertisementEntity entity = entities[position];
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        Glide.with(context).load(entity.getImgUrl()).placeholder(R.mipmap.product_default).into(imageView);
        if (!TextUtils.isEmpty(entity.getLink())) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 与网页的 PushView 一样打开链接
                    Intent intent = new Intent(context, PushViewActivity.class);
                    intent.putExtra("urlStr", entity.getLink());
                    // An empty JSON object gives the opened page no extra post data.
                    intent.putExtra("jsonPostData", "{}");
                    context.startActivity(intent);
                }
            });
        }
        return imageView;
    }

    @Override
    public int getCount() {
        // A null array gives zero pages, so getView is never asked for a position.
        return entities == null ? 0 : entities.length;
    }
}
