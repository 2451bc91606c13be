// Stand-in for the IM SDK's ZIMMessageListener (com.bravadex.zimsdk): incoming messages and message or conversation changes.
// Every method does nothing until overridden.
package com.bravadex.zimsdk.listener;

import com.bravadex.zimsdk.model.ZIMMessage;

public class ZIMMessageListener {
	public void onNewMessage(ZIMMessage message) {
	}

	public void onDestroyMessage(String messageId, boolean success) {
	}

	public void onConversationListChanged() {
	}
}
