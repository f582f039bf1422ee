/*
 * Pairs each menu name with the icon at the same index and binds both into a reused grid cell.
 */
package com.melsarel.yuanduan.bilifapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsarel.yuanduan.bilifapp.R;

/**
 * 首页菜单：每格图标在上、名称在下
 */
public class MenuGridviewAdapter extends ArrayAdapter<String> {
    /**
     * Must be at least as long as names, because position indexes both arrays.
     */
    private int[] icons;

    public MenuGridviewAdapter(Context context, String[] names, int[] icons) {
        // The names become the adapter's items, so the number of cells comes from names alone.
        super(context, R.layout.item_menu, names);
        this.icons = icons;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_menu, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.iv_menu_icon)).setImageResource(icons[position]);
        ((TextView) convertView.findViewById(R.id.tv_menu_name)).setText(getItem(position));
        return convertView;
    }
}
