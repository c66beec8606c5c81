/*
 * The grid adapter for the landscape page, with six cells per row.
 */
package com.valnoro.picpas.cn.sharesdk.onekeyshare.themes.classic.land;

import com.valnoro.picpas.cn.sharesdk.onekeyshare.themes.classic.PlatformPage;
import com.valnoro.picpas.cn.sharesdk.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

public class PlatformPageAdapterLand extends PlatformPageAdapter {

    public PlatformPageAdapterLand(PlatformPage page, ArrayList<Object> dataList) {
        super(page, dataList);
    }

    public int getColumns() {
        // Six columns, against four in portrait.
        return 6;
    }
}
