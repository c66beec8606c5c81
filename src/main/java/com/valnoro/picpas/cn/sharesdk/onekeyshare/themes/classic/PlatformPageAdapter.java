/*
 * An adapter that backs the platform grid, where each cell is a TextView showing the platform's
 * label; subclasses set only the column count. It takes the context from its PlatformPage, so the
 * page must have been shown first.
 */
package com.valnoro.picpas.cn.sharesdk.onekeyshare.themes.classic;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnoro.picpas.cn.sharesdk.onekeyshare.OnekeyShareThemeImpl;

import java.util.ArrayList;

import cn.sharesdk.framework.Platform;

/** 平台网格的格子：每格是平台的名字。 */
public abstract class PlatformPageAdapter extends BaseAdapter {

    private final PlatformPage page;
    /**
     * Every entry is cast to Platform in getView, so the list must hold only Platform objects.
     */
    private final ArrayList<Object> dataList;

    public PlatformPageAdapter(PlatformPage page, ArrayList<Object> dataList) {
        this.page = page;
        this.dataList = dataList;
    }

    /** 每行的格数 */
    public abstract int getColumns();

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position; ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is assumed to be a TextView made by this method.
        TextView cell = (TextView) convertView;
        if (cell == null) {
            cell = new TextView(page.getContext());
            cell.setGravity(Gravity.CENTER);
            // The padding is 16 dp: at density 2 that is 32 px top and bottom and 16 px at each
            // side.
            int pad = (int) (16 * page.getContext().getResources().getDisplayMetrics().density);
            cell.setPadding(pad / 2, pad, pad / 2, pad);
        }
        // Unknown platform names show as their raw name.
        cell.setText(OnekeyShareThemeImpl.getPlatformLabel(((Platform) dataList.get(position)).getName()));
        return cell;
    }
}
