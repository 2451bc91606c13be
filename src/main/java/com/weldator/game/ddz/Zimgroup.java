/*
 * Static Lua bridge for group chat: each method wraps ZIMSDK group, friend or message services and
 * either returns a JSON string or posts a runnable to the GL thread through Cocos2dxHelper. Lua
 * callback ids live in static int fields, where -1 means none is registered, and the registering
 * methods overwrite them. Member queries share GroupMemberList: IM_getMemberListLenght must run
 * first to fetch and sort it, after which the name, avatar, info and leave methods read it by
 * index. initzim registers the group event listener, and IM_getGroupList, IM_getGroupListInfo and
 * isneedgetfromServer together decide when the group list is announced to Lua.
 */
package com.weldator.game.ddz;

import com.weldator.appstyle.vivo.R;
import com.weldator.game.common.util.Util;
import com.bravadex.zimsdk.ZIMSDK;
import com.bravadex.zimsdk.constant.ZIMEnum;
import com.bravadex.zimsdk.model.ZIMGroup;
import com.bravadex.zimsdk.model.ZIMUser;
import com.bravadex.zimsdk.service.ZIMFriendService;
import com.bravadex.zimsdk.service.ZIMGroupService;
import com.bravadex.zimsdk.service.ZIMMessageService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;

public class Zimgroup {

    /**
     * Avatar, Gender and UserName hold the fields of the last user whose cached profile
     * IM_getUserProfileById returned, and are overwritten on each such call.
     */
    public static String Avatar;
    public static String Gender;

    private static final String TAG = "cocos2d-x debug: Zimgroup";

    public static String UserName;

    /**
     * Callback ids stored by IM_creategroup, IM_addUserToGroup and IM_removeUsersFromGroup.
     */
    static int mRegGroupCreate = -1;
    static int mRegGroup_AddFriend = -1;

    static int mRegGroup_deleteFriend = -1;

    /**
     * Refreshed from ZIMGroupService.getGroupIdList by IM_getGroupList and IM_getGroupListInfo.
     */
    static ArrayList<String> Grouplist;
    static ArrayList<String> GroupListId = new ArrayList<String>();

    static int groupInfoIndex = 0;

    /**
     * Starts true and is cleared by IM_getGroupListInfo; with an empty saved preference it keeps
     * IM_getGroupList from notifying Lua.
     */
    static Boolean isneedgetfromServer = true;
    /**
     * Null until IM_getMemberListLenght fills it, so the member getters and IM_leavegroup throw
     * NullPointerException if called first.
     */
    static ArrayList<ZIMUser> GroupMemberList;
    /**
     * Limit checked by IM_addUserToGroup; IM_creategroup checks its count argument instead.
     */
    public static int GroupInviteMaxMember = 50;
    /** The toast for a group over GroupInviteMaxMember; IM_GroupInviteMaxMember rebuilds it. */
    public static String tipsMessage = "当前群组人数上限为" + GroupInviteMaxMember + ",您已超出上限，请重新选择。";

    /**
     * Checked against -1 by IM_getGroupList before it posts the group list notice.
     */
    static int IM_RegGetGroupListCallback = -1;
    private static int IM_RegGetGroupIdCallback = -1;

    /**
     * Set by IM_sendGrouptextMessage; the same ids are also passed straight to the sender task.
     */
    static int mSendSuccess = -1;
    private static int mSendcallback = -1;
    private static int mSendFailed = -1;

    /**
     * Set by IM_sendCustomMsgbygroup on each call.
     */
    public static int mSendCustomMsgSuccessback = -1;
    public static int mSendCustomMsgSendback = -1;
    public static int mSendCustomMsgFailedback = -1;

    /**
     * Each id is set by its matching IM_reg method and stays -1 until then.
     */
    public static int mLuaGroupTxtMsgNotifyReq = -1;
    public static int mLuaGroupVoiceMsgNotifyReq = -1;
    public static int mLuaGroupExpMsgNotifyReq = -1;
    public static int mLuaGroupPicMsgNotifyReq = -1;
    public static int mLuaGroupTipsMsgNotifyReq = -1;
    public static int mLuaGroupTipsCallBack = -1;
    public static int mLuaGroupInviteMsgNotifyReq = -1;
    public static int mLuaGroupHongbaoNotifyReq = -1;
    public static int mLuaGroupHasBeenDeletedMsgNotifyReq = -1;
    public static int mLuaGroupMemberChangeMsgNotifyReq = -1;

