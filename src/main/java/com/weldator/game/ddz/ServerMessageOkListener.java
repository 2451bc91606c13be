/*
 * OK handler for the server-message dialog: it records show_server_message, then calls the
 * activity's loginErrorOrCancelAuth.
 */
package com.weldator.game.ddz;

import android.content.DialogInterface;

class ServerMessageOkListener implements DialogInterface.OnClickListener {
   final MainActivity activity;

   ServerMessageOkListener(MainActivity activity) {
      this.activity = activity;
   }

   public void onClick(DialogInterface dialog, int which) {
      AnalyticsHelper.trackEvent(this.activity, "show_server_message");
      this.activity.loginErrorOrCancelAuth();
   }
}
