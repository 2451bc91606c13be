/*
 * Wraps ZIMGroupService.getGroupIdListFromServer in a Runnable so that ZimLoginCallback can run it
 * on a thread of its own; the callback passes itself in as outer.
 */
package com.weldator.game.ddz;

import com.bravadex.zimsdk.service.ZIMGroupService;

/**
 * Fetches the group id list from the server. It runs on the new thread started by the login
 * success path.
 */
class ZimLoginGroupFetchTask
  implements Runnable
{
  final ZimLoginCallback outer;
  
  ZimLoginGroupFetchTask(ZimLoginCallback outer)
  {
    this.outer = outer;
  }
  
  @Override
  public void run()
  {
    ZIMGroupService.getGroupIdListFromServer();
  }
}
