/*
 * Fills each grid cell of the branch list with a branch picture, name and address, and sets no
 * click handling itself. A cell is inflated once and then reused, and all three fields are
 * rewritten on each bind so a recycled cell never shows an earlier branch.
 */
package com.melsarel.yuanduan.bilifapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melsarel.yuanduan.bilifapp.R;
import com.melsarel.yuanduan.bilifapp.entity.HospitalEntity;

/**
 * 首页连锁门店：每格门店图片、名称和地址，点击由 HomeFragment 处理
 */
public class HospitalsGridviewAdapter extends ArrayAdapter<HospitalEntity> {

    public HospitalsGridviewAdapter(Context context, HospitalEntity[] hospitalEntities) {
        super(context, R.layout.item_hospital, hospitalEntities);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with attachToRoot false lets the grid attach the cell itself.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_hospital, parent, false);
        }
        HospitalEntity hospital = getItem(position);
        Glide.with(getContext()).load(hospital.getImage()).placeholder(R.mipmap.product_default)
                .into((ImageView) convertView.findViewById(R.id.iv_hospital));
        ((TextView) convertView.findViewById(R.id.tv_branch_name)).setText(hospital.getBranchName());
        ((TextView) convertView.findViewById(R.id.tv_branch_address)).setText(hospital.getBranchAddress());
        return convertView;
    }
}
