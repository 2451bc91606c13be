/*
 * The LoginHttpFailTask path, giving Lua the marker "json_failed".
 */
package com.weldator.game.ddz;

/** 登录失败: the answer was no JSON object (or an empty one). */
final class LoginParseFailTask extends LoginHttpFailTask {

	LoginParseFailTask(LoginTask task) {
		super(task, "json_failed");
	}
}
