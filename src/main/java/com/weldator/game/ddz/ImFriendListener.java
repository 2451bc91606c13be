/*
 * Logs each IM friend event under the tag zim together with the friend id. An incoming invitation
 * is the only event that acts: onContactInvited agrees to it at once through ZIMFriendService, so
 * every contact request is accepted without involving the player. The invitation's reason is never
 * logged.
 */
package com.weldator.game.ddz;

import com.weldator.game.common.util.Util;
import com.bravadex.zimsdk.constant.ZIMEnum;
import com.bravadex.zimsdk.listener.ZIMFriendListener;
import com.bravadex.zimsdk.service.ZIMFriendService;

class ImFriendListener extends ZIMFriendListener {
   final MainActivity activity;

   ImFriendListener(MainActivity activity) {
      this.activity = activity;
   }

   public void onContactAgreed(String friendId) {
      Util.logd("zim", "onContactAgreed:" + friendId);
   }

   public void onContactAdded(String friendId) {
      Util.logd("zim", "onContactAdded:" + friendId);
   }

   public void onContactDeleted(String friendId) {
      Util.logd("zim", "onContactDeleted:" + friendId);
   }

   public void onContactInvited(String friendId, String reason) {
      Util.logd("zim", "onContactInvited:" + friendId);
      ZIMFriendService.agreeAddFriend(friendId, ZIMEnum.AgreeFriendOp.AGREE_FRIEND_BOTH);
   }

   public void onContactRefused(String friendId) {
      Util.logd("zim", "onContactRefused:" + friendId);
   }
}
