// Stand-in for ShareSDK's PlatformDb (cn.sharesdk.framework): the account a platform holds after a
// sign-in, and whether it has authorized this app. The service is not rebuilt: a platform's account
// is empty until put() fills it (tests do, for the account the user's own sign-in to that platform
// would have given); Platform.showUser authorizes; removeAccount() ends both.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.HashSet;

public class PlatformDb {

	/** One account per platform name, kept for the life of the process like the SDK's own store. */
	private static final HashMap<String, HashMap<String, String>> ACCOUNTS = new HashMap<String, HashMap<String, String>>();

	/** The platforms that have authorized this app. */
	private static final HashSet<String> AUTHORIZED = new HashSet<String>();

	private final String platformName;
	private final HashMap<String, String> account;

	PlatformDb(String platformName) {
		this.platformName = platformName;
		synchronized (ACCOUNTS) {
			HashMap<String, String> a = ACCOUNTS.get(platformName);
			if (a == null) {
				a = new HashMap<String, String>();
				ACCOUNTS.put(platformName, a);
			}
			account = a;
		}
	}

	public synchronized String get(String key) {
		return account.get(key);
	}

	public synchronized void put(String key, String value) {
		account.put(key, value);
	}

	public String getUserId() {
		return get("userID");
	}

	public String getToken() {
		return get("token");
	}

	public String getUserName() {
		return get("nickname");
	}

	public String getUserIcon() {
		return get("icon");
	}

	public synchronized void removeAccount() {
		account.clear();
		synchronized (AUTHORIZED) {
			AUTHORIZED.remove(platformName);
		}
	}

	boolean isAuthorized() {
		synchronized (AUTHORIZED) {
			return AUTHORIZED.contains(platformName);
		}
	}

	void authorize() {
		synchronized (AUTHORIZED) {
			AUTHORIZED.add(platformName);
		}
	}

	synchronized HashMap<String, Object> toMap() {
		return new HashMap<String, Object>(account);
	}
}
