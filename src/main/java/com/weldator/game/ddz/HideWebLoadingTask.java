/*
 * Hides the loading text of MainActivity.m_webView when run, which must then be a LoadingWebView.
 */
package com.weldator.game.ddz;

import com.weldator.game.widget.LoadingWebView;

final class HideWebLoadingTask implements Runnable {
	HideWebLoadingTask() {
	}

	public final void run() {
		if (MainActivity.m_webView != null) {
			((LoadingWebView) MainActivity.m_webView)
					.setLoadingTextVisible(false);
		}
	}
}
