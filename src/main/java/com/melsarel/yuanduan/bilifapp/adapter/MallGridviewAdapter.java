package com.melsarel.yuanduan.bilifapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melsarel.yuanduan.bilifapp.R;
import com.melsarel.yuanduan.bilifapp.activity.WebActivity;
import com.melsarel.yuanduan.bilifapp.entity.GoodsEntity;

/**
 * 商城商品：每格图片、名称、单价；showGive 为 1 时再显示赠品，点击打开商品详情
 */
public class MallGridviewAdapter extends BaseAdapter {
    private Context context;
    private GoodsEntity[] goodsEntities;
    private int showGive;

    public MallGridviewAdapter(Context context, GoodsEntity[] goodsEntities, int showGive) {
        this.context = context;
        this.goodsEntities = goodsEntities;
        this.showGive = showGive;
    }

    @Override
    public int getCount() {
        return goodsEntities.length;
    }

    @Override
    public Object getItem(int position) {
        return goodsEntities[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mall, parent, false);
            holder = new ViewHolder();
            holder.ivImage = (ImageView) convertView.findViewById(R.id.iv_goods_image);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_goods_name);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_unit_price);
            holder.tvGive = (TextView) convertView.findViewById(R.id.tv_give);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final GoodsEntity goods = goodsEntities[position];
        Glide.with(context).load(goods.getIndexImage()).placeholder(R.mipmap.product_default).into(holder.ivImage);
        holder.tvName.setText(goods.getGoodsName());
        holder.tvPrice.setText("¥" + goods.getUnitPrice());
        if (showGive == 1) {
            holder.tvGive.setVisibility(View.VISIBLE);
            holder.tvGive.setText("赠" + goods.getGiveNumber() + goods.getGiveName());
        } else {
            holder.tvGive.setVisibility(View.GONE);
        }
        // 与首页专享商品一样打开商品详情
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("PageIndex", 1);
                intent.putExtra("GoodsID", goods.getGoodsID());
                intent.putExtra("BuyNumber", goods.getBuyNumber());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        ImageView ivImage;
        TextView tvName;
        TextView tvPrice;
        TextView tvGive;
    }
}
