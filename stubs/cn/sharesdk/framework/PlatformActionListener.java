// Stand-in for ShareSDK's PlatformActionListener (cn.sharesdk.framework), the sign-in and sharing
// service's callback. Nothing serves that SDK; this is the part the app calls.
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);
}