    /**
     * Registers a new GroupEventListener with ZIMSDK for group events.
     */
    public static void initzim() {
        ZIMSDK.registerGroupListener(new GroupEventListener());
    }

    /**
     * count is the group size limit and the creator counts as one member: with count 3, "a,b,c"
     * gives 3 + 1 = 4 > 3 and shows the toast, while "a,b" gives 3 and creates the group.
     */
    public static void IM_creategroup(String userList, int count, int mRegGroupCreate) {
        Zimgroup.mRegGroupCreate = mRegGroupCreate;        //注册一个创建群回调，触发后执行返回
        String[] groupidstring = {};
        // An empty userList still splits into one empty entry, so it counts as one invitee.
        groupidstring = userList.split(",");
        ArrayList<String> userlist = new ArrayList<String>();
        for (int i = 0; i < groupidstring.length; i++) {
            userlist.add(groupidstring[i]);
        }
        if (userlist.size() + 1 > count) {
            MainActivity.showToast(tipsMessage);
        } else {
            ZIMGroupService.createGroup("", "", "", count, "", 1, userlist);
        }
    }

    /**
     * When the caller owns the group and it has more than one loaded member, ownership passes to
     * GroupMemberList index 1 before leaving, so the list must have been loaded for this same
     * group.
     */
    public static void IM_leavegroup(String groupid) {

        ZIMGroup zimGroup = ZIMGroupService.getGroupInfo(groupid);
        String groupowner = zimGroup.getOwner();

        if (MainActivity.mPlayerId.equals(groupowner) && GroupMemberList.size() > 1) {

            String newOwner = GroupMemberList.get(1).getAccount();
            ZIMGroupService.editGroupInfo(groupid, zimGroup.getName(), "", "", newOwner);

            Util.logd(TAG, "pxl groupowner:" + groupowner + ";mPlayerID:" + MainActivity.mPlayerId + ";newOwner:" + newOwner);
        }


        // The "ChangGroupName" broadcast is sent after the leave request.
        ZIMGroupService.leaveGroup(groupid);

        Zimgroup.IM_GroupSendBroadCastMessage(groupid, "ChangGroupName");

    }

    /**
     * The group's current member count plus the invitees must stay within GroupInviteMaxMember:
     * with a limit of 50, 48 members plus "a,b,c" gives 51 and shows the toast instead of adding.
     */
    public static void IM_addUserToGroup(String groupId, String accounts, int mRegGroup_AddFriend) {
        Zimgroup.mRegGroup_AddFriend = mRegGroup_AddFriend;
        ZIMGroup group = ZIMGroupService.getGroupInfo(groupId);
        int countfromgroup = group.getMembers().size();

        String[] groupidstring = {};
        groupidstring = accounts.split(",");
        ArrayList<String> userlist = new ArrayList<String>();
        for (int i = 0; i < groupidstring.length; i++) {
            userlist.add(groupidstring[i]);
        }
        if (userlist.size() + countfromgroup > GroupInviteMaxMember) {
            MainActivity.showToast(tipsMessage);
        } else {
            ZIMGroupService.addUsersToGroup(groupId, userlist);
        }
    }

    /**
     * accounts is either a comma-separated list or a single account,
     * and a single account is added as it is.
     */
    public static void IM_removeUsersFromGroup(String groupId, String accounts, int mRegGroup_deleteFriend) {
        Zimgroup.mRegGroup_deleteFriend = mRegGroup_deleteFriend;
           /*
        * 群组移除群成
           * sroupId  群字符串id
           * account String类型ArrayList 移除成员id列表
           * */
        ArrayList<String> countid = new ArrayList<String>();
        // Without a comma, split would also yield the whole string as one entry, so both branches
        // build the same list.
        if (accounts.contains(",")) {
            String[] groupidstring = {};
            groupidstring = accounts.split(",");
            for (int i = 0; i < groupidstring.length; i++) {
                countid.add(groupidstring[i]);
            }

        } else {
            countid.add(accounts);
        }
        ZIMGroupService.removeUsersFromGroup(groupId, countid);


    }

