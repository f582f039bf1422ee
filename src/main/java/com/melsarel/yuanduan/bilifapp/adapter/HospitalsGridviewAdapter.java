package com.melsarel.yuanduan.bilifapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melsarel.yuanduan.bilifapp.R;
import com.melsarel.yuanduan.bilifapp.entity.HospitalEntity;

/**
 * 首页连锁门店：每格门店图片、名称和地址，点击由 HomeFragment 处理
 */
public class HospitalsGridviewAdapter extends BaseAdapter {
    private Context context;
    private HospitalEntity[] hospitalEntities;

    public HospitalsGridviewAdapter(Context context, HospitalEntity[] hospitalEntities) {
        this.context = context;
        this.hospitalEntities = hospitalEntities;
    }

    @Override
    public int getCount() {
        return hospitalEntities.length;
    }

    @Override
    public Object getItem(int position) {
        return hospitalEntities[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_hospital, parent, false);
            holder = new ViewHolder();
            holder.ivImage = (ImageView) convertView.findViewById(R.id.iv_hospital);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_branch_name);
            holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_branch_address);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HospitalEntity hospital = hospitalEntities[position];
        Glide.with(context).load(hospital.getImage()).placeholder(R.mipmap.product_default).into(holder.ivImage);
        holder.tvName.setText(hospital.getBranchName());
        holder.tvAddress.setText(hospital.getBranchAddress());
        return convertView;
    }

    private static class ViewHolder {
        ImageView ivImage;
        TextView tvName;
        TextView tvAddress;
    }
}
