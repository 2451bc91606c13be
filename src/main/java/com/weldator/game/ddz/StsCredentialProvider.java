/*
 * Supplies OSS federation tokens from the game server's STS endpoint. Each getFederationToken call
 * fetches a new response, reads the Credentials field, parses it as a second JSON object, and
 * builds the token from its four fields.
 */
package com.weldator.game.ddz;

import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.weldator.game.common.util.Util;
import com.weldator.game.config.GameConfig;

import org.json.JSONException;
import org.json.JSONObject;

class StsCredentialProvider extends OSSFederationCredentialProvider {

    /**
     * Kept but not read.
     */
    final MainActivity activity;

    StsCredentialProvider(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public OSSFederationToken getFederationToken() {
        OSSFederationToken ossFederationToken;
        Util.logd("zim initAlios:", "getFederationToken");
        final String url = "http://" + GameConfig.mainHost + ":" + GameConfig.payPort + "/aliyun/msg-sts-readonly-token/";
        final byte[] dataFromServer = Util.getDataFromServer(url, false);
        // new String(byte[]) decodes with the platform default charset.
        final String response = new String(dataFromServer);
        // The response carries temporary credentials, so only its size is logged
        Util.logd("Zim alios upload", "response length: " + response.length());
        try {
            // Credentials is read with getString and then parsed again, so it must hold JSON
            // object text.
            final String credentials = new JSONObject(response).getString("Credentials");
            final JSONObject jsonObject = new JSONObject(credentials);
            final String accessKeyId = jsonObject.getString("AccessKeyId");
            final String accessKeySecret = jsonObject.getString("AccessKeySecret");
            ossFederationToken = new OSSFederationToken(accessKeyId, accessKeySecret, jsonObject.getString("SecurityToken"), jsonObject.getString("Expiration"));
        } catch (JSONException ex) {
            Util.loge("GetSTSTokenFail", ex.toString());
            ex.printStackTrace();
            ossFederationToken = null;
        }
        return ossFederationToken;
    }
}
