/*
 * Posts login data to a URL on the running thread and hands the outcome to the GL thread as one of
 * four result tasks, each given this task so it can read the stored callback ids. A null response
 * goes to LoginHttpFailTask, an empty parsed map to LoginParseFailTask, a map with an "errorcode"
 * key to LoginServerErrorTask, and anything else to LoginSuccessTask along with the raw response
 * text.
 */
package com.weldator.game.ddz;

import com.weldator.game.config.GameConfig;
import com.weldator.game.common.util.Util;

import java.util.HashMap;

final class LoginTask implements Runnable {

    final String postUrl;
    final String postData;
    final int callbackId;
    final int failCallbackId;

    LoginTask(String postUrl, String postData, int callbackId, int failCallbackId) {
        this.postUrl = postUrl;
        this.postData = postData;
        this.callbackId = callbackId;
        this.failCallbackId = failCallbackId;
    }

    @Override
    public final void run() {
        byte[] responseData;
        String postUrl = this.postUrl;
        Util.logd(GetNewFuncDownloadManager.TAG, "Login postData url:" + this.postUrl
                 + " isNewLogin:" + GetNewFuncDownloadManager.isNewLogin);
        if (GetNewFuncDownloadManager.isNewLogin) {
            String currentUrl = MainActivity.getLoginUrl();
            // The account host prefix is replaced when the main host equals the slbsp host, and
            // the main host prefix otherwise.
            if (GameConfig.mainHost.equals(GameConfig.slbspHost)) {
                postUrl = currentUrl.replace("http://" + GameConfig.accountHost + ":" + GameConfig.payPort, postUrl);
            } else {
                postUrl = currentUrl.replace("http://" + GameConfig.mainHost + ":" + GameConfig.payPort, postUrl);
            }
        }
        responseData = Util.postDataAndReciveFromHttpData(postUrl, postData, false);

        if (responseData == null) {
            // http访问失败
            ((MainActivity) MainActivity.actInstance).runOnGLThread(new LoginHttpFailTask(this));
        } else {
            // Decoded with the platform default charset.
            String responseText = new String(responseData);
            Util.logd(GetNewFuncDownloadManager.TAG, "Login response data:" + responseText);
            HashMap<String, Object> result = new JsonMapParser().parse(responseText);
            // A response that parses to an empty map, even a valid empty JSON object, is treated
            // as a parse failure.
            if (result.size() == 0) {
                // json解析失败
                ((MainActivity) MainActivity.actInstance).runOnGLThread(new LoginParseFailTask(this));
            } else {
               // Only the presence of the key is checked, not its value.
               if (result.get("errorcode") != null) {
                    // 服务器返回错误
                    ((MainActivity) MainActivity.actInstance).runOnGLThread(new LoginServerErrorTask(this));
                } else {
                    //解析其它数据
                    ((MainActivity) MainActivity.actInstance).runOnGLThread(new LoginSuccessTask(this, responseText));
                }
            }
        }

    }
}
