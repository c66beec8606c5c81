/*
 * Maps the type extra to a ShareSDK platform name, fills the OnekeyShare with the photo's title,
 * author and URL, and hands it to ShareUtil.showShare for that one platform. The activity finishes
 * in onCreate right after the share call. A missing or unrecognised type shares nothing and just
 * closes.
 */
package com.valnoro.picpas.Find;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.valnoro.picpas.Utils.ShareUtil;
import com.valnoro.picpas.cn.sharesdk.onekeyshare.OnekeyShare;
import com.valnoro.picpas.cn.sharesdk.onekeyshare.OnekeyShareTheme;

//分享照片：type 为 qq、wb（微博）、wx（微信）、pyq（朋友圈）、kj（QQ空间），分享后关闭
public class Share_Activity extends Activity
{
	/**
	 * The share configuration is built per instance and only filled by share(), so share() has to
	 * run before showShare.
	 */
	OnekeyShare oks = new OnekeyShare();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String type = intent.getStringExtra("type");
		String platform = null;
		if ("qq".equals(type)) {
			platform = QQ.NAME;
		} else if ("wb".equals(type)) {
			platform = SinaWeibo.NAME;
		} else if ("wx".equals(type)) {
			platform = Wechat.NAME;
		} else if ("pyq".equals(type)) {
			platform = WechatMoments.NAME;
		} else if ("kj".equals(type)) {
			platform = QZone.NAME;
		}
		// A null platform means the type matched none of the five codes, and the share is skipped.
		if (platform != null) {
			// The extras are read under the exact keys "tittle", "name" and "url", so a sender
			// must use the same spelling.
			share(intent.getStringExtra("tittle"), intent.getStringExtra("name"), intent.getStringExtra("url"));
			ShareUtil.showShare(this, platform, oks, false);
		}
		// Finish is called straight after showShare, whether or not any share was started.
		finish();
	}

	//分享的内容：照片的标签、作者和图片地址
	private void share(String tittle, String name, String url)
	{
		oks.setTheme(OnekeyShareTheme.CLASSIC);
		oks.disableSSOWhenAuthorize();
		/**标题*/
		if (tittle != null && tittle.length() > 0) {
			// A non-empty title is also wrapped in 《》 inside the share text. For example, name abc
			// and title xyz give "我在Picpas上看到了abc的摄影作品《xyz》，分享给你，希望你喜欢!", and a null name
			// contributes nothing.
			oks.setTitle(tittle);
		} else {
			// A null or empty title falls back to the fixed slogan, which is also used as the site
			// name.
			oks.setTitle("人人都是摄影师·让照片更有价值");
		}
		/**标题url*/
		oks.setTitleUrl(url);
		/**内容*/
		oks.setText("我在Picpas上看到了" + (name == null ? "" : name) + "的摄影作品"
				+ (tittle != null && tittle.length() > 0 ? "《" + tittle + "》" : "")
				+ "，分享给你，希望你喜欢!");
		/**图片*/
		oks.setImageUrl(url);
		/**链接*/
		oks.setUrl(url);
		/**分享评论*/
		oks.setComment("分享");
		/**网站名称*/
		oks.setSite("人人都是摄影师·让照片更有价值");
		/**网站地址*/
		oks.setSiteUrl(url);
		/**应用名称*/
		oks.setVenueName("Picpas");
		/**应用描述*/
		oks.setVenueDescription("Picpas");
	}
}
