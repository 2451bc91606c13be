/*
 * Turns every incoming IM message into work for the game. onNewMessage drops senders whose id is
 * not all digits, has the activity refresh its friend and group chat views, then picks one branch
 * by chat type and message type. Each branch builds small JSON records from the message fields and
 * from JSON held in ext and content, then posts Runnables to the GL thread that call Lua through
 * handles kept in static fields of MainActivity and Zimgroup. Branches also read shared state
 * (ChatRoomId, mPlayerId, broken_help_moneys). Group custom messages change it: they rewrite
 * Zimgroup.mLuaGroupTipsMsgNotifyReq and may delete the message from the group.
 */
package com.weldator.game.ddz;

import com.weldator.game.common.util.Util;
import com.bravadex.zimsdk.constant.ZIMEnum;
import com.bravadex.zimsdk.listener.ZIMMessageListener;
import com.bravadex.zimsdk.model.ZIMMessage;
import com.bravadex.zimsdk.service.ZIMGroupService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IM listener owned by the activity. It turns incoming messages into JSON strings and passes them
 * to Lua handlers held as static handles on MainActivity and Zimgroup.
 */
class ImMessageListener extends ZIMMessageListener
{
	/**
	 * Used only for the two chat refreshes at the top of onNewMessage. Every Lua post instead goes
	 * through the static MainActivity.actInstance, cast to MainActivity, so that instance must be
	 * set before messages arrive or the cast call fails.
	 */
	final MainActivity activity;

