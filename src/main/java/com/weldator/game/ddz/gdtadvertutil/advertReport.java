/*
 * Sends an ad event to the report server as a GET query on a new background thread. It does
 * nothing when MainActivity.mContext is null.
 */
package com.weldator.game.ddz.gdtadvertutil;

import com.weldator.game.config.GameConfig;
import com.weldator.game.common.util.Util;
import com.weldator.game.ddz.MainActivity;

public class advertReport {

    public static void reportedNews(final String eventId,final String ads_data){

        // When mContext is null the event is dropped without a log.
        if (MainActivity.mContext != null) {

            new Thread(new Runnable() {

                public void run() {
                    String url_advert_info = "http://" + GameConfig.mainHost + ":" + GameConfig.payPort + "/report/report_ads_info/";
                    // When the main host equals slbspHost, GameConfig.eventUrl replaces the
                    // host:payPort URL.
                    if (GameConfig.mainHost.equals(GameConfig.slbspHost)) {
                        url_advert_info = GameConfig.eventUrl + "/report/report_ads_info/";
                    }

                    String player_id = MainActivity.readSharedPreference("playerId");
                    StringBuilder content = new StringBuilder();
                    // The values are appended without URL encoding, so they must already be
                    // query-safe.
                    content.append("?event_type=").append(eventId);
                    content.append("&request_type=").append(ads_data);
                    content.append("&player_id=").append(player_id);

                    Util.logd("adresport", "syj resport advert url: " + url_advert_info + content);
                    Util.getDataFromServer(url_advert_info + content, false);

                }
            }).start();
        }

    }
}
