package com.weldator.game.ddz;

import com.weldator.game.widget.LoadingWebView;

final class MainActivity$82 implements Runnable {
	MainActivity$82() {
	}

	public final void run() {
		if (MainActivity.m_webView != null) {
			((LoadingWebView) MainActivity.m_webView)
					.setLoadingTextVisible(false);
		}
	}
}
