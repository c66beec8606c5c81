/*
 * It runs one share: either straight to a named platform, or through a platform grid chosen by
 * screen orientation. Then comes an optional text editor, and finally the platform call.
 * OnekeyShare fills the package-private fields before calling show, and everything after reads
 * them. The editor writes the user's text back into shareParamsMap before sharing. The instance
 * listens for the platform's result itself and reports it with a toast.
 */
package com.valnoro.picpas.cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.valnoro.picpas.cn.sharesdk.onekeyshare.themes.classic.land.PlatformPageLand;
import com.valnoro.picpas.cn.sharesdk.onekeyshare.themes.classic.port.PlatformPagePort;

/** 经典主题：平台列表、编辑框和分享本身，分享结果以提示告诉用户。 */
public class OnekeyShareThemeImpl implements PlatformActionListener {

	/**
	 * These are set by OnekeyShare.show before show is called; the methods below assume they are
	 * not null.
	 */
	HashMap<String, Object> shareParamsMap;
	ArrayList<String> hiddenPlatforms;
	boolean silent;
	boolean disableSSO;
	/**
	 * The context is kept from show for the editor dialog and for the toasts in the callbacks.
	 */
	private Context context;

	void show(Context context, String platform) {
		this.context = context;
		// A given platform skips the grid. Otherwise the current orientation picks the landscape
		// or the portrait page.
		if (platform != null) {
			shareTo(platform);
		} else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			new PlatformPageLand(this).show(context);
		} else {
			new PlatformPagePort(this).show(context);
		}
	}

	/** 平台列表中显示的平台（未隐藏的） */
	public ArrayList<Object> getPlatformList() {
		// The platforms are filtered by name against hiddenPlatforms, so a hidden name that
		// matches no platform has no effect.
		ArrayList<Object> list = new ArrayList<Object>();
		for (Platform p : ShareSDK.getPlatformList()) {
			if (!hiddenPlatforms.contains(p.getName())) {
				list.add(p);
			}
		}
		return list;
	}

	/** 分享到该平台：silent 时直接分享，否则先显示编辑框 */
	public void shareTo(String platform) {
		// silent decides whether the editor appears before sharing.
		if (silent) {
			share(platform);
		} else {
			showEditPage(platform);
		}
	}

	private void showEditPage(final String platform) {
		// The editor starts with the current text value; a missing or null "text" shows as an
		// empty field.
		final EditText text = new EditText(context);
		Object old = shareParamsMap.get("text");
		text.setText(old == null ? "" : old.toString());
		new AlertDialog.Builder(context)
				.setTitle("分享到" + getPlatformLabel(platform))
				.setView(text)
				.setNegativeButton("取消", null)
				.setPositiveButton("分享", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The edited text replaces "text" in the map, so a later share from this
						// instance uses it. Cancel leaves the map unchanged and shares nothing.
						shareParamsMap.put("text", text.getText().toString());
						share(platform);
					}
				})
				.show();
	}

	private void share(String name) {
		Platform platform = ShareSDK.getPlatform(name);
		if (disableSSO) {
			// Passing true turns off client single sign-on, as disableSSOWhenAuthorize asks.
			platform.SSOSetting(true);
		}
		// The listener is set before share, so the result reaches the three callbacks below.
		platform.setPlatformActionListener(this);
		// Every entry in the map becomes a share parameter, including keys set to null.
		platform.share(new Platform.ShareParams(shareParamsMap));
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		// The application context is used so that the toast does not depend on the activity that
		// opened the share.
		Toast.makeText(context.getApplicationContext(), "分享成功", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		Toast.makeText(context.getApplicationContext(), "分享失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		Toast.makeText(context.getApplicationContext(), "分享已取消", Toast.LENGTH_SHORT).show();
	}

	/** 平台的中文名 */
	public static String getPlatformLabel(String name) {
		// Known platform names get a Chinese label. Any other name, or null, is returned as it is.
		if (Wechat.NAME.equals(name)) {
			return "微信";
		} else if (WechatMoments.NAME.equals(name)) {
			return "朋友圈";
		} else if (WechatFavorite.NAME.equals(name)) {
			return "微信收藏";
		} else if (SinaWeibo.NAME.equals(name)) {
			return "新浪微博";
		} else if (QQ.NAME.equals(name)) {
			return "QQ";
		} else if (QZone.NAME.equals(name)) {
			return "QQ空间";
		}
		return name;
	}
}
