/*
 * The share content is gathered in a map keyed by the share-parameter names, and the options in
 * plain fields. show copies the map and the hidden list into a fresh theme implementation, so
 * later setter calls cannot change a share that is already open.
 */
package com.valnoro.picpas.cn.sharesdk.onekeyshare;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 一键分享：保存分享的内容和选项，show() 时交给主题去分享。
 * 指定了平台时直接分享（silent）或先编辑内容再分享；未指定平台时显示平台列表。
 */
public class OnekeyShare {

	/**
	 * Setters only put and never remove; a null argument still adds the key with a null value.
	 */
	private HashMap<String, Object> shareParamsMap = new HashMap<String, Object>();
	/**
	 * Duplicates are kept out by addHiddenPlatform.
	 */
	private ArrayList<String> hiddenPlatforms = new ArrayList<String>();
	private String platform;
	private boolean silent;
	/** 编辑页面总是以对话框显示，这里只记下调用方的选择 */
	private boolean dialogMode;
	private boolean disableSSO;
	/**
	 * The theme defaults to CLASSIC, so show works without setTheme.
	 */
	private OnekeyShareTheme theme = OnekeyShareTheme.CLASSIC;

	public void setTitle(String title) {
		shareParamsMap.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		shareParamsMap.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		shareParamsMap.put("text", text);
	}

	public void setImageUrl(String imageUrl) {
		shareParamsMap.put("imageUrl", imageUrl);
	}

	public void setUrl(String url) {
		shareParamsMap.put("url", url);
	}

	public void setComment(String comment) {
		shareParamsMap.put("comment", comment);
	}

	public void setSite(String site) {
		shareParamsMap.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		shareParamsMap.put("siteUrl", siteUrl);
	}

	public void setVenueName(String venueName) {
		shareParamsMap.put("venueName", venueName);
	}

	public void setVenueDescription(String venueDescription) {
		shareParamsMap.put("venueDescription", venueDescription);
	}

	/** 是否直接分享（不显示编辑框） */
	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	/** 指定分享平台 */
	public void setPlatform(String platform) {
		this.platform = platform;
	}

	/** 平台列表中不显示该平台 */
	public void addHiddenPlatform(String platform) {
		// contains keeps each name once, so calling this twice for the same platform has no
		// further effect.
		if (!hiddenPlatforms.contains(platform)) {
			hiddenPlatforms.add(platform);
		}
	}

	/** 编辑页面以对话框显示 */
	public void setDialogMode() {
		dialogMode = true;
	}

	/** 授权时不使用客户端单点登录 */
	public void disableSSOWhenAuthorize() {
		disableSSO = true;
	}

	public void setTheme(OnekeyShareTheme theme) {
		this.theme = theme;
	}

	public void show(Context context) {
		// getImpl builds a new instance on each call, so every show gets fresh state.
		OnekeyShareThemeImpl impl = theme.getImpl();
		// Copies are handed over so that the share pages can edit text without touching this
		// builder's map.
		impl.shareParamsMap = new HashMap<String, Object>(shareParamsMap);
		impl.hiddenPlatforms = new ArrayList<String>(hiddenPlatforms);
		impl.silent = silent;
		impl.disableSSO = disableSSO;
		// A null platform, when setPlatform was never called, makes the implementation show the
		// platform list instead of sharing directly.
		impl.show(context, platform);
	}
}