    /**
     * Reads the local group cache only; on a miss it asks the server for the group and returns "",
     * so Lua has to ask again later. On a hit it returns a JSON object such as
     * {"owner":"u1","GroupName":"Fun"}.
     */
    public static String IM_GetGroupInfo(String groupId) {

        ZIMGroup zimGroup = ZIMGroupService.getGroupInfo(groupId);

        String grouptable = "";

        if (zimGroup == null) {

            ZIMGroupService.getGroupInfoFromServer(groupId);

        } else {

            ArrayList<String> members = zimGroup.getMembers();
            String owner = zimGroup.getOwner();
            Util.logd(TAG, "pxl ZIMgroup ownerid:" + owner);
            Util.logd(TAG, "pxl ZIMgroup MemberSize:" + members.size());
            for (int i = 0; i < members.size(); i++) {

                Util.logd(TAG, "pxl ZIMgroup Menberid," + i + members.get(i));
            }
            String groupname = zimGroup.getName();
            Util.logd(TAG, "pxl ZIMgroup name:" + groupname);

            Map<String, Object> map = new HashMap<String, Object>();
            map.put("owner", owner);
            map.put("GroupName", groupname);

            JSONObject jsonObject = new JSONObject(map);

            grouptable = String.valueOf(jsonObject);


        }

        return grouptable;

    }

    /**
     * Fetches the member list into the shared field, sorts it with an AccountMatchComparator built
     * from the group owner, and returns its size; this order is what the index-based getters and
     * IM_leavegroup see.
     */
    public static int IM_getMemberListLenght(String groupId) {
        GroupMemberList = ZIMGroupService.getMemberList(groupId);

        ZIMGroup zimGroup = ZIMGroupService.getGroupInfo(groupId);
        String owner = zimGroup.getOwner();
        Collections.sort(GroupMemberList, new AccountMatchComparator(owner));
        return GroupMemberList.size();
    }

    /**
     * Builds one JSON object mapping each account to its name from the shared list; a repeated
     * account keeps the last name.
     */
    public static String IM_getMemberListName(String groupid) {
        HashMap<String, Object> result = new HashMap<>();
        for (int i = 0; i < GroupMemberList.size(); i++) {

            result.put(GroupMemberList.get(i).getAccount(), GroupMemberList.get(i).getName());
        }
        JSONObject jsonObject = new JSONObject(result);
        return jsonObject.toString();
    }

    /**
     * index must lie between 0 and the size from IM_getMemberListLenght minus 1.
     */
    public static String IM_getMemberListAvatar(int index) {

        return GroupMemberList.get(index).getAvatarUrl();
    }

    public static String IM_getMemberinfo(String groupID, int index) {
        Util.logd(TAG, "pxl groupchat getGroupMemberInfo_All java:" + index);
        Map<String, Object> table = new HashMap<String, Object>();
        table.put("Name", GroupMemberList.get(index).getName());
        table.put("AvatarUrl", GroupMemberList.get(index).getAvatarUrl());
        table.put("MarkName", GroupMemberList.get(index).getMarkName());
        table.put("UserId", GroupMemberList.get(index).getAccount());
        String groupmembergender;
        // Gender 2 maps to "female" and every other value to "male".
        if (GroupMemberList.get(index).getGender() == 2) {
            groupmembergender = "female";
        } else {
            groupmembergender = "male";
        }
        table.put("UserGender", groupmembergender);

        JSONObject jsonObject = new JSONObject(table);
        String temp = String.valueOf(jsonObject);
        Util.logd(TAG, "pxl groupchatc IM_getMemberinfo:" + temp);
        return temp;
    }

