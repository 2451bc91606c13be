// Stand-in for the IM SDK's constants (com.bravadex.zimsdk), which are not in this repository:
// the enums the project names, and the message status whose name() the code hands to Lua.
package com.bravadex.zimsdk.constant;

public class ZIMEnum {
	public enum ChatType { CHAT_FRIEND, CHAT_GROUP, CHAT_ROOM }

	public enum MessageType { TXT, IMAGE, VOICE, CUSTOMIZE_OFFLINE, TIPS, NO_STORAGE }

	public enum AgreeFriendOp { AGREE_FRIEND_BOTH }

	/** M_LOCAL: a record only written on this device, never sent. */
	public enum MessageStatus { M_SENDING, M_SUCCESS, M_FAILED, M_LOCAL }
}
