/*
 * The LoginHttpFailTask path, giving Lua the marker "server_error".
 */
package com.weldator.game.ddz;

/** 登录失败: the server answered with an errorcode. */
final class LoginServerErrorTask extends LoginHttpFailTask {

	LoginServerErrorTask(LoginTask task) {
		super(task, "server_error");
	}
}
