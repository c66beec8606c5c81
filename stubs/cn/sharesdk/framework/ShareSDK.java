// Stand-in for ShareSDK (cn.sharesdk.framework.ShareSDK), the entry of the sign-in and sharing
// service. Nothing serves that SDK; this keeps the app context and hands out the platforms by name.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

	private static Context context;

	public static void initSDK(Context c) {
		context = c.getApplicationContext();
	}

	/** The platform of that name, or null for a name no platform has. */
	public static Platform getPlatform(String name) {
		for (Platform p : getPlatformList()) {
			if (p.getName().equals(name)) {
				return p;
			}
		}
		return null;
	}

	public static Platform[] getPlatformList() {
		return new Platform[] { new Wechat(context), new WechatMoments(context),
				new WechatFavorite(context), new SinaWeibo(context), new QQ(context),
				new QZone(context) };
	}
}