    /**
     * Stores the callback and reads the group id list; when the player has no saved preference and
     * isneedgetfromServer is still true, nothing is posted, so Lua is not notified from here.
     */
    public static void IM_getGroupList(int luaFunc) {
        IM_RegGetGroupListCallback = luaFunc;

        Grouplist = ZIMGroupService.getGroupIdList();


        String localgroup = MainActivity.readSharedPreference(MainActivity.mPlayerId);

        // The non-short-circuit & evaluates both sides, and isneedgetfromServer is unboxed, so it
        // must not be null.
        if (localgroup.equals("") & Zimgroup.isneedgetfromServer) {


        } else {
            Grouplist = ZIMGroupService.getGroupIdList();
            if (IM_RegGetGroupListCallback != -1) {
                Cocos2dxHelper.getCocos2dxHelperListener().runOnGLThread(new GroupListTotalNotifier());
            }

            Util.logd(TAG, "pxl pxl TCVGroupList getGroupIdfrom bendi:" + Grouplist.size());
        }

    }

    /**
     * Re-reads the id list before indexing, so index must be within the current list; clearing
     * isneedgetfromServer makes later IM_getGroupList calls take the notify branch.
     */
    public static String IM_getGroupListInfo(int index) {

        String groupId;
        Grouplist = ZIMGroupService.getGroupIdList();
        groupId = Grouplist.get(index);
        Zimgroup.isneedgetfromServer = false;

        return groupId;
    }

    public static void Modify_GroupInfo(String groupId, String name) {
        // The rename marker is broadcast to the group before the edit is issued.
        Zimgroup.IM_GroupSendBroadCastMessage(groupId, "ChangGroupName");


        ZIMGroupService.editGroupInfo(groupId, name, "", "", "");
    }

    public static void IM_setSelfGroupNickname(String groupId, String name) {

        Zimgroup.IM_GroupSendBroadCastMessage(groupId, "ChangGroupRemark");

        ZIMGroupService.setSelfGroupNickname(groupId, name);
    }

    public static String IM_getUserGroupNickname(String groupId, String account) {
        String name = ZIMGroupService.getUserGroupNickname(groupId, account);
        String name2;
        // The SDK's single-space nickname is returned as "", so " " becomes "" and "Bob" stays
        // "Bob".
        if (name.equals(" ")) {
            name2 = "";
        } else {
            name2 = name;
        }

        return name2;
    }

    /**
     * Stores the three callback ids; an empty text is not sent and SendSuccessNotifier is posted
     * right away, otherwise GroupTextMessageSender sends the text with a {"playername":...} JSON
     * as its extra value.
     */
    public static void IM_sendGrouptextMessage(String groupId, String myPlayerName, String text,
                                               int successCallbackFunction, int sendCallbackFunction, int failedCallbackFunction) {
        mSendSuccess = successCallbackFunction;
        mSendcallback = sendCallbackFunction;
        mSendFailed = failedCallbackFunction;

        Map<String, Object> playernamemap = new HashMap<String, Object>();
        playernamemap.put("playername", myPlayerName);

        JSONObject jsonplayername = new JSONObject(playernamemap);
        String value = String.valueOf(jsonplayername);

        if (text.equals("")) {
            Cocos2dxHelper.getCocos2dxHelperListener().runOnGLThread(new SendSuccessNotifier(text));

        } else {
            Cocos2dxHelper.getCocos2dxHelperListener().runOnGLThread(new GroupTextMessageSender(groupId, text, value, successCallbackFunction, sendCallbackFunction, failedCallbackFunction));
        }

    }

