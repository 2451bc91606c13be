// Stand-in for the IM SDK's group info (com.bravadex.zimsdk): a read-only copy of a group.
package com.bravadex.zimsdk.model;

import java.util.ArrayList;

public class ZIMGroup {
	private final String owner, name;
	private final ArrayList<String> members;

	public ZIMGroup(String owner, String name, ArrayList<String> members) {
		this.owner = owner;
		this.name = name;
		this.members = new ArrayList<String>(members);
	}

	public String getOwner() {
		return owner;
	}

	public String getName() {
		return name;
	}

	/** The members' accounts in the order they joined. */
	public ArrayList<String> getMembers() {
		return new ArrayList<String>(members);
	}
}
