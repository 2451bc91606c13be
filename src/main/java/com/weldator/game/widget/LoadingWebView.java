/*
 * Adds a centred TextView as a child that covers the whole WebView. Callers switch it with
 * setLoadingTextVisible, since nothing here hides it when a page finishes.
 */
package com.weldator.game.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

/** A WebView that shows a loading text over the page until it is hidden. */
public class LoadingWebView extends WebView {
	private final TextView loadingText;

	public LoadingWebView(Context context) {
		super(context);
		loadingText = new TextView(context);
		loadingText.setText("加载中...");
		loadingText.setGravity(Gravity.CENTER);
		// WebView is an AbsoluteLayout, so these params place the text at 0,0 and MATCH_PARENT
		// stretches it over the view.
		addView(loadingText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0, 0));
	}

	public void setLoadingTextVisible(boolean visible) {
		loadingText.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
