// Stand-in for the IM SDK's native core (com.bravadex.zimsdk) and the IM server behind it, which
// are not in this repository. It works in-process: one account logged in on this device; messages
// with ids and statuses, stored, resent, updated and deleted; local records; conversations;
// friends, invitations and a blacklist; groups with owner, members, name, nicknames and a member
// limit; user profiles; chat rooms. The native library (stubs/zimsdk.c) hands ZIMSDK's listeners
// and calls here; the services call it. Results and pushes reach the callbacks and listeners on
// the thread "ZIMThread", as the SDK's own thread would. A message to the logged-in account, to a
// group it belongs to or to a chat room reaches the message listener. The public methods that
// take an account act as that account does on the server: an example or a test uses them to send
// or do something from another account.
package com.bravadex.zimsdk;

import com.bravadex.zimsdk.constant.ZIMEnum;
import com.bravadex.zimsdk.listener.ZIMAudioListener;
import com.bravadex.zimsdk.listener.ZIMChatRoomListener;
import com.bravadex.zimsdk.listener.ZIMConnectionListener;
import com.bravadex.zimsdk.listener.ZIMFriendListener;
import com.bravadex.zimsdk.listener.ZIMGroupListener;
import com.bravadex.zimsdk.listener.ZIMMessageListener;
import com.bravadex.zimsdk.model.ZIMConversation;
import com.bravadex.zimsdk.model.ZIMGroup;
import com.bravadex.zimsdk.model.ZIMMessage;
import com.bravadex.zimsdk.model.ZIMUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ZIMServer {
	public static final int ERR_NOT_LOGGED_IN = 1, ERR_NOT_FOUND = 2, ERR_NOT_ALLOWED = 3, ERR_MEMBER_LIMIT = 4,
			ERR_BLACKLISTED = 5, ERR_TOKEN = 6;

	private static final ExecutorService thread = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "ZIMThread");
		t.setDaemon(true);
		return t;
	});

	private static ZIMConnectionListener connectionListener;
	private static ZIMFriendListener friendListener;
	private static ZIMGroupListener groupListener;
	private static ZIMChatRoomListener chatRoomListener;
	private static ZIMMessageListener messageListener;
	private static ZIMAudioListener audioListener;
	private static String appId = "";

	private static String current;
	private static long lastTime;
	private static int lastId;

	// this device: stored messages, conversations ("<ChatType>:<chat id>" to last time), the
	// profiles and groups it has fetched
	private static final Map<String, ZIMMessage> messages = new LinkedHashMap<String, ZIMMessage>();
	private static final Map<String, Long> conversations = new LinkedHashMap<String, Long>();
	private static final Set<String> hidden = new HashSet<String>();
	private static final Set<String> fetchedUsers = new HashSet<String>();
	private static final Set<String> knownGroupIds = new LinkedHashSet<String>();
	private static final Set<String> fetchedGroups = new HashSet<String>();

	// the server
	private static final Map<String, Set<String>> friends = new HashMap<String, Set<String>>();
	private static final Map<String, Set<String>> blacks = new HashMap<String, Set<String>>();
	private static final Set<String> invitations = new HashSet<String>();
	private static final Map<String, ZIMUser> profiles = new HashMap<String, ZIMUser>();
	private static final Map<String, Group> groups = new LinkedHashMap<String, Group>();

	private static final class Group {
		String owner, name;
		int limit;
		final ArrayList<String> members = new ArrayList<String>();
		final Map<String, String> nicknames = new HashMap<String, String>();

		ZIMGroup copy() {
			return new ZIMGroup(owner, name, members);
		}
	}

	private ZIMServer() {
	}

	private static void post(Runnable r) {
		thread.execute(r);
	}

	private static long now() {
		lastTime = Math.max(lastTime + 1, System.currentTimeMillis());
		return lastTime;
	}

	private static Set<String> setOf(Map<String, Set<String>> map, String account) {
		Set<String> set = map.get(account);
		if (set == null) {
			set = new LinkedHashSet<String>();
			map.put(account, set);
		}
		return set;
	}

	// ---- native core (called from zimsdk.c) ----

	static synchronized void initClient(String appid, String appkey) {
		appId = appid;
	}

	static synchronized void registerListener(Object listener) {
		if (listener instanceof ZIMConnectionListener) connectionListener = (ZIMConnectionListener) listener;
		if (listener instanceof ZIMFriendListener) friendListener = (ZIMFriendListener) listener;
		if (listener instanceof ZIMGroupListener) groupListener = (ZIMGroupListener) listener;
		if (listener instanceof ZIMChatRoomListener) chatRoomListener = (ZIMChatRoomListener) listener;
		if (listener instanceof ZIMMessageListener) messageListener = (ZIMMessageListener) listener;
		if (listener instanceof ZIMAudioListener) audioListener = (ZIMAudioListener) listener;
	}

	/** The logged-in account, or "" when none is. */
	public static synchronized String getCurrentUser() {
		return current == null ? "" : current;
	}

	// ---- connection ----

	public static synchronized void login(String account, String token, final ZIMCallBack cb) {
		final boolean ok = account != null && !account.equals("") && token != null && !token.equals("");
		if (ok) {
			current = account;
		}
		post(() -> {
			if (ok) cb.onSuccess(); else cb.onError(ERR_TOKEN);
		});
	}

	/** Succeeds also when the server has already dropped the account. */
	public static synchronized void logout(final ZIMCallBack cb) {
		current = null;
		post(() -> cb.onSuccess());
	}

	/** The server drops this account's connection because it logged in elsewhere. */
	public static synchronized void kickOff(String account, final String reason) {
		if (account.equals(current)) {
			current = null;
			post(() -> { if (connectionListener != null) connectionListener.onKickOff(reason); });
		}
	}

	public static synchronized void connectFailed() {
		post(() -> { if (connectionListener != null) connectionListener.onConnectFailed(); });
	}

	// ---- messages ----

	private static String chatOf(ZIMMessage m) {
		if (m.getChatType() == ZIMEnum.ChatType.CHAT_FRIEND && m.getTo().equals(current)) {
			return m.getChatType() + ":" + m.getFrom();
		}
		return m.getChatType() + ":" + m.getTo();
	}

	private static ZIMMessage withStatus(ZIMMessage m, ZIMEnum.MessageStatus status) {
		return new ZIMMessage(m.getMessageId(), m.getFrom(), m.getTo(), m.getChatType(), m.getMessageType(),
				m.getContent(), m.getExt(), m.getRecordTime(), m.getSendTime(), status);
	}

	/** Sends as an account; from another account than the logged-in one, this is the server's push. */
	public static synchronized String send(String from, String to, ZIMEnum.ChatType chatType, ZIMEnum.MessageType type,
			String content, String ext, int recordTime, ZIMValueCallBack<String> cb) {
		String id = "msg" + (++lastId);
		ZIMMessage m = new ZIMMessage(id, from == null ? "" : from, to, chatType, type, content, ext, recordTime,
				System.currentTimeMillis() / 1000, ZIMEnum.MessageStatus.M_SENDING);
		transmit(m, cb);
		return id;
	}

	private static void transmit(ZIMMessage m, final ZIMValueCallBack<String> cb) {
		int error = 0;
		String from = m.getFrom(), to = m.getTo();
		Group group = groups.get(to);
		if (from.equals("")) {
			error = ERR_NOT_LOGGED_IN;
		} else if (m.getChatType() == ZIMEnum.ChatType.CHAT_GROUP && (group == null || !group.members.contains(from))) {
			error = ERR_NOT_ALLOWED;
		} else if (m.getChatType() == ZIMEnum.ChatType.CHAT_FRIEND && setOf(blacks, to).contains(from)) {
			error = ERR_BLACKLISTED;
		}
		final boolean mine = from.equals(current) || from.equals("");
		boolean stored = m.getMessageType() != ZIMEnum.MessageType.NO_STORAGE;
		final String id = m.getMessageId();
		final ZIMMessage done = withStatus(m, error == 0 ? ZIMEnum.MessageStatus.M_SUCCESS : ZIMEnum.MessageStatus.M_FAILED);
		boolean reaches = error == 0 && current != null && (m.getChatType() == ZIMEnum.ChatType.CHAT_ROOM
				|| (m.getChatType() == ZIMEnum.ChatType.CHAT_FRIEND && to.equals(current))
				|| (m.getChatType() == ZIMEnum.ChatType.CHAT_GROUP && group.members.contains(current)));
		if ((mine || reaches) && stored) {
			messages.put(id, done);
		}
		if ((mine || reaches) && stored && m.getChatType() != ZIMEnum.ChatType.CHAT_ROOM) {
			conversations.put(chatOf(done), now());
			hidden.remove(chatOf(done));
		}
		final int code = error;
		if (cb != null) {
			post(() -> {
				if (code == 0) cb.onSuccess(id); else cb.onError(code);
			});
		}
		if (reaches) {
			post(() -> {
				if (messageListener != null) {
					messageListener.onNewMessage(done);
					messageListener.onConversationListChanged();
				}
			});
		}
	}

	public static synchronized void resend(String id, ZIMValueCallBack<String> cb) {
		ZIMMessage m = messages.get(id);
		if (m == null) {
			post(() -> cb.onError(ERR_NOT_FOUND));
			return;
		}
		transmit(new ZIMMessage(id, getCurrentUser(), m.getTo(), m.getChatType(), m.getMessageType(), m.getContent(),
				m.getExt(), m.getRecordTime(), System.currentTimeMillis() / 1000, ZIMEnum.MessageStatus.M_SENDING), cb);
	}

	public static synchronized String insertLocal(String chatId, String content, String ext, ZIMEnum.ChatType chatType) {
		String id = "msg" + (++lastId);
		ZIMMessage m = new ZIMMessage(id, getCurrentUser(), chatId, chatType, ZIMEnum.MessageType.TIPS, content, ext, 0,
				System.currentTimeMillis() / 1000, ZIMEnum.MessageStatus.M_LOCAL);
		messages.put(id, m);
		conversations.put(chatType + ":" + chatId, now());
		return id;
	}

	public static synchronized ZIMMessage getMessage(String id) {
		return messages.get(id);
	}

	public static synchronized void updateContent(String id, String content, String ext) {
		ZIMMessage m = messages.get(id);
		if (m != null) {
			messages.put(id, new ZIMMessage(id, m.getFrom(), m.getTo(), m.getChatType(), m.getMessageType(), content, ext,
					m.getRecordTime(), m.getSendTime(), m.getMessageStatus()));
		}
	}

	public static synchronized void delete(final String id) {
		final boolean found = messages.remove(id) != null;
		post(() -> { if (messageListener != null) messageListener.onDestroyMessage(id, found); });
	}

	public static synchronized void showConversation(String chatId, ZIMEnum.ChatType chatType) {
		String cid = chatType + ":" + chatId;
		hidden.remove(cid);
		if (!conversations.containsKey(cid)) {
			conversations.put(cid, now());
		}
	}

	public static synchronized void hideConversation(String cid) {
		hidden.add(cid);
	}

	public static synchronized ArrayList<ZIMConversation> getConversationList() {
		ArrayList<ZIMConversation> list = new ArrayList<ZIMConversation>();
		for (Map.Entry<String, Long> e : conversations.entrySet()) {
			if (!hidden.contains(e.getKey())) {
				String[] key = e.getKey().split(":", 2);
				list.add(new ZIMConversation(key[1], ZIMEnum.ChatType.valueOf(key[0]), e.getValue()));
			}
		}
		return list;
	}

	public static String cidOf(String chatId, ZIMEnum.ChatType chatType) {
		return chatType + ":" + chatId;
	}

	// ---- chat rooms ----

	/** A chat-room event from the server: "joined", "exited", "kicked" or "destroyed". */
	public static synchronized void chatRoomEvent(final String event, final String roomId, final String account) {
		final ZIMUser user = userOf(account, "");
		post(() -> {
			if (chatRoomListener == null) return;
			if (event.equals("joined")) chatRoomListener.onMemberJoined(roomId, user);
			if (event.equals("exited")) chatRoomListener.onMemberExited(roomId, account, "");
			if (event.equals("kicked")) chatRoomListener.onMemberKicked(roomId, account, "");
			if (event.equals("destroyed")) chatRoomListener.onChatRoomDestroyed(roomId, account);
		});
	}

	// ---- friends, blacklist, profiles ----

	public static synchronized void invite(final String from, String to, final String reason) {
		invitations.add(from + ">" + to);
		if (to.equals(current)) {
			post(() -> { if (friendListener != null) friendListener.onContactInvited(from, reason); });
		}
	}

	public static synchronized void agree(final String inviter) {
		if (current != null && invitations.remove(inviter + ">" + current)) {
			setOf(friends, current).add(inviter);
			setOf(friends, inviter).add(current);
			post(() -> { if (friendListener != null) friendListener.onContactAdded(inviter); });
		}
	}

	public static synchronized Set<String> friendsOf(String account) {
		return new HashSet<String>(setOf(friends, account));
	}

	public static synchronized void black(final String account, boolean add, final ZIMValueCallBack cb) {
		final boolean ok = current != null;
		if (ok && add) setOf(blacks, current).add(account);
		if (ok && !add) setOf(blacks, current).remove(account);
		post(() -> {
			if (ok) cb.onSuccess(account); else cb.onError(ERR_NOT_LOGGED_IN);
		});
	}

	public static synchronized boolean isBlack(String account) {
		return current != null && setOf(blacks, current).contains(account);
	}

	/** An account sets its own profile. Gender 1 male, 2 female. */
	public static synchronized void setProfile(String account, String name, String avatarUrl, int gender) {
		profiles.put(account, new ZIMUser(account, name, avatarUrl, "", gender));
	}

	private static ZIMUser userOf(String account, String markName) {
		ZIMUser p = profiles.get(account);
		return p == null ? new ZIMUser(account, "", "", markName, 0)
				: new ZIMUser(account, p.getName(), p.getAvatarUrl(), markName, p.getGender());
	}

	public static synchronized ZIMUser getUserInfo(String account) {
		return fetchedUsers.contains(account) ? userOf(account, "") : null;
	}

	public static synchronized void fetchUserInfo(String account, final ZIMValueCallBack cb) {
		final ZIMUser user = current != null && profiles.containsKey(account) ? userOf(account, "") : null;
		if (user != null) {
			fetchedUsers.add(account);
		}
		post(() -> {
			if (user != null) cb.onSuccess(user); else cb.onError(current == null ? ERR_NOT_LOGGED_IN : ERR_NOT_FOUND);
		});
	}

	// ---- groups ----

	private static void groupEvent(final String account, final GroupEvent event) {
		if (account != null && account.equals(current)) {
			post(() -> { if (groupListener != null) event.to(groupListener); });
		}
	}

	private interface GroupEvent {
		void to(ZIMGroupListener listener);
	}

	private static Group memberGroup(String actor, String groupId) {
		Group g = groups.get(groupId);
		if (actor == null) {
			post(() -> { if (groupListener != null) groupListener.onError(groupId, ERR_NOT_LOGGED_IN); });
			return null;
		}
		if (g == null || !g.members.contains(actor)) {
			groupEvent(actor, l -> l.onError(groupId, ERR_NOT_ALLOWED));
			return null;
		}
		return g;
	}

	/** Creates a group owned by the account, with it as first member. Returns the id, or null. */
	public static synchronized String createGroup(String actor, String name, int limit, List<String> accounts) {
		if (actor == null) {
			post(() -> { if (groupListener != null) groupListener.onError("", ERR_NOT_LOGGED_IN); });
			return null;
		}
		Group g = new Group();
		g.owner = actor;
		g.name = name;
		g.limit = limit;
		g.members.add(actor);
		for (String a : accounts) {
			if (!a.equals("") && !g.members.contains(a)) g.members.add(a);
		}
		if (g.members.size() > limit) {
			groupEvent(actor, l -> l.onError("", ERR_MEMBER_LIMIT));
			return null;
		}
		final String id = "group" + (++lastId);
		groups.put(id, g);
		if (g.members.contains(current)) {
			knownGroupIds.add(id);
		}
		if (actor.equals(current)) {
			fetchedGroups.add(id);
		}
		groupEvent(actor, l -> l.onGroupCreated(id));
		final ArrayList<String> added = new ArrayList<String>(g.members.subList(1, g.members.size()));
		if (!actor.equals(current)) groupEvent(getCurrentUser(), l -> l.onMembersAdded(id, added));
		return id;
	}

	public static synchronized void addMembers(String actor, final String groupId, List<String> accounts) {
		Group g = memberGroup(actor, groupId);
		if (g == null) return;
		final ArrayList<String> added = new ArrayList<String>();
		for (String a : accounts) {
			if (!a.equals("") && !g.members.contains(a) && !added.contains(a)) added.add(a);
		}
		if (g.members.size() + added.size() > g.limit) {
			groupEvent(actor, l -> l.onError(groupId, ERR_MEMBER_LIMIT));
			return;
		}
		g.members.addAll(added);
		if (g.members.contains(current)) {
			knownGroupIds.add(groupId);
			groupEvent(current, l -> l.onMembersAdded(groupId, added));
		}
	}

	/** Only the owner removes members. */
	public static synchronized void removeMembers(String actor, final String groupId, List<String> accounts) {
		Group g = memberGroup(actor, groupId);
		if (g == null) return;
		if (!actor.equals(g.owner)) {
			groupEvent(actor, l -> l.onError(groupId, ERR_NOT_ALLOWED));
			return;
		}
		final ArrayList<String> removed = new ArrayList<String>();
		for (String a : accounts) {
			if (!a.equals(g.owner) && g.members.remove(a)) removed.add(a);
		}
		if (removed.contains(current)) {
			knownGroupIds.remove(groupId);
			groupEvent(current, l -> l.onGroupDismissed(groupId));
		} else if (g.members.contains(current)) {
			groupEvent(current, l -> l.onMembersRemoved(groupId, removed));
		}
	}

	/** A member leaves. When the owner leaves, the group is dismissed. */
	public static synchronized void leave(String actor, final String groupId) {
		Group g = memberGroup(actor, groupId);
		if (g == null) return;
		g.members.remove(actor);
		if (actor.equals(current)) {
			knownGroupIds.remove(groupId);
		}
		if (actor.equals(g.owner)) {
			groups.remove(groupId);
			if (g.members.contains(current)) groupEvent(current, l -> l.onGroupDismissed(groupId));
		} else if (g.members.contains(current)) {
			groupEvent(current, l -> l.onMemberChanged(groupId));
		}
	}

	/** Renames the group (a non-empty name) or, by the owner only, hands it to another member. */
	public static synchronized void editGroup(String actor, final String groupId, String name, String owner) {
		Group g = memberGroup(actor, groupId);
		if (g == null) return;
		if (!owner.equals("") && (!actor.equals(g.owner) || !g.members.contains(owner))) {
			groupEvent(actor, l -> l.onError(groupId, ERR_NOT_ALLOWED));
			return;
		}
		if (!name.equals("")) g.name = name;
		if (!owner.equals("")) g.owner = owner;
		if (!actor.equals(current) && g.members.contains(current)) groupEvent(current, l -> l.onMemberChanged(groupId));
	}

	public static synchronized void setNickname(String actor, final String groupId, String nickname) {
		Group g = memberGroup(actor, groupId);
		if (g == null) return;
		g.nicknames.put(actor, nickname);
		if (!actor.equals(current) && g.members.contains(current)) groupEvent(current, l -> l.onMemberChanged(groupId));
	}

	/** The nickname, or " " when the member has none. */
	public static synchronized String getNickname(String groupId, String account) {
		Group g = groups.get(groupId);
		String nickname = g == null ? null : g.nicknames.get(account);
		return nickname == null || nickname.equals("") ? " " : nickname;
	}

	/** What this device knows of the group: null until it created or fetched it. */
	public static synchronized ZIMGroup getGroup(String groupId) {
		Group g = groups.get(groupId);
		return g != null && fetchedGroups.contains(groupId) ? g.copy() : null;
	}

	public static synchronized void fetchGroup(final String groupId) {
		Group g = groups.get(groupId);
		if (g == null || !g.members.contains(current)) {
			groupEvent(getCurrentUser(), l -> l.onError(groupId, ERR_NOT_FOUND));
			return;
		}
		fetchedGroups.add(groupId);
		final ZIMGroup copy = g.copy();
		groupEvent(current, l -> l.onGroupInfoFetched(groupId, copy));
	}

	/** The ids of the groups this device knows the account is in. */
	public static synchronized ArrayList<String> getGroupIds() {
		ArrayList<String> ids = new ArrayList<String>();
		for (String id : knownGroupIds) {
			Group g = groups.get(id);
			if (g != null && g.members.contains(current)) ids.add(id);
		}
		return ids;
	}

	public static synchronized void fetchGroupIds() {
		if (current == null) {
			post(() -> { if (groupListener != null) groupListener.onError("", ERR_NOT_LOGGED_IN); });
			return;
		}
		final ArrayList<String> ids = new ArrayList<String>();
		for (Map.Entry<String, Group> e : groups.entrySet()) {
			if (e.getValue().members.contains(current)) ids.add(e.getKey());
		}
		knownGroupIds.addAll(ids);
		groupEvent(current, l -> l.onGroupIdListFetched(ids));
	}

	public static synchronized ArrayList<ZIMUser> getMembers(String groupId) {
		ArrayList<ZIMUser> users = new ArrayList<ZIMUser>();
		Group g = groups.get(groupId);
		if (g != null) {
			for (String a : g.members) {
				String nickname = g.nicknames.get(a);
				users.add(userOf(a, nickname == null ? "" : nickname));
			}
		}
		return users;
	}
}
