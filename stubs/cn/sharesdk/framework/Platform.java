// Stand-in for ShareSDK (cn.sharesdk.*), the share service, which is not in this repository.
// A platform shares through its client app: when the client is not installed (as on this
// machine, which has no QQ or WeChat) the share reports an error to the PlatformActionListener;
// otherwise the image, text and link are handed to the client.
package cn.sharesdk.framework;

import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.util.HashMap;

public class Platform {
	/** The action a share reports to the listener. */
	public static final int ACTION_SHARING = 9;

	private final String name;
	/** The package of the platform's client app. */
	private final String clientPackage;
	private PlatformActionListener listener;

	protected Platform(String name, String clientPackage) {
		this.name = name;
		this.clientPackage = clientPackage;
	}

	public String getName() {
		return name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public boolean isClientValid() {
		Context context = ActivityThread.currentApplication();
		return context != null && context.getPackageManager().getLaunchIntentForPackage(clientPackage) != null;
	}

	public void share(ShareParams params) {
		Log.d("ShareSDK", getName() + " share image=" + params.imagePath + " url=" + params.url);
		if (!isClientValid()) {
			if (listener != null) {
				listener.onError(this, ACTION_SHARING, new Throwable(getName() + " client is not installed"));
			}
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND).setPackage(clientPackage).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(Intent.EXTRA_TEXT, params.text == null ? params.url : params.text + " " + params.url);
		if (params.imagePath != null) {
			intent.setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(params.imagePath)));
		} else {
			intent.setType("text/plain");
		}
		ActivityThread.currentApplication().startActivity(intent);
		if (listener != null) {
			listener.onComplete(this, ACTION_SHARING, new HashMap<String, Object>());
		}
	}

	public static class ShareParams {
		String imagePath;
		String url;
		String text;
		int shareType;

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setText(String text) {
			this.text = text;
		}

		/**
		 * The share type is stored but never read in this stub: image or text is picked only by
		 * whether an image path is set, unlike ShareSDK, which shares according to this type.
		 */
		public void setShareType(int shareType) {
			this.shareType = shareType;
		}
	}
}
