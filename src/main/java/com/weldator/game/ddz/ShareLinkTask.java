/*
 * Opens the share sheet for a link. When overrideUrl is non-empty it replaces url, and the chosen
 * value serves as the title link, the share URL and the site URL. The launcher icon is copied once
 * from assets to the SD card directory as dou_di_zhu_icon_sp.jpg and used as the image.
 * ShareLinkListener receives the outcome.
 */
package com.weldator.game.ddz;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.weldator.appstyle.vivo.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Opens the one-key share sheet with a title link, the text, and the app icon as the image.
 */
final class ShareLinkTask implements Runnable {
	final String url;
	final String overrideUrl;
	final String text;

	ShareLinkTask(final String url, final String overrideUrl, final String text) {
		this.url = url;
		this.overrideUrl = overrideUrl;
		this.text = text;
	}

	@Override
	public final void run() {
		String url = this.url;
		final OnekeyShare share = new OnekeyShare();
		// Any non-empty override wins, including one made only of spaces. A null or empty override
		// keeps url.
		if (this.overrideUrl != null && !this.overrideUrl.equals("")) {
			url = this.overrideUrl;
		}
		// The listener is set before show, so whichever outcome arrives clears the share flag.
		share.setCallback(new ShareLinkListener(this));
		share.disableSSOWhenAuthorize();
		share.setTitle(Cocos2dxActivity.getContext().getString(R.string.share));
		share.setTitleUrl(url);
		share.setText(this.text);
		final String localSDCardDirectory = MainActivity.getSDCardDirectory();
		// Without a storage directory the share is dropped, and only an error toast is shown.
		if (localSDCardDirectory == null || localSDCardDirectory.equals("")) {
			MainActivity.showToast(MainActivity.mContext.getString(R.string.unknown_error));
			return;
		}
		// copy the launcher icon to the SD card once so it can be shared as the image
		final File iconFile = new File(localSDCardDirectory + "/dou_di_zhu_icon_sp.jpg");
		// length() returns 0 for a missing file, so the icon is copied when it is absent or empty.
		// After that the copy is reused.
		if (!localSDCardDirectory.equals("") && iconFile.length() == 0L) {
			try (final FileOutputStream outputStream = new FileOutputStream(localSDCardDirectory + "/dou_di_zhu_icon_sp.jpg");
					final InputStream inputStream = Cocos2dxActivity.getContext().getAssets().open("ic_launcher.png")) {
				// Only the number of bytes read is written, so the last chunk may be shorter than
				// 1024 bytes.
				final byte[] buffer = new byte[1024];
				while (true) {
					final int read = inputStream.read(buffer);
					// read returns -1 at end of stream. Any other count, including 0, is written.
					if (read < 0) {
						break;
					}
					outputStream.write(buffer, 0, read);
				}
			} catch (Exception e) {
				e.printStackTrace();
				iconFile.delete();
			}
		}
		// The image is attached only if the copy produced bytes. A failed copy shares without an
		// image.
		if (new File(localSDCardDirectory + "/dou_di_zhu_icon_sp.jpg").length() > 0L) {
			share.setImagePath(localSDCardDirectory + "/dou_di_zhu_icon_sp.jpg");
		}
		share.setUrl(url);
		share.setComment("我是测试评论文本");
		share.setSite(Cocos2dxActivity.getContext().getString(R.string.app_name));
		share.setSiteUrl(url);
		share.show(Cocos2dxActivity.getContext());
	}
}
