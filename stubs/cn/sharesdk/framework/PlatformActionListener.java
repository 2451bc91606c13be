// Stand-in for ShareSDK (cn.sharesdk.*), the share service, which is not in this repository:
// the listener a share reports its outcome to.
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
	void onComplete(Platform platform, int action, HashMap<String, Object> result);

	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);
}
