// Stand-in for ShareSDK's PlatformDb (cn.sharesdk.framework): the account a platform holds after a
// sign-in. The service is not rebuilt: a platform's account is empty until put() fills it (tests do,
// for the account a real sign-in would have given); removeAccount() empties it again.
package cn.sharesdk.framework;

import java.util.HashMap;

public class PlatformDb {

	/** One account per platform name, kept for the life of the process like the SDK's own store. */
	private static final HashMap<String, HashMap<String, String>> ACCOUNTS = new HashMap<String, HashMap<String, String>>();

	private final HashMap<String, String> account;

	PlatformDb(String platformName) {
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
	}

	synchronized HashMap<String, Object> toMap() {
		return new HashMap<String, Object>(account);
	}
}