	ImMessageListener(MainActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * Dispatches each incoming message by chat type and message type. The first matching branch
	 * wins and builds JSON payloads for Lua. A Lua handle of -1 means no callback is registered,
	 * so that call is skipped while the payload is still built.
	 */
	@Override
	public void onNewMessage(ZIMMessage zimmsg)
	{
		// Logged for every message, before the sender filter, and always as the same fixed text;
		// despite its wording it carries no voice data.
		Util.logd("zim", "IM onVoiceMessageNotifyMainThread voicedata：");
		boolean numericSender = false;
		// The sender id is kept as fromname for the whole method. It fills the sender slot of
		// chat-room payloads and the friendid key of most pushes, and it must be non-null for the
		// digit test below.
		String fromname = zimmsg.getFrom();
		// Only senders whose id is one or more ASCII digits get through. An empty or non-numeric
		// sender returns here, before any refresh or dispatch.
		numericSender = fromname.matches("[0-9]+");
		if (!numericSender)
		{
			return;
		}

		// Both refreshes run for every accepted message, before the type dispatch below. A chat
		// type and message type pair not matched by any branch gets only these refreshes.
		activity.RefreshFriendPChat(zimmsg);
		// Both refreshes are direct calls on the listener's thread, so they finish before any Lua
		// runnable from this message is even posted. RefreshFriendPChat always runs before
		// RefreshGroupChat, whatever the chat type.
		activity.RefreshGroupChat(zimmsg);

		// 接收语音
		if ((zimmsg.getMessageType() == ZIMEnum.MessageType.VOICE & zimmsg
				.getChatType() == ZIMEnum.ChatType.CHAT_ROOM))
		{
			// For chat-room messages getTo() is the room id. Only messages for the room stored in
			// ChatRoomId are forwarded; messages for any other room are logged and dropped.
			String msgid = zimmsg.getTo();
			// Both ids are logged before the comparison, so a dropped voice message can be matched
			// against the room the game currently has in ChatRoomId.
			Util.logd("pxl zimchat room_voice msg_roomid:", msgid);
			Util.logd("pxl zimchat room_voice Newroomid:",
					MainActivity.ChatRoomId);

			if (msgid.equals(MainActivity.ChatRoomId))
			{
				Util.logd("pxl zimchat room_voice issameroom:", "1");
				// The message id, not a path computed here, fills the file slot of the formatted
				// voice data.
				String localfilepath = zimmsg.getMessageId();
				// The recorded time is divided by 1000 before formatting. With an integral
				// recordTime, 4500 becomes 4. The log below prints the raw undivided value.
				String voicetime = MainActivity.getViceDurationString(zimmsg
						.getRecordTime() / 1000);
				Util.logd("zim voicetime:", "" + zimmsg.getRecordTime());

				// The arguments go in the order sender, file slot, duration slot. The chat-room
				// text branch further down fills the same three slots with the text content and a
				// zero duration.
				String voicedata = MainActivity.zim_formatdataforgame(fromname,
						localfilepath, voicetime);

				Util.logd("zim", "IM onVoiceMessageNotifyMainThread voicedata："
						+ voicedata);
				// The -1 test runs on the listener's thread, but run() reads the static handle
				// again when the GL thread executes it, so a handle changed in between is the one
				// actually called. Every post in this method works this way except the group tips
				// post, which captures the value.
				if (MainActivity.mLuaVoiceMsgNotifyReq != -1)
				{
					// A final copy is needed because the anonymous Runnable can only capture final
					// locals. runOnGLThread then queues the Runnable on the Cocos2d-x GL thread,
					// where Lua runs; runnables queued from one message execute in the order they
					// were posted.
					final String fvoicedata = voicedata;
					((MainActivity) MainActivity.actInstance).runOnGLThread(new Runnable()
					{
						@Override
						public void run()
						{
							MainActivity.nativeCallLua(MainActivity.mLuaVoiceMsgNotifyReq, true,
									fvoicedata);
						}
					});
				}
			}
		}
		else if ((zimmsg.getMessageType() == ZIMEnum.MessageType.IMAGE & zimmsg
				.getChatType() == ZIMEnum.ChatType.CHAT_FRIEND))
		{
			// Ext carries sender metadata as JSON. Every friend and group branch reads only its
			// playername key from it.
			String vgjson = zimmsg.getExt();
			String fromid = zimmsg.getFrom();
			String msgId = zimmsg.getMessageId();
			// The send time is in seconds and is turned into milliseconds for Date. The 1000L
			// literal makes the product a long, so large second counts cannot overflow int.
			// Example: 3600 becomes 3,600,000 ms, which formats as "01:00" when the default time
			// zone is UTC.
			Long sendtime = zimmsg.getSendTime() * 1000L;
			Date date = new Date(sendtime);
			// A fresh SimpleDateFormat is made per message because that class is not thread-safe.
			// "HH:mm" uses the device's default time zone.
			SimpleDateFormat DF = new SimpleDateFormat("HH:mm");
			String st = DF.format(date);

			String playername = "";
			try
			{
				// Ext is expected to be JSON. playername stays "" when ext lacks "playername" or
				// fails to parse, and the message is still dispatched.
				JSONObject jsonobj = new JSONObject(vgjson);
				if (jsonobj.has("playername"))
				{
					playername = jsonobj.getString("playername");
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			// Only the download is started here, keyed by message id with scope "friend". Lua gets
			// a push with placeholder text, not the image itself.
			MainActivity.IM_Alios_downloadpic(msgId, "friend");
			Map<String, Object> friendpush = new HashMap<String, Object>();
			friendpush.put("title", "好友消息");
			friendpush.put("content", "[图 片]");
			friendpush.put("playid", fromid);
			friendpush.put("name", playername);
			friendpush.put("id", 8);
			// In friend branches playid and friendid are both the sender id, because fromid and
			// fromname both come from getFrom().
			friendpush.put("friendid", fromname);
			// A JSONObject built from a HashMap has no fixed key order, so these records must be
			// read by key on the Lua side, never by position. String.valueOf gives the compact
			// JSON text.
			String pushfriendmsg = String.valueOf(new JSONObject(friendpush));

			// A friend image produces only this push. No refresh, red-dot or notify handler is
			// called, apart from the two activity refreshes at the top of the method.
			if (MainActivity.mLuaFriendMsgPush != -1)
			{
				final String finalfrienddatamsg = pushfriendmsg;
				((MainActivity) MainActivity.actInstance).runOnGLThread(new Runnable()
				{
					@Override
					public void run()
					{
						MainActivity.nativeCallLua(MainActivity.mLuaFriendMsgPush, true,
								finalfrienddatamsg);
					}
				});
			}
		}
		else if ((zimmsg.getChatType() == ZIMEnum.ChatType.CHAT_FRIEND & zimmsg
				.getMessageType() == ZIMEnum.MessageType.TXT))
		{
			String vgjson = zimmsg.getExt();
			String fromid = zimmsg.getFrom();
			// Content is the message text as sent. It appears unchanged in the full record, the
			// refresh payload and the push.
			String conent = zimmsg.getContent();
			// Same seconds-to-milliseconds step as the image branch. Example: a send time of 1700
			// gives longtime 1700000 and time "00:28" when the default zone is UTC.
			Long sendtime = zimmsg.getSendTime() * 1000L;
			Date date = new Date(sendtime);
			SimpleDateFormat DF = new SimpleDateFormat("HH:mm");

			String st = "";
			String playername = "";
			try
			{
				JSONObject jsonobj = new JSONObject(vgjson);
				if (jsonobj.has("playername"))
				{
					playername = jsonobj.getString("playername");
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			// Formatting uses only the send time, so a bad or missing ext changes playername but
			// never the time string.
			st = DF.format(date);
			// txt 消息
			Map<String, Object> messsamp = new HashMap<String, Object>();
			messsamp.put("playerid", fromid);
			messsamp.put("content", conent);
			messsamp.put("time", st);
			// longtime carries the millisecond value, not the seconds received from getSendTime.
			messsamp.put("longtime", sendtime);
			messsamp.put("msgId", zimmsg.getMessageId());
			// Three payloads go out for a friend text message. The full record goes to the red-dot
			// and notify handlers, the short playerid/type/content form goes to the refresh
			// handler, and the push form goes to the push handler.
			String messdata = String.valueOf(new JSONObject(messsamp));
			// The refresh payload carries no time or message id, only the sender, a type tag and
			// the content. Lua receives the same shape for friend and group text refreshes.
			Map<String, Object> friendreplyper = new HashMap<String, Object>();
			friendreplyper.put("playerid", fromid);
			friendreplyper.put("type", "txt");
			friendreplyper.put("content", conent);
			String refreshfriendpchat = String.valueOf(new JSONObject(
					friendreplyper));
			Map<String, Object> friendpush = new HashMap<String, Object>();
			friendpush.put("title", "好友消息");
			friendpush.put("content", conent);
			friendpush.put("playid", fromid);
			friendpush.put("name", playername);
			friendpush.put("id", 8);// 发送好友id 8
			friendpush.put("friendid", fromname);
			String pushfriendmsg = String.valueOf(new JSONObject(friendpush));

			// The runnables are posted in the order refresh, red dot, notify, push. Each is
			// skipped independently when its handle is -1.
			if (MainActivity.mLuaIsRefershTxt != -1)
			{
				final String finalfriendreplyper = refreshfriendpchat;
				((MainActivity) MainActivity.actInstance).runOnGLThread(new Runnable()
				{
					@Override
					public void run()
					{
						MainActivity.nativeCallLua(MainActivity.mLuaIsRefershTxt, true,
								finalfriendreplyper);
					}
				});
			}

			if (MainActivity.mLuaIsShowFriendRed != -1)
			{
				final String finalstrmessfdata = messdata;
				((MainActivity) MainActivity.actInstance).runOnGLThread(new Runnable()
				{
					@Override
					public void run()
					{
						MainActivity.nativeCallLua(MainActivity.mLuaIsShowFriendRed, true,
								finalstrmessfdata);
					}
				});
			}
			// This handler receives messdata, the very string posted to the red-dot handler just
			// before it.
			if (MainActivity.mLuaFriendMsgNotifyReq != -1)
			{
				final String strmessdata = messdata;

				((MainActivity) MainActivity.actInstance).runOnGLThread(new Runnable()
				{
					@Override
					public void run()
					{
						MainActivity.nativeCallLua(MainActivity.mLuaFriendMsgNotifyReq,
								true, strmessdata);
					}
				});
			}
			// The push carries the raw text as its content, whereas image, voice and most custom
			// pushes carry fixed placeholder strings.
			if (MainActivity.mLuaFriendMsgPush != -1)
			{
				final String finalfrienddatamsg = pushfriendmsg;
				((MainActivity) MainActivity.actInstance).runOnGLThread(new Runnable()
				{
					@Override
					public void run()
					{
						MainActivity.nativeCallLua(MainActivity.mLuaFriendMsgPush, true,
								finalfrienddatamsg);
					}
				});
			}

		}
		else if ((zimmsg.getChatType() == ZIMEnum.ChatType.CHAT_FRIEND & zimmsg
				.getMessageType() == ZIMEnum.MessageType.VOICE))
		{
			String vgjson = zimmsg.getExt();
			String strmessdata = "";
			String fromid = zimmsg.getFrom();
			// For voice messages the "content" field is the message id, not text. Lua must look up
			// the audio by that id.
			String conent = zimmsg.getMessageId();
			Long sendtime = zimmsg.getSendTime() * 1000L;
			Date date = new Date(sendtime);
			SimpleDateFormat DF = new SimpleDateFormat("HH:mm");
			String st = DF.format(date);
			String playername = "";
			// Friend and group voice use getViceString, while chat-room voice uses
			// getViceDurationString. The two formats are not interchangeable.
			String dbvoicetime = MainActivity.getViceString(zimmsg.getRecordTime() / 1000);
			Util.logd("zim voicetime:", "" + zimmsg.getRecordTime());
			try
			{
				JSONObject jsonobj = new JSONObject(vgjson);
				if (jsonobj.has("playername"))
				{
					playername = jsonobj.getString("playername");
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			// 语音消息
			Map<String, Object> messsamp = new HashMap<String, Object>();
			messsamp.put("playerid", fromid);
			messsamp.put("content", conent);
			messsamp.put("time", st);
			messsamp.put("longtime", sendtime);
			messsamp.put("voicetime", dbvoicetime);
			messsamp.put("msgId", zimmsg.getMessageId());

			// The voice record has the text record's keys plus voicetime. Its content and msgId
			// both hold the message id.
			strmessdata = String.valueOf(new JSONObject(messsamp));
			Map<String, Object> friendreplyper = new HashMap<String, Object>();
			friendreplyper.put("playerid", fromid);
			friendreplyper.put("type", "voice");
			friendreplyper.put("content", conent);
			String refreshfriendpchat = String.valueOf(new JSONObject(
					friendreplyper));
			Map<String, Object> friendpush = new HashMap<String, Object>();
			friendpush.put("title", "好友消息");
			friendpush.put("content", "[语 音]");
			friendpush.put("playid", fromid);
			friendpush.put("name", playername);
			friendpush.put("id", 8);// 发送好友id 8
			friendpush.put("friendid", fromname);
			String pushfriendmsg = String.valueOf(new JSONObject(friendpush));

			if (MainActivity.mLuaIsRefershTxt != -1)
			{
				final String finalfriendreplyper = refreshfriendpchat;
				((MainActivity) MainActivity.actInstance).runOnGLThread(new Runnable()
				{
					@Override
					public void run()
					{
						MainActivity.nativeCallLua(MainActivity.mLuaIsRefershTxt, true,
								finalfriendreplyper);
					}
				});
			}
			if (MainActivity.mLuaIsShowFriendRed != -1)
			{
				((MainActivity) MainActivity.actInstance).runOnGLThread(new Runnable()
				{
					@Override
					public void run()
					{
						// For voice and custom messages the red-dot handler gets an empty string.
						// The text branches pass the full record instead.
						MainActivity.nativeCallLua(MainActivity.mLuaIsShowFriendRed,
								true, "");
					}
				});
			}
			// Friend voice notifications go to their own handle, mLuaFriendVoiceMsgNotifyReq, and
			// never to mLuaFriendMsgNotifyReq, which only friend text uses.
			if (MainActivity.mLuaFriendVoiceMsgNotifyReq != -1)
			{
				final String strmessdata1 = strmessdata;

				((MainActivity) MainActivity.actInstance).runOnGLThread(new Runnable()
				{
					@Override
					public void run()
					{
						MainActivity.nativeCallLua(MainActivity.mLuaFriendVoiceMsgNotifyReq,
								true, strmessdata1);
					}
				});
			}
			if (MainActivity.mLuaFriendMsgPush != -1)
			{
				final String finalfrienddatamsg = pushfriendmsg;
				((MainActivity) MainActivity.actInstance).runOnGLThread(new Runnable()
				{
					@Override
					public void run()
					{
						MainActivity.nativeCallLua(MainActivity.mLuaFriendMsgPush, true,
								finalfrienddatamsg);
					}
				});
			}
		}
		else if ((zimmsg.getChatType() == ZIMEnum.ChatType.CHAT_FRIEND & (zimmsg
				.getMessageType() == ZIMEnum.MessageType.CUSTOMIZE_OFFLINE | zimmsg
				.getMessageType() == ZIMEnum.MessageType.TIPS)))
		{
			// This branch covers both the CUSTOMIZE_OFFLINE and the TIPS message types. For both,
			// the sub-branch is chosen only by the type key inside the content JSON, not by the
			// SDK message type.
			String vgjson = zimmsg.getExt();
			// Content is parsed as JSON below, but every record also passes it on unparsed as its
			// content value.
			String conent = zimmsg.getContent();
			String playername = "";
			String typeval = "";
			try
			{
				JSONObject jsonobj = new JSONObject(vgjson);
				if (jsonobj.has("playername"))
				{
					playername = jsonobj.getString("playername");
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			// jsonobj is declared outside the try so the "help" branch can read its "content"
			// field. typeval becomes "help" only after the parse succeeded, so jsonobj is non-null
			// in that branch.
			JSONObject jsonobj = null;
			try
			{
				jsonobj = new JSONObject(conent);
				// If content is not JSON or has no "type", typeval stays "". No sub-branch
				// matches, and only the earlier refreshes happen for this message.
				typeval = jsonobj.getString("type");
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}

			// Sub-branches are tried in order with exact, case-sensitive matches. Noshow and
			// SendGift match only to do nothing, so such messages get just the two refreshes at
			// the top.
			if (typeval.equals("expression"))
			{
				// 表情消息
				Map<String, Object> messsamp = new HashMap<String, Object>();
				// Expression and help records carry time and longtime. The invite, hongbao and
				// tips records below omit both.
				Long sendtime = zimmsg.getSendTime() * 1000L;
				Date date = new Date(sendtime);
				SimpleDateFormat DF = new SimpleDateFormat("HH:mm");
				String st = DF.format(date);
				messsamp.put("playerid", zimmsg.getFrom());
				// The "type" key lets a single Lua handler tell record kinds apart. The invite,
				// hongbao and tips branches rely on this because they reuse mLuaHelpMsgNotifyReq.
				messsamp.put("type", "expression");
				messsamp.put("content", conent);
				messsamp.put("msgId", zimmsg.getMessageId());
				messsamp.put("time", st);
				messsamp.put("longtime", sendtime);
				String strmessdata = String.valueOf(new JSONObject(messsamp));
				Map<String, Object> friendpush = new HashMap<String, Object>();
				friendpush.put("title", "好友消息");
				// The push shows a placeholder rather than the raw JSON content that the record
				// carries.
				friendpush.put("content", "[表 情]");
				friendpush.put("name", playername);
				// Here playid is fromname rather than fromid. Both are getFrom(), so the value is
				// the same.
				friendpush.put("playid", fromname);
				friendpush.put("id", 8);// 发送好友id 8
				friendpush.put("friendid", fromname);
				String pushfriendmsg = String
						.valueOf(new JSONObject(friendpush));

				if (MainActivity.mLuaIsRefershTxt != -1)
				{
					final String finalstrmessdata = strmessdata;
					((MainActivity) MainActivity.actInstance).runOnGLThread(new Runnable()
					{
						@Override
						public void run()
						{
							MainActivity.nativeCallLua(MainActivity.mLuaIsRefershTxt, true,
									finalstrmessdata);
						}
					});
				}
				if (MainActivity.mLuaIsShowFriendRed != -1)
				{
					((MainActivity) MainActivity.actInstance).runOnGLThread(new Runnable()
					{
						@Override
						public void run()
						{
							MainActivity.nativeCallLua(MainActivity.mLuaIsShowFriendRed,
									true, "");
						}
					});
				}
				// Expressions have a dedicated notify handle. The help, invite, hongbao and tips
				// records all share mLuaHelpMsgNotifyReq.
				if (MainActivity.mLuaFriendExpressionNotifyReq != -1)
				{

					final String finalstridmsgdata = strmessdata;
					((MainActivity) MainActivity.actInstance).runOnGLThread(new Runnable()
					{
						@Override
						public void run()
						{
							MainActivity.nativeCallLua(MainActivity.mLuaFriendExpressionNotifyReq, true,
									finalstridmsgdata);
						}
					});
				}
				if (MainActivity.mLuaFriendMsgPush != -1)
				{
					final String finalfrienddatamsg = pushfriendmsg;
					((MainActivity) MainActivity.actInstance).runOnGLThread(new Runnable()
					{
						@Override
						public void run()
						{
							MainActivity.nativeCallLua(MainActivity.mLuaFriendMsgPush, true,
									finalfrienddatamsg);
						}
					});
				}
			}
			else if (typeval.equals("help"))
			{
				// The analytics event is recorded for every incoming help message, even when no
				// Lua handler is registered.
				MainActivity.umengOnEvent("help_getHelpMessage", "");
				String strmessdata = "";
				Map<String, Object> messsamp = new HashMap<String, Object>();
				Long sendtime = zimmsg.getSendTime() * 1000L;
				Date date = new Date(sendtime);
				SimpleDateFormat DF = new SimpleDateFormat("HH:mm");
				String st = DF.format(date);
				messsamp.put("playerid", zimmsg.getFrom());
				messsamp.put("type", "help");// 帮助消息
				messsamp.put("content", conent);
				messsamp.put("msgId", zimmsg.getMessageId());
				messsamp.put("time", st);
				messsamp.put("longtime", sendtime);

				strmessdata = String.valueOf(new JSONObject(messsamp));
				// This default push text is used unless the message's own "content" field equals
				// "1". A missing "content" key throws, the empty catch swallows it, and the
				// default is kept.
				String strdatamsg = "[没金币了，求帮助！]";
				try
				{
					if (jsonobj.getString("content").equals("1"))
					{
						// broken_help_moneys is read at the time the message arrives, not at the
						// time it was sent.
						strdatamsg = "您已从系统免费领取" + MainActivity.broken_help_moneys + "金币";
					}
				}
				catch (JSONException e)
				{
				}
				Map<String, Object> friendpush = new HashMap<String, Object>();
				friendpush.put("title", "好友消息");
				friendpush.put("content", strdatamsg);
				friendpush.put("name", playername);
				friendpush.put("playid", fromname);
				friendpush.put("id", 8);// 发送好友id 8
				friendpush.put("friendid", fromname);
				String pushfriendmsg = String
						.valueOf(new JSONObject(friendpush));
				if (MainActivity.mLuaIsRefershTxt != -1)
				{
					final String finalstrmessdata = strmessdata;
					((MainActivity) MainActivity.actInstance).runOnGLThread(new Runnable()
					{
						@Override
						public void run()
						{
							MainActivity.nativeCallLua(MainActivity.mLuaIsRefershTxt, true,
									finalstrmessdata);
						}
					});
				}
				if (MainActivity.mLuaIsShowFriendRed != -1)
				{
					((MainActivity) MainActivity.actInstance).runOnGLThread(new Runnable()
					{
						@Override
						public void run()
						{
							MainActivity.nativeCallLua(MainActivity.mLuaIsShowFriendRed,
									true, "");
						}
					});
				}
				// The help handler receives the full record with the raw content. Only the push
				// carries the summary text chosen above.
				if (MainActivity.mLuaHelpMsgNotifyReq != -1)
				{
					final String finalstridmsgdata = strmessdata;
					((MainActivity) MainActivity.actInstance).runOnGLThread(new Runnable()
					{
						@Override
						public void run()
						{
							MainActivity.nativeCallLua(MainActivity.mLuaHelpMsgNotifyReq, true,
									finalstridmsgdata);
						}
					});
				}
				if (MainActivity.mLuaFriendMsgPush != -1)
				{
					final String finalfrienddatamsg = pushfriendmsg;
					((MainActivity) MainActivity.actInstance).runOnGLThread(new Runnable()
					{
						@Override
						public void run()
						{
							MainActivity.nativeCallLua(MainActivity.mLuaFriendMsgPush, true,
									finalfrienddatamsg);
						}
					});
				}
			}
			else if (typeval.equals("Noshow"))
			{
				// not shown
			}
			else if (typeval.equals("invite"))
			{
				// Invite, hongbao and tips build one shared record shape: sender, a type tag, the
				// raw content and the message id.
				String strmessdata = "";
				Map<String, Object> messsamp = new HashMap<String, Object>();
				messsamp.put("playerid", zimmsg.getFrom());
				messsamp.put("type", "invite");
				messsamp.put("content", conent);
				// The push map is created before msgId goes into the record. The maps are
				// separate, so this interleaving changes neither result.
				Map<String, Object> friendpush = new HashMap<String, Object>();
				messsamp.put("msgId", zimmsg.getMessageId());
				friendpush.put("title", "好友消息");
				friendpush.put("content", "[收到好友约战邀请]");
				friendpush.put("name", playername);
				friendpush.put("playid", fromname);
				friendpush.put("id", 8);// 发送好友id 8
				friendpush.put("friendid", fromname);
				strmessdata = String.valueOf(new JSONObject(messsamp));
				String pushfriendmsg = String
						.valueOf(new JSONObject(friendpush));
				if (MainActivity.mLuaIsRefershTxt != -1)
				{
					final String finalstrmessdata = strmessdata;
					((MainActivity) MainActivity.actInstance).runOnGLThread(new Runnable()
					{
						@Override
						public void run()
						{
							MainActivity.nativeCallLua(MainActivity.mLuaIsRefershTxt, true,
									finalstrmessdata);
						}
					});
				}
				if (MainActivity.mLuaIsShowFriendRed != -1)
				{
					((MainActivity) MainActivity.actInstance).runOnGLThread(new Runnable()
					{
						@Override
						public void run()
						{
							MainActivity.nativeCallLua(MainActivity.mLuaIsShowFriendRed,
									true, "");
						}
					});
				}
				// Invite messages are delivered through the help handler, not a dedicated one.
				if (MainActivity.mLuaHelpMsgNotifyReq != -1)
				{

					final String finalstridmsgdata = strmessdata;
					((MainActivity) MainActivity.actInstance).runOnGLThread(new Runnable()
					{
						@Override
						public void run()
						{
							MainActivity.nativeCallLua(MainActivity.mLuaHelpMsgNotifyReq, true,
									finalstridmsgdata);
						}
					});
				}
				if (MainActivity.mLuaFriendMsgPush != -1)
				{
					final String finalfrienddatamsg = pushfriendmsg;
					((MainActivity) MainActivity.actInstance).runOnGLThread(new Runnable()
					{
						@Override
						public void run()
						{
							MainActivity.nativeCallLua(MainActivity.mLuaFriendMsgPush, true,
									finalfrienddatamsg);
						}
					});
				}
			}
			else if (typeval.equals("hongbao"))
			{
				// Hongbao is handled exactly like invite except for the type tag and the push
				// text, and it posts to the same four handlers in the same order.
				String strmessdata = "";
				Map<String, Object> messsamp = new HashMap<String, Object>();
				messsamp.put("playerid", zimmsg.getFrom());
				messsamp.put("type", "hongbao");
				messsamp.put("content", conent);
				Map<String, Object> friendpush = new HashMap<String, Object>();
				messsamp.put("msgId", zimmsg.getMessageId());
				friendpush.put("title", "好友消息");
				friendpush.put("content", "[收到一个好友红包]");
				friendpush.put("name", playername);
				friendpush.put("playid", fromname);
				friendpush.put("id", 8);// 发送好友id 8
				friendpush.put("friendid", fromname);
				strmessdata = String.valueOf(new JSONObject(messsamp));
				String pushfriendmsg = String
						.valueOf(new JSONObject(friendpush));
				if (MainActivity.mLuaIsRefershTxt != -1)
				{
					final String finalstrmessdata = strmessdata;
					((MainActivity) MainActivity.actInstance).runOnGLThread(new Runnable()
					{
						@Override
						public void run()
						{
							MainActivity.nativeCallLua(MainActivity.mLuaIsRefershTxt, true,
									finalstrmessdata);
						}
					});
				}
				if (MainActivity.mLuaIsShowFriendRed != -1)
				{
					((MainActivity) MainActivity.actInstance).runOnGLThread(new Runnable()
					{
						@Override
						public void run()
						{
							MainActivity.nativeCallLua(MainActivity.mLuaIsShowFriendRed,
									true, "");
						}
					});
				}
				if (MainActivity.mLuaHelpMsgNotifyReq != -1)
				{

					final String finalstridmsgdata = strmessdata;
					((MainActivity) MainActivity.actInstance).runOnGLThread(new Runnable()
					{
						@Override
						public void run()
						{
							MainActivity.nativeCallLua(MainActivity.mLuaHelpMsgNotifyReq, true,
									finalstridmsgdata);
						}
					});
				}
				if (MainActivity.mLuaFriendMsgPush != -1)
				{
					final String finalfrienddatamsg = pushfriendmsg;
					((MainActivity) MainActivity.actInstance).runOnGLThread(new Runnable()
					{
						@Override
						public void run()
						{
							MainActivity.nativeCallLua(MainActivity.mLuaFriendMsgPush, true,
									finalfrienddatamsg);
						}
					});
				}
			}
			else if (typeval.equals("SendGift"))
			{
				// not shown
			}
			else if (typeval.equals("tips"))
			{

				// Tips records are posted to the refresh, red-dot and help handlers only. No push
				// reaches mLuaFriendMsgPush for a friend tips message.
				String strmessdata = "";
				Map<String, Object> messsamp = new HashMap<String, Object>();
				messsamp.put("playerid", zimmsg.getFrom());
				messsamp.put("type", "tips");
				messsamp.put("content", conent);
				Map<String, Object> friendpush = new HashMap<String, Object>();
				messsamp.put("msgId", zimmsg.getMessageId());
				friendpush.put("title", "好友消息");
				// The push content is the raw message content, i.e. the JSON string itself.
				friendpush.put("content", zimmsg.getContent());
				friendpush.put("name", playername);
				friendpush.put("playid", fromname);
				friendpush.put("id", 8);// 发送好友id 8
				friendpush.put("friendid", fromname);
				strmessdata = String.valueOf(new JSONObject(messsamp));
				String pushfriendmsg = String
						.valueOf(new JSONObject(friendpush));
				if (MainActivity.mLuaIsRefershTxt != -1)
				{
					final String finalstrmessdata = strmessdata;
					((MainActivity) MainActivity.actInstance).runOnGLThread(new Runnable()
					{
						@Override
						public void run()
						{
							MainActivity.nativeCallLua(MainActivity.mLuaIsRefershTxt, true,
									finalstrmessdata);
						}
					});
				}
				if (MainActivity.mLuaIsShowFriendRed != -1)
				{
					((MainActivity) MainActivity.actInstance).runOnGLThread(new Runnable()
					{
						@Override
						public void run()
						{
							MainActivity.nativeCallLua(MainActivity.mLuaIsShowFriendRed,
									true, "");
						}
					});
				}
				if (MainActivity.mLuaHelpMsgNotifyReq != -1)
				{

					final String finalstridmsgdata = strmessdata;
					((MainActivity) MainActivity.actInstance).runOnGLThread(new Runnable()
					{
						@Override
						public void run()
						{
							MainActivity.nativeCallLua(MainActivity.mLuaHelpMsgNotifyReq, true,
									finalstridmsgdata);
						}
					});
				}
			}

		}
		else if ((zimmsg.getChatType() == ZIMEnum.ChatType.CHAT_ROOM & (zimmsg
				.getMessageType() == ZIMEnum.MessageType.TXT)))
		{
			String msgid = zimmsg.getTo();

			Util.logd("pxl zimchat room_voice msg_roomid:", msgid);
			Util.logd("pxl zimchat room_voice Newroomid:",
					MainActivity.ChatRoomId);

			// Same room filter as for chat-room voice. If ChatRoomId is null, equals returns false
			// and the message is dropped.
			if (msgid.equals(MainActivity.ChatRoomId))
			{
				// This log and the one inside the handle check print the same text, so a single
				// entry per message means no text handler was registered.
				Util.logd("zim", "onTxtMsgNotify");
				// Text chat-room messages reuse the voice payload format. The content goes in the
				// file slot and a zero-second duration goes in the time slot.
				String msgdata = MainActivity.zim_formatdataforgame(fromname,
						zimmsg.getContent(), MainActivity.getViceDurationString(0));
				// Chat-room text goes only to mLuaTxtMsgNotifyReq. No refresh, red-dot or push is
				// posted for it.
				if (MainActivity.mLuaTxtMsgNotifyReq != -1)
				{

					Util.logd("zim", "onTxtMsgNotify");
					final String finalstrmessdata = msgdata;
					((MainActivity) MainActivity.actInstance).runOnGLThread(new Runnable()
					{
						@Override
						public void run()
						{
							MainActivity.nativeCallLua(MainActivity.mLuaTxtMsgNotifyReq,
									true, finalstrmessdata);
						}
					});
				}
			}

		}

		else if ((zimmsg.getChatType() == ZIMEnum.ChatType.CHAT_GROUP & zimmsg
				.getMessageType() == ZIMEnum.MessageType.TXT))
		{
			// The raw content is logged before ext is parsed.
			Util.logd("pxl ZIMGroupChatTxt", zimmsg.getContent());
			String vgjson = zimmsg.getExt();
			String fromid = zimmsg.getFrom();
			String conent = zimmsg.getContent();
			// For group messages getTo() is the group id. It becomes groupid in the record and
			// playid in the push.
			String gropid = zimmsg.getTo();
			Long sendtime = zimmsg.getSendTime() * 1000L;
			Date date = new Date(sendtime);
			SimpleDateFormat DF = new SimpleDateFormat("HH:mm");

			String st = "";
			String playername = "";
			try
			{
				JSONObject jsonobj = new JSONObject(vgjson);

				if (jsonobj.has("playername"))
				{

					playername = jsonobj.getString("playername");

				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			st = DF.format(date);
			// txt 消息
			Map<String, Object> messsamp = new HashMap<String, Object>();
			messsamp.put("playerid", fromid);
			// Group records add "groupid", taken from getTo(), to the friend record layout.
			messsamp.put("groupid", gropid);
			messsamp.put("content", conent);
			messsamp.put("time", st);
			messsamp.put("longtime", sendtime);
			messsamp.put("msgId", zimmsg.getMessageId());
			String messdata = String.valueOf(new JSONObject(messsamp));

			// This payload has no group id, so it is identical in shape to the friend text refresh
			// payload.
			Map<String, Object> friendreplyper = new HashMap<String, Object>();
			friendreplyper.put("playerid", fromid);
			friendreplyper.put("type", "txt");
			friendreplyper.put("content", conent);
			String refreshfriendpchat = String.valueOf(new JSONObject(
					friendreplyper));
			Map<String, Object> friendpush = new HashMap<String, Object>();
			friendpush.put("title", "群组消息");
			friendpush.put("content", conent);
			// In group pushes playid is the group id and friendid is the sender, the reverse of
			// the friend branches.
			friendpush.put("playid", gropid);
			friendpush.put("name", playername);
			friendpush.put("id", 8);// 发送好友id 8
			friendpush.put("friendid", fromid);
			String pushgroupmsg = String.valueOf(new JSONObject(friendpush));

			if (MainActivity.mLuaIsRefershTxt != -1)
			{
				final String finalfriendreplyper = refreshfriendpchat;
				((MainActivity) MainActivity.actInstance).runOnGLThread(new Runnable()
				{
					@Override
					public void run()
					{
						MainActivity.nativeCallLua(MainActivity.mLuaIsRefershTxt, true,
								finalfriendreplyper);
					}
				});
			}

			// Group text sends its full record to the red-dot handler, as friend text does. The
			// group voice and custom branches send an empty string there, and group images post
			// nothing to it.
			if (MainActivity.mLuaIsShowFriendRed != -1)
			{
				final String finalstrmessfdata = messdata;
				((MainActivity) MainActivity.actInstance).runOnGLThread(new Runnable()
				{
					@Override
					public void run()
					{
						MainActivity.nativeCallLua(MainActivity.mLuaIsShowFriendRed, true,
								finalstrmessfdata);
					}
				});
			}

			// Group text and voice notifications use the handles on Zimgroup, while refresh, red
			// dot and push still use the MainActivity handles.
			if (Zimgroup.mLuaGroupTxtMsgNotifyReq != -1)
			{
				final String strmessdata = messdata;

				((MainActivity) MainActivity.actInstance).runOnGLThread(new Runnable()
				{
					@Override
					public void run()
					{
						MainActivity.nativeCallLua(Zimgroup.mLuaGroupTxtMsgNotifyReq, true,
								strmessdata);
					}
				});
			}
			if (MainActivity.mLuaFriendMsgPush != -1)
			{
				final String finalfrienddatamsg = pushgroupmsg;
				((MainActivity) MainActivity.actInstance).runOnGLThread(new Runnable()
				{
					@Override
					public void run()
					{
						MainActivity.nativeCallLua(MainActivity.mLuaFriendMsgPush, true,
								finalfrienddatamsg);
					}
				});
			}

		}

		else if ((zimmsg.getChatType() == ZIMEnum.ChatType.CHAT_GROUP & zimmsg
				.getMessageType() == ZIMEnum.MessageType.IMAGE))
		{
			String vgjson = zimmsg.getExt();
			String fromid = zimmsg.getFrom();
			String msgid = zimmsg.getMessageId();
			Long sendtime = zimmsg.getSendTime() * 1000L;
			String reciverid = zimmsg.getTo();

			Date date = new Date(sendtime);
			SimpleDateFormat DF = new SimpleDateFormat("HH:mm");
			String st = DF.format(date);

			String playername = "";
			try
			{
				JSONObject jsonobj = new JSONObject(vgjson);

				if (jsonobj.has("playername"))
				{

					playername = jsonobj.getString("playername");

				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			// Group images use download scope "group". Apart from that they follow the friend
			// image path.
			MainActivity.IM_Alios_downloadpic(msgid, "group");
			Map<String, Object> friendpush = new HashMap<String, Object>();
			friendpush.put("title", "群组消息");
			friendpush.put("content", "[图 片]");
			// reciverid is getTo(), i.e. the group id, so the push is keyed by group.
			friendpush.put("playid", reciverid);
			friendpush.put("name", playername);
			friendpush.put("id", 8);// 发送好友id 8
			friendpush.put("friendid", fromname);
			String pushfriendmsg = String.valueOf(new JSONObject(friendpush));

			// A group image gets no refresh, red-dot or notify post of its own, only this push
			// after the download starts.
			if (MainActivity.mLuaFriendMsgPush != -1)
			{
				final String finalfrienddatamsg = pushfriendmsg;
				((MainActivity) MainActivity.actInstance).runOnGLThread(new Runnable()
				{
					@Override
					public void run()
					{
						MainActivity.nativeCallLua(MainActivity.mLuaFriendMsgPush, true,
								finalfrienddatamsg);
					}
				});
			}
		}

		else if (zimmsg.getChatType() == ZIMEnum.ChatType.CHAT_GROUP
				& zimmsg.getMessageType() == ZIMEnum.MessageType.VOICE)
		{
			String vgjson = zimmsg.getExt();
			String strmessdata = "";
			String fromid = zimmsg.getFrom();
			String conent = zimmsg.getMessageId();

			String gropid = zimmsg.getTo();
			Long sendtime = zimmsg.getSendTime() * 1000L;
			Date date = new Date(sendtime);
			SimpleDateFormat DF = new SimpleDateFormat("HH:mm");
			String st = DF.format(date);
			String playername = "";
			// Record time is divided by 1000 before getViceString. With an integral record time,
			// 2999 becomes 2, so durations under one second format from 0.
			String dbvoicetime = MainActivity.getViceString(zimmsg.getRecordTime() / 1000);
			Util.logd("zim voicetime:", "" + zimmsg.getRecordTime());
			try
			{
				JSONObject jsonobj = new JSONObject(vgjson);
				if (jsonobj.has("playername"))
				{
					playername = jsonobj.getString("playername");
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			// 语音消息
			Map<String, Object> messsamp = new HashMap<String, Object>();
			messsamp.put("playerid", fromid);
			messsamp.put("content", conent);
			// The group voice record adds groupid to the friend voice layout. The refresh payload
			// below still carries no group id.
			messsamp.put("groupid", gropid);
			messsamp.put("time", st);
			messsamp.put("longtime", sendtime);
			messsamp.put("voicetime", dbvoicetime);
			messsamp.put("msgId", zimmsg.getMessageId());
			strmessdata = String.valueOf(new JSONObject(messsamp));
			Map<String, Object> friendreplyper = new HashMap<String, Object>();
			friendreplyper.put("playerid", fromid);
			friendreplyper.put("type", "voice");
			friendreplyper.put("content", conent);
			String refreshfriendpchat = String.valueOf(new JSONObject(
					friendreplyper));
			Map<String, Object> friendpush = new HashMap<String, Object>();
			friendpush.put("title", "群组消息");
			friendpush.put("content", "[语 音]");
			friendpush.put("playid", gropid);
			friendpush.put("name", playername);
			friendpush.put("id", 8);// 发送好友id 8
			friendpush.put("friendid", fromid);
			String pushgroupmsg = String.valueOf(new JSONObject(friendpush));

			if (MainActivity.mLuaIsRefershTxt != -1)
			{
				final String finalfriendreplyper = refreshfriendpchat;
				((MainActivity) MainActivity.actInstance).runOnGLThread(new Runnable()
				{
					@Override
					public void run()
					{
						MainActivity.nativeCallLua(MainActivity.mLuaIsRefershTxt, true,
								finalfriendreplyper);
					}
				});
			}
			if (MainActivity.mLuaIsShowFriendRed != -1)
			{
				((MainActivity) MainActivity.actInstance).runOnGLThread(new Runnable()
				{
					@Override
					public void run()
					{
						MainActivity.nativeCallLua(MainActivity.mLuaIsShowFriendRed,
								true, "");
					}
				});
			}
			// Group voice notifications use the Zimgroup handle and never the friend voice handle
			// on MainActivity.
			if (Zimgroup.mLuaGroupVoiceMsgNotifyReq != -1)
			{
				final String strmessdata2 = strmessdata;
				((MainActivity) MainActivity.actInstance).runOnGLThread(new Runnable()
				{
					@Override
					public void run()
					{
						MainActivity.nativeCallLua(Zimgroup.mLuaGroupVoiceMsgNotifyReq,
								true, strmessdata2);
					}
				});
			}
			if (MainActivity.mLuaFriendMsgPush != -1)
			{
				final String finalfrienddatamsg = pushgroupmsg;
				((MainActivity) MainActivity.actInstance).runOnGLThread(new Runnable()
				{
					@Override
					public void run()
					{
						MainActivity.nativeCallLua(MainActivity.mLuaFriendMsgPush, true,
								finalfrienddatamsg);
					}
				});
			}
		}

		else if ((zimmsg.getChatType() == ZIMEnum.ChatType.CHAT_GROUP & (zimmsg
				.getMessageType() == ZIMEnum.MessageType.CUSTOMIZE_OFFLINE)))
		{
			// Only CUSTOMIZE_OFFLINE group messages reach this branch. A group message of the TIPS
			// type matches no branch and gets only the refreshes at the top.
			String vgjson = zimmsg.getExt();
			String gropid = zimmsg.getTo();
			String strmessdata = "";
			String playername = "";
			// typeval stays empty unless content parses and has a type key. An empty typeval
			// matches none of the sub-branches below.
			String typeval = "";
			Map<String, Object> strmessobj = new HashMap<String, Object>();
			strmessobj.put("groupid", gropid);
			strmessobj.put("content", zimmsg.getContent());
			// This is the same id passed to IM_deleteMessage below. Dispatch happens after
			// deletion, so Lua can receive the id of a message already deleted from the group.
			strmessobj.put("msgId", zimmsg.getMessageId());
			// This one payload (group id, raw content, message id) is built before the type is
			// known. It is shared by the expression, tips, invite and hongbao group handlers,
			// while the refresh handler gets the per-type friendreplyper payload instead.
			strmessdata = String.valueOf(new JSONObject(strmessobj));

			// Each group custom message starts by restoring the tips handle from
			// mLuaGroupTipsCallBack. The block below may clear it again, so the tips handler's
			// state only ever reflects the latest group custom message.
			if (Zimgroup.mLuaGroupTipsMsgNotifyReq == -1)
			{
				// mLuaGroupTipsCallBack holds the registered tips handle. Copying it back undoes a
				// -1 left by an earlier message from another player; if no callback was ever
				// registered, the copy changes nothing useful.
				Zimgroup.mLuaGroupTipsMsgNotifyReq = Zimgroup.mLuaGroupTipsCallBack;
			}

			try
			{
				JSONObject jsonobj = new JSONObject(vgjson);

				if (jsonobj.has("playername"))
				{

					playername = jsonobj.getString("playername");

				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}

			JSONObject jsonobj;
			try
			{
				// A missing "type" leaves typeval as "" and no sub-branch below matches. The
				// deletion step also never runs in that case.
				jsonobj = new JSONObject(zimmsg.getContent());

				typeval = jsonobj.getString("type");
				
				String paramval = jsonobj.getString("paramtable");
				
				JSONObject paramobj = new JSONObject(paramval);
				
				String dataval = paramobj.getString("data");
				
				JSONObject dataobj = new JSONObject(dataval);
				
				// The sender id sits three levels deep: content is JSON, its "paramtable" value is
				// a JSON string, and that string's "data" value is another JSON string holding
				// from_player_id. If any level is missing or unparsable, the rest of the try is
				// skipped, so nothing is deleted and the tips handle stays restored. typeval may
				// already be set by then, so the sub-branch below still runs.
				String  kick_id = dataobj.getString("from_player_id");
				
				// messages sent by another player are removed from the group
				if (!kick_id.equals(MainActivity.mPlayerId))
				{
					// When the nested sender differs from mPlayerId, the message is deleted from
					// the group and the tips handle is set to -1. The tips handler further down
					// then fires only for this player's own messages. This check runs for every
					// type, so expression, invite and hongbao messages from others are deleted but
					// still dispatched below.
					Zimgroup.IM_deleteMessage(zimmsg.getMessageId(),gropid);
					Zimgroup.mLuaGroupTipsMsgNotifyReq = -1;
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();

			}

			// Group expression, invite and hongbao each post to refresh, red dot, their own
			// Zimgroup handle and the push, in that order. Tips skips the push.
			if (typeval.equals("expression"))
			{
				Map<String, Object> friendreplyper = new HashMap<String, Object>();
				friendreplyper.put("playerid", zimmsg.getFrom());
				friendreplyper.put("type", "expression");
				friendreplyper.put("content", zimmsg.getContent());
				String refreshfriendpchat = String.valueOf(new JSONObject(
						friendreplyper));
				Map<String, Object> friendpush = new HashMap<String, Object>();
				friendpush.put("title", "群组消息");
				friendpush.put("content", "[表 情]");
				friendpush.put("name", playername);
				friendpush.put("playid", gropid);
				friendpush.put("id", 8);// 发送好友id 8
				friendpush.put("friendid", fromname);
				String pushgroupmsg = String
						.valueOf(new JSONObject(friendpush));

				if (MainActivity.mLuaIsRefershTxt != -1)
				{
					final String finalmessdata = refreshfriendpchat;
					((MainActivity) MainActivity.actInstance).runOnGLThread(new Runnable()
					{
						@Override
						public void run()
						{
							MainActivity.nativeCallLua(MainActivity.mLuaIsRefershTxt, true,
									finalmessdata);
						}
					});
				}
				if (MainActivity.mLuaIsShowFriendRed != -1)
				{
					((MainActivity) MainActivity.actInstance).runOnGLThread(new Runnable()
					{
						@Override
						public void run()
						{
							MainActivity.nativeCallLua(MainActivity.mLuaIsShowFriendRed,
									true, "");
						}
					});
				}
				// The expression handler gets the shared group payload built above, not the
				// refresh payload.
				if (Zimgroup.mLuaGroupExpMsgNotifyReq != -1)
				{
					final String finalstridmsgdata = strmessdata;
					((MainActivity) MainActivity.actInstance).runOnGLThread(new Runnable()
					{
						@Override
						public void run()
						{
							MainActivity.nativeCallLua(Zimgroup.mLuaGroupExpMsgNotifyReq,
									true, finalstridmsgdata);
						}
					});
				}
				if (MainActivity.mLuaFriendMsgPush != -1)
				{
					final String finalfrienddatamsg = pushgroupmsg;
					((MainActivity) MainActivity.actInstance).runOnGLThread(new Runnable()
					{
						@Override
						public void run()
						{
							MainActivity.nativeCallLua(MainActivity.mLuaFriendMsgPush, true,
									finalfrienddatamsg);
						}
					});
				}
			}
			else if (typeval.equals("tips"))
			{
				// The refresh handler gets the tips tag with the raw content, while the tips
				// handler below gets the shared group payload.
				Map<String, Object> friendreplyper = new HashMap<String, Object>();
				friendreplyper.put("playerid", zimmsg.getFrom());
				friendreplyper.put("type", "tips");
				friendreplyper.put("content", zimmsg.getContent());
				String refreshfriendpchat = String.valueOf(new JSONObject(
						friendreplyper));
				Map<String, Object> friendpush = new HashMap<String, Object>();
				friendpush.put("title", "好友消息");
				friendpush.put("content", "[表 情]");
				friendpush.put("name", playername);
				friendpush.put("playid", fromname);
				friendpush.put("id", 8);// 发送好友id 8
				String pushgroupmsg = String
						.valueOf(new JSONObject(friendpush));

				if (MainActivity.mLuaIsRefershTxt != -1)
				{
					final String finalmessdata = refreshfriendpchat;
					((MainActivity) MainActivity.actInstance).runOnGLThread(new Runnable()
					{
						@Override
						public void run()
						{
							MainActivity.nativeCallLua(MainActivity.mLuaIsRefershTxt, true,
									finalmessdata);
						}
					});
				}
				if (MainActivity.mLuaIsShowFriendRed != -1)
				{
					((MainActivity) MainActivity.actInstance).runOnGLThread(new Runnable()
					{
						@Override
						public void run()
						{
							MainActivity.nativeCallLua(MainActivity.mLuaIsShowFriendRed,
									true, "");
						}
					});
				}
				// This is non-zero only if the restore above happened and the sender check did not
				// clear it, or the nested sender fields could not be read.
				if (Zimgroup.mLuaGroupTipsMsgNotifyReq != -1)
				{
					final String finalstridmsgdata = strmessdata;
					// The handle is copied here rather than reread in run(). The call therefore
					// uses the value checked now, even if a later group custom message sets the
					// static field to -1 before the GL thread runs this Runnable.
					final int tipsCallback = Zimgroup.mLuaGroupTipsMsgNotifyReq;
					((MainActivity) MainActivity.actInstance).runOnGLThread(new Runnable()
					{
						@Override
						public void run()
						{
							MainActivity.nativeCallLua(tipsCallback,
									true, finalstridmsgdata);
						}
					});
				}
			}
			else if (typeval.equals("invite"))
			{
				Map<String, Object> friendreplyper = new HashMap<String, Object>();
				friendreplyper.put("playerid", zimmsg.getFrom());
				friendreplyper.put("type", "invite");
				friendreplyper.put("content", zimmsg.getContent());
				String refreshfriendpchat = String.valueOf(new JSONObject(
						friendreplyper));
				Map<String, Object> friendpush = new HashMap<String, Object>();
				friendpush.put("title", "群组消息");
				friendpush.put("content", "[收到好友约战邀请]");
				friendpush.put("name", playername);
				friendpush.put("playid", gropid);
				friendpush.put("id", 8);// 发送好友id 8
				friendpush.put("friendid", fromname);

				// Logs the shared group payload that will go to the invite handler.
				Util.logv("cocos2d-x debug: MainActivity", "kay " + strmessdata);
				String pushgroupmsg = String
						.valueOf(new JSONObject(friendpush));

				if (MainActivity.mLuaIsRefershTxt != -1)
				{
					final String finalmessdata = refreshfriendpchat;
					((MainActivity) MainActivity.actInstance).runOnGLThread(new Runnable()
					{
						@Override
						public void run()
						{
							MainActivity.nativeCallLua(MainActivity.mLuaIsRefershTxt, true,
									finalmessdata);
						}
					});
				}
				if (MainActivity.mLuaIsShowFriendRed != -1)
				{
					((MainActivity) MainActivity.actInstance).runOnGLThread(new Runnable()
					{
						@Override
						public void run()
						{
							MainActivity.nativeCallLua(MainActivity.mLuaIsShowFriendRed,
									true, "");
						}
					});
				}
				// Group invites have their own Zimgroup handle, unlike friend invites, which go
				// through the help handler.
				if (Zimgroup.mLuaGroupInviteMsgNotifyReq != -1)
				{
					final String finalstridmsgdata = strmessdata;
					((MainActivity) MainActivity.actInstance).runOnGLThread(new Runnable()
					{
						@Override
						public void run()
						{
							MainActivity.nativeCallLua(Zimgroup.mLuaGroupInviteMsgNotifyReq,
									true, finalstridmsgdata);
						}
					});
				}
				if (MainActivity.mLuaFriendMsgPush != -1)
				{
					final String finalfrienddatamsg = pushgroupmsg;
					((MainActivity) MainActivity.actInstance).runOnGLThread(new Runnable()
					{
						@Override
						public void run()
						{
							MainActivity.nativeCallLua(MainActivity.mLuaFriendMsgPush, true,
									finalfrienddatamsg);
						}
					});
				}
			}
			else if (typeval.equals("hongbao"))
			{
				Map<String, Object> friendreplyper = new HashMap<String, Object>();
				friendreplyper.put("playerid", zimmsg.getFrom());
				friendreplyper.put("type", "hongbao");
				friendreplyper.put("content", zimmsg.getContent());
				String refreshfriendpchat = String.valueOf(new JSONObject(
						friendreplyper));
				Map<String, Object> friendpush = new HashMap<String, Object>();
				friendpush.put("title", "群组消息");
				friendpush.put("content", "[收到一个好友红包]");
				friendpush.put("name", playername);
				friendpush.put("playid", gropid);
				friendpush.put("id", 8);// 发送好友id 8
				friendpush.put("friendid", fromname);

				// Same log as the invite branch, printing the shared payload that the hongbao
				// handler is about to receive.
				Util.logv("cocos2d-x debug: MainActivity", "kay " + strmessdata);

				String pushgroupmsg = String
						.valueOf(new JSONObject(friendpush));

				if (MainActivity.mLuaIsRefershTxt != -1)
				{
					final String finalmessdata = refreshfriendpchat;
					((MainActivity) MainActivity.actInstance).runOnGLThread(new Runnable()
					{
						@Override
						public void run()
						{
							MainActivity.nativeCallLua(MainActivity.mLuaIsRefershTxt, true,
									finalmessdata);
						}
					});
				}
				if (MainActivity.mLuaIsShowFriendRed != -1)
				{
					((MainActivity) MainActivity.actInstance).runOnGLThread(new Runnable()
					{
						@Override
						public void run()
						{
							MainActivity.nativeCallLua(MainActivity.mLuaIsShowFriendRed,
									true, "");
						}
					});
				}
				// The hongbao handler receives the shared group payload, which holds the group id,
				// the raw content and the message id.
				if (Zimgroup.mLuaGroupHongbaoNotifyReq != -1)
				{
					final String finalstridmsgdata = strmessdata;
					((MainActivity) MainActivity.actInstance).runOnGLThread(new Runnable()
					{
						@Override
						public void run()
						{
							MainActivity.nativeCallLua(Zimgroup.mLuaGroupHongbaoNotifyReq,
									true, finalstridmsgdata);
						}
					});
				}
				if (MainActivity.mLuaFriendMsgPush != -1)
				{
					final String finalfrienddatamsg = pushgroupmsg;
					((MainActivity) MainActivity.actInstance).runOnGLThread(new Runnable()
					{
						@Override
						public void run()
						{
							MainActivity.nativeCallLua(MainActivity.mLuaFriendMsgPush, true,
									finalfrienddatamsg);
						}
					});
				}
			}
		}
		else if (zimmsg.getChatType() == ZIMEnum.ChatType.CHAT_GROUP
				& zimmsg.getMessageType() == ZIMEnum.MessageType.NO_STORAGE)
		{
			// Logged for every NO_STORAGE group message, whatever the type inside its content
			// turns out to be.
			Util.logd("pxl chatgroup type DESTROY  :", "DESTROY");
			String jsonmsg = zimmsg.getContent();
			// The group id comes from getTo(). It is used only for the server refetch below.
			String gropid = zimmsg.getTo();
			JSONObject jsonobj;
			// typeval starts as null. "...".equals(null) is false, so a missing or unparsable type
			// does nothing.
			String typeval = null;
			try
			{
				jsonobj = new JSONObject(jsonmsg);
				typeval = jsonobj.getString("type");
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			// Both sides of | are evaluated; the result is the same as with ||.
			if ("ChangGroupRemark".equals(typeval)
					| "ChangGroupName".equals(typeval))
			{
				// A remark or name change triggers a fresh group info fetch from the server. The
				// message content itself is not applied locally.
				ZIMGroupService.getGroupInfoFromServer(gropid);
			}
		}

	}

	/**
	 * Destroy results need no handling here.
	 */
	@Override
	public void onDestroyMessage(String messageId, boolean success)
	{
	}

	/**
	 * Conversation list changes are not forwarded to Lua.
	 */
	@Override
	public void onConversationListChanged()
	{
	}

}
