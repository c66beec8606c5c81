// Stand-in for ShareSDK's Platform (cn.sharesdk.framework), one sign-in and sharing service such as
// WeChat or QQ. Nothing serves that SDK and the services are not rebuilt: the account is what the
// PlatformDb holds (empty until a test puts one there); showUser authorizes this app and reports that
// account, or an error when there is none; the platform is valid once authorized;
// share records what it was given in SHARED and reports success. Outcomes reach the listener on the
// main thread.
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class Platform {

	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	/** What share() was given, oldest first. */
	public static final List<Shared> SHARED = new ArrayList<Shared>();

	public static class Shared {
		public final String platform;
		public final ShareParams params;

		Shared(String platform, ShareParams params) {
			this.platform = platform;
			this.params = params;
		}
	}

	public static class ShareParams {
		private final HashMap<String, Object> params;

		public ShareParams(HashMap<String, Object> params) {
			this.params = new HashMap<String, Object>(params);
		}

		public Object get(String key) {
			return params.get(key);
		}

		public String getTitle() {
			return (String) params.get("title");
		}

		public String getTitleUrl() {
			return (String) params.get("titleUrl");
		}

		public String getText() {
			return (String) params.get("text");
		}

		public String getImageUrl() {
			return (String) params.get("imageUrl");
		}

		public String getUrl() {
			return (String) params.get("url");
		}
	}

	private PlatformActionListener listener;

	public Platform(Context context) {
	}

	public abstract String getName();

	public PlatformDb getDb() {
		return new PlatformDb(getName());
	}

	/** True once the platform has authorized this app. */
	public boolean isValid() {
		return getDb().isAuthorized();
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** true turns off single sign-on through the platform's own app; there is none here, so it changes nothing. */
	public void SSOSetting(boolean disable) {
	}

	/** Authorizes this app and reports the signed-in account's fields, or an error when the platform holds none. */
	public void showUser(String account) {
		PlatformDb db = getDb();
		if (TextUtils.isEmpty(db.getToken())) {
			report(ACTION_USER_INFOR, null, new Throwable("未授权"));
			return;
		}
		db.authorize();
		report(ACTION_USER_INFOR, db.toMap(), null);
	}

	public void share(ShareParams params) {
		synchronized (SHARED) {
			SHARED.add(new Shared(getName(), params));
		}
		report(ACTION_SHARE, new HashMap<String, Object>(), null);
	}

	private void report(final int action, final HashMap<String, Object> res, final Throwable t) {
		final PlatformActionListener l = listener;
		if (l == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (t != null) {
					l.onError(Platform.this, action, t);
				} else {
					l.onComplete(Platform.this, action, res);
				}
			}
		});
	}
}
