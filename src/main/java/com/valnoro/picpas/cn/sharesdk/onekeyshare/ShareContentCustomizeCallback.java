/*
 * Single-method callback that is handed a Platform and its ShareParams through onShare.
 */
package com.valnoro.picpas.cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {

	public void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
