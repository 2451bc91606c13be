/*
 * Orders conversations by their last message time.
 */
package com.weldator.game.ddz;

import com.bravadex.zimsdk.model.ZIMConversation;

import java.util.Comparator;

class ConversationTimeComparator implements Comparator<ZIMConversation> {
   final MainActivity activity;

   ConversationTimeComparator(MainActivity activity) {
      this.activity = activity;
   }

   // newest conversation first
   public int compare(ZIMConversation first, ZIMConversation second) {
      // The arguments are swapped to sort newest first: times 5 and 9 give Long.compare(9, 5) = 1,
      // so 5 sorts later, and there is no subtraction to overflow.
      return Long.compare(second.getLastMessageTime(), first.getLastMessageTime());
   }
}
