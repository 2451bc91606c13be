// Stand-in for the IM SDK's user profile (com.bravadex.zimsdk). The mark name is the name this
// account gave the user (in a group: the user's nickname there). Gender 1 male, 2 female.
package com.bravadex.zimsdk.model;

public class ZIMUser {
	private final String account, name, avatarUrl, markName;
	private final int gender;

	public ZIMUser(String account, String name, String avatarUrl, String markName, int gender) {
		this.account = account;
		this.name = name;
		this.avatarUrl = avatarUrl;
		this.markName = markName;
		this.gender = gender;
	}

	public String getAccount() {
		return account;
	}

	public String getName() {
		return name;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public String getMarkName() {
		return markName;
	}

	public int getGender() {
		return gender;
	}
}
