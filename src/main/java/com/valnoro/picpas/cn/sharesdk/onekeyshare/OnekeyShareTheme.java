package com.valnoro.picpas.cn.sharesdk.onekeyshare;

/** The look of the share pages; the classic one is the only one. */
public enum OnekeyShareTheme {
	CLASSIC;

	public OnekeyShareThemeImpl getImpl() {
		// Each call builds a new impl, so two shows never share state.
		return new OnekeyShareThemeImpl();
	}
}
