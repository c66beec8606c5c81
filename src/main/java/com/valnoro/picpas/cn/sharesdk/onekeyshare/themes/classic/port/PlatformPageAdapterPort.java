/*
 * The grid adapter for the portrait page, with four cells per row.
 */
package com.valnoro.picpas.cn.sharesdk.onekeyshare.themes.classic.port;

import com.valnoro.picpas.cn.sharesdk.onekeyshare.themes.classic.PlatformPage;
import com.valnoro.picpas.cn.sharesdk.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

public class PlatformPageAdapterPort extends PlatformPageAdapter {

    public PlatformPageAdapterPort(PlatformPage page, ArrayList<Object> dataList) {
        super(page, dataList);
    }

    public int getColumns() {
        // Four columns, against six in landscape.
        return 4;
    }
}