    /**
     * Builds a JSON payload with type, own player id, content, an HH:mm time such as "14:05" in
     * the default time zone, the epoch millis and the data string, and posts
     * GroupOfflineMessageSender only while MainActivity.isimlogin is true; otherwise nothing is
     * sent and none of the callbacks is called here.
     */
    public static void IM_sendCustomMsgbygroup(String groupId, String userName, String textMessage, String type, String data, int successCallbackFunction, int sendCallbackFunction, int failedCallbackFunction) {
        Util.logd(TAG, "pxl Groupchat IM_sendexpression:" + groupId);

        mSendCustomMsgSuccessback = successCallbackFunction;
        mSendCustomMsgSendback = sendCallbackFunction;

        mSendCustomMsgFailedback = failedCallbackFunction;

        long chattime = System.currentTimeMillis();
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");


        String time = formatter.format(chattime);

        Map<String, Object> tableinfo = new HashMap<String, Object>();
        tableinfo.put("type", type);
        tableinfo.put("playerid", MainActivity.mPlayerId);
        tableinfo.put("content", textMessage);
        tableinfo.put("time", time);
        tableinfo.put("longtime", chattime);
        tableinfo.put("paramtable", data);

        JSONObject jsonObject = new JSONObject(tableinfo);
        String tablevalue = String.valueOf(jsonObject);

        Map<String, Object> playernamemap = new HashMap<String, Object>();
        playernamemap.put("playername", userName);
        JSONObject jsonplayername = new JSONObject(playernamemap);
        String value = String.valueOf(jsonplayername);


        if (MainActivity.isimlogin) {
            Cocos2dxHelper.getCocos2dxHelperListener().runOnGLThread(new GroupOfflineMessageSender(groupId, tablevalue, value, successCallbackFunction, sendCallbackFunction, failedCallbackFunction));
        }

    }

    //发送邀请斗地主消息
    public static void sendFriend_InvitePoker(String groupRoom, String myPlayerName, String name, String type, int successCallbackFunction, int sendCallbackFunction, int failedCallbackFunction) {
        // Builds the same kind of payload as IM_sendCustomMsgbygroup without the paramtable entry,
        // sends it without checking the IM login flag, and passes the callback ids to
        // GroupOfflineMessageSenderAlt without storing them in the static fields.
        Util.logv(TAG, "sendFriend_InvitePoker");

        long chattime = System.currentTimeMillis();
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        String time = formatter.format(chattime);

        Map<String, Object> playernamemap = new HashMap<String, Object>();
        playernamemap.put("playername", myPlayerName);

        JSONObject jsonplayername = new JSONObject(playernamemap);
        String value = String.valueOf(jsonplayername);


        Map<String, Object> tableinfo = new HashMap<String, Object>();
        tableinfo.put("type", type);
        tableinfo.put("content", name);
        tableinfo.put("playerid", MainActivity.mPlayerId);
        tableinfo.put("time", time);
        tableinfo.put("longtime", chattime);


        JSONObject jsonObject = new JSONObject(tableinfo);
        String tablevalue = String.valueOf(jsonObject);

        Cocos2dxHelper.getCocos2dxHelperListener().runOnGLThread(new GroupOfflineMessageSenderAlt(groupRoom, tablevalue, value, successCallbackFunction, sendCallbackFunction, failedCallbackFunction));
    }


    public static void IM_sendGrouppicMessage(String path, String groupId, String myPlayerName, String value) {
        String url = "http://" + path;
        String fileName = path.replace("/", "");

        String sdCardPath = MainActivity.getSDCardDirectory() + MainActivity.mContext.getString(R.string.app_name) + "/" + fileName;
        Map<String, Object> playernamemap = new HashMap<String, Object>();
        playernamemap.put("playername", myPlayerName);

        JSONObject jsonplayername = new JSONObject(playernamemap);
        String usernamevalueback = String.valueOf(jsonplayername);

        Cocos2dxHelper.getCocos2dxHelperListener().runOnGLThread(new GroupImageMessageSender(groupId, url, usernamevalueback, value));
    }

    public static void IM_getUserProfileById(String userId, int luaCallbackFunction) {
        ZIMUser user = null;


        // The first request for a user only marks it in map_userisgetinfo and asks the server
        // through UserInfoCallback; later requests read the local profile and post its JSON to Lua
        // when a callback is given, and post nothing if the local profile is null.
        if (MainActivity.map_userisgetinfo.containsKey(userId)) {
            user = ZIMFriendService.getUserInfo(userId);
            if (user != null) {
                Avatar = user.getAvatarUrl();
                UserName = user.getName();
                if (user.getGender() == 2) {
                    Gender = "female";
                } else {
                    Gender = "male";
                }
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("playerid", userId);
                map.put("name", UserName);
                map.put("avatarurl", Avatar);
                map.put("gender", Gender);

                JSONObject jsonObject = new JSONObject(map);

                String tempString = String.valueOf(jsonObject);
                if (luaCallbackFunction != -1) {
                    Cocos2dxHelper.getCocos2dxHelperListener().runOnGLThread(new LuaIntStringCallback(luaCallbackFunction, tempString));

                }
            }
        } else {
            MainActivity.map_userisgetinfo.put(userId, "1");
            ZIMFriendService.getUserInfoFromServer(userId, new UserInfoCallback(userId, luaCallbackFunction));
        }


    }


