/*
 * Portrait variant of the classic platform page. It makes the portrait orientation request before
 * the base page's onCreate runs, and it returns the portrait adapter from the newAdapter hook.
 */
package com.valnoro.picpas.cn.sharesdk.onekeyshare.themes.classic.port;

import com.valnoro.picpas.cn.sharesdk.onekeyshare.OnekeyShareThemeImpl;
import com.valnoro.picpas.cn.sharesdk.onekeyshare.themes.classic.PlatformPage;
import com.valnoro.picpas.cn.sharesdk.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

public class PlatformPagePort extends PlatformPage {

    public PlatformPagePort(OnekeyShareThemeImpl themeImpl) {
        super(themeImpl);
    }

    public void onCreate() {
        requestPortraitOrientation();
        super.onCreate();
    }

    protected PlatformPageAdapter newAdapter(ArrayList<Object> dataList) {
        return new PlatformPageAdapterPort(this, dataList);
    }
}
