package com.weldator.game.ddz;

import com.bravadex.zimsdk.service.ZIMGroupService;

/**
 * Fetches the group id list from the server. It runs on the new thread started by the login
 * success path.
 */
class MainActivity$119$1
  implements Runnable
{
  final MainActivity$119 outer;
  
  MainActivity$119$1(MainActivity$119 outer)
  {
    this.outer = outer;
  }
  
  @Override
  public void run()
  {
    ZIMGroupService.getGroupIdListFromServer();
  }
}