    /**
     * Sends a group message that is not stored, whose body is {"type":name}; the leave, rename and
     * nickname methods use it with "ChangGroupName" or "ChangGroupRemark".
     */
    public static void IM_GroupSendBroadCastMessage(String groupId, String name) {
        Util.logd(TAG, "pxl chatgroup type DESTROY sendmessage:" + groupId);

        Map<String, Object> table = new HashMap<String, Object>();
        table.put("type", name);

        JSONObject jsonCreateTable = new JSONObject(table);
        String CreateTableValue = String.valueOf(jsonCreateTable);

        ZIMMessageService.sendMessage(groupId, CreateTableValue, "", ZIMEnum.ChatType.CHAT_GROUP, ZIMEnum.MessageType.NO_STORAGE, new DestroyChatLogCallback());


    }

    public static void IM_deleteMessage(String messageid, String chatid) {
        Util.logd(TAG, "pxl IM_deleteMessage messageID:" + messageid);
        ZIMMessageService.deleteMessage(messageid);

        // A chat id containing "group" is treated as a group chat and any other as a friend chat;
        // the conversation is hidden and shown again after the delete.
        if (chatid.contains("group")) {
            ZIMMessageService.hideConversation(ZIMGroupService.getCidFromGroupId(chatid));
            ZIMMessageService.showConversation(chatid, ZIMEnum.ChatType.CHAT_GROUP);
        } else {
            ZIMMessageService.hideConversation(ZIMFriendService.getCidFromAccount(chatid));
            ZIMMessageService.showConversation(chatid, ZIMEnum.ChatType.CHAT_FRIEND);
        }
    }


    public static void IM_regGroupTxtMsgCallback(int luaFunc) {
        mLuaGroupTxtMsgNotifyReq = luaFunc;
    }

    public static void IM_regGroupVoiceMsgCallback(int luaFunc) {
        mLuaGroupVoiceMsgNotifyReq = luaFunc;
    }

    public static void IM_regGroupExpMsgCallback(int luaFunc) {
        mLuaGroupExpMsgNotifyReq = luaFunc;
    }

    public static void IM_regGroupPicMsgCallback(int luaFunc) {
        mLuaGroupPicMsgNotifyReq = luaFunc;
    }

    /**
     * Both tips fields receive the same id.
     */
    public static void IM_regGroupTipsMsgCallback(int luaFunc) {
        mLuaGroupTipsMsgNotifyReq = luaFunc;
        mLuaGroupTipsCallBack = luaFunc;
    }

    public static void IM_regGroupInviteMsgCallback(int luaFunc) {
        mLuaGroupInviteMsgNotifyReq = luaFunc;
    }

    public static void IM_regGroupHongbaoCallback(int luaFunc) {
        mLuaGroupHongbaoNotifyReq = luaFunc;
    }

    public static void IM_regGroupHasBeenDeletedMsgCallback(int luaFunc) {
        mLuaGroupHasBeenDeletedMsgNotifyReq = luaFunc;
    }

    public static void IM_GroupMemberChange(int luaFunc) {
        mLuaGroupMemberChangeMsgNotifyReq = luaFunc;
    }

    public static void IM_OutPrintThread(String name) {

    }

    /**
     * Updates the invite limit and rebuilds the toast text with it, so a limit of 30 puts 30 into
     * the message.
     */
    public static void IM_GroupInviteMaxMember(int maxMember) {
        GroupInviteMaxMember = maxMember;
        tipsMessage = "当前群组人数上限为" + maxMember + ",您已超出上限，请重新选择。";
    }


}
