/*
 * Binds each product to a reusable cell showing its picture, name and a yuan-prefixed unit price.
 * A gift line appears only when the adapter was built with showGive equal to 1. Tapping a cell
 * opens WebActivity on page 1 with the product's ID and purchase count.
 */
package com.melsarel.yuanduan.bilifapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melsarel.yuanduan.bilifapp.R;
import com.melsarel.yuanduan.bilifapp.activity.WebActivity;
import com.melsarel.yuanduan.bilifapp.entity.GoodsEntity;

/**
 * 商城商品：每格图片、名称、单价；showGive 为 1 时再显示赠品，点击打开商品详情
 */
public class MallGridviewAdapter extends ArrayAdapter<GoodsEntity> {
    /**
     * Any value other than 1 hides the gift line in every cell.
     */
    private int showGive;

    public MallGridviewAdapter(Context context, GoodsEntity[] goodsEntities, int showGive) {
        super(context, R.layout.item_mall, goodsEntities);
        this.showGive = showGive;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_mall, parent, false);
        }
        final GoodsEntity goods = getItem(position);
        Glide.with(getContext()).load(goods.getIndexImage()).placeholder(R.mipmap.product_default)
                .into((ImageView) convertView.findViewById(R.id.iv_goods_image));
        ((TextView) convertView.findViewById(R.id.tv_goods_name)).setText(goods.getGoodsName());
        ((TextView) convertView.findViewById(R.id.tv_unit_price)).setText("¥" + goods.getUnitPrice());
        TextView tvGive = (TextView) convertView.findViewById(R.id.tv_give);
        // Visibility is set in both branches because a recycled cell may keep the state of the
        // product it showed before.
        if (showGive == 1) {
            tvGive.setVisibility(View.VISIBLE);
            // Number and name are joined with no separator: gift number 2 and gift name cup show
            // as 赠2cup.
            tvGive.setText("赠" + goods.getGiveNumber() + goods.getGiveName());
        } else {
            tvGive.setVisibility(View.GONE);
        }
        // 与首页专享商品一样打开商品详情
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), WebActivity.class);
                intent.putExtra("PageIndex", 1);
                intent.putExtra("GoodsID", goods.getGoodsID());
                intent.putExtra("BuyNumber", goods.getBuyNumber());
                getContext().startActivity(intent);
            }
        });
        return convertView;
    }
}
