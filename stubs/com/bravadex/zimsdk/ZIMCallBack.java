// Stand-in for the IM SDK's result callback (com.bravadex.zimsdk): login and logout report here.
package com.bravadex.zimsdk;

public abstract class ZIMCallBack {
	public void onSuccess() {
	}

	public void onProgress(int progress) {
	}

	public void onError(int errorCode) {
	}
}
