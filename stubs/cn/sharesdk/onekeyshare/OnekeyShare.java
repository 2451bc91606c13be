// Stand-in for ShareSDK (cn.sharesdk.*), the share service, which is not in this repository:
// the one-key share sheet. It offers the platforms whose client app is installed and, with no one
// here to pick, shares to the first of them; with none installed (as on this machine) the
// callback gets an error.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

public class OnekeyShare {
	private final Platform.ShareParams params = new Platform.ShareParams();
	private PlatformActionListener callback;

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void disableSSOWhenAuthorize() {
	}

	/**
	 * This setter, like the comment and site setters below, ignores its argument in this stub, so
	 * none of these values reach the share, unlike OnekeyShare, which passes them on to the
	 * platform.
	 */
	public void setTitle(String title) {
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
		params.setText(text);
	}

	public void setImagePath(String imagePath) {
		params.setImagePath(imagePath);
	}

	public void setUrl(String url) {
		params.setUrl(url);
	}

	public void setComment(String comment) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void show(Context context) {
		for (String name : new String[] {QQ.NAME, Wechat.NAME}) {
			Platform platform = ShareSDK.getPlatform(name);
			if (platform.isClientValid()) {
				platform.setPlatformActionListener(callback);
				platform.share(params);
				return;
			}
		}
		if (callback != null) {
			callback.onError(null, Platform.ACTION_SHARING, new Throwable("no share client is installed"));
		}
	}
}
