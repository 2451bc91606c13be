// Stand-in for the IM SDK's result callback with a value (com.bravadex.zimsdk): a message id for
// sends, a ZIMUser for a profile fetch, the account for blacklist changes.
package com.bravadex.zimsdk;

public abstract class ZIMValueCallBack<T> {
	public void onSuccess(T value) {
	}

	public void onProgress(int progress) {
	}

	public void onError(int errorCode) {
	}
}
