package com.valnoro.picpas.Utils;

import android.content.Context;

import cn.sharesdk.wechat.favorite.WechatFavorite;

import com.valnoro.picpas.cn.sharesdk.onekeyshare.OnekeyShare;

/***
 * 
 * ShareUtil实现分享工具，对onekeyshare进行简单的封装。
 * 
 */
public class ShareUtil {

	/**
	 * 执行分享操作 
	 * 
	 * @param context        和页面关联的context
	 * @param item             分享的平台
	 * @param oks            分享参数
	 * @param showContentEdit 是否显示编辑框,如果为 false 则直接分享而不显示编辑框
	 */

	public static void showShare(Context context,
			String item,
			OnekeyShare oks,
			boolean showContentEdit) {

		// 是否显示编辑
		oks.setSilent(!showContentEdit);
		// 指定分享平台，和slient一起使用可以直接分享到指定的平台
		if (item != null)
			oks.setPlatform(item);

		// 隐藏微信收藏条目
		oks.addHiddenPlatform(WechatFavorite.NAME);
		
		
		
		// 执行分享
		oks.show(context);
	}
}
