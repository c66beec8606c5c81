/*
 * Landscape variant of the classic platform page. It makes the landscape orientation request
 * before the base page's onCreate runs, and it returns the landscape adapter from the newAdapter
 * hook.
 */
package com.valnoro.picpas.cn.sharesdk.onekeyshare.themes.classic.land;

import com.valnoro.picpas.cn.sharesdk.onekeyshare.OnekeyShareThemeImpl;
import com.valnoro.picpas.cn.sharesdk.onekeyshare.themes.classic.PlatformPage;
import com.valnoro.picpas.cn.sharesdk.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

public class PlatformPageLand extends PlatformPage {

    public PlatformPageLand(OnekeyShareThemeImpl themeImpl) {
        super(themeImpl);
    }

    public void onCreate() {
        requestLandscapeOrientation();
        super.onCreate();
    }

    protected PlatformPageAdapter newAdapter(ArrayList<Object> dataList) {
        return new PlatformPageAdapterLand(this, dataList);
    }
}
