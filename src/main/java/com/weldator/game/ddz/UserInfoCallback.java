/*
 * Receives a ZIMUser and copies its avatar URL, its name and a gender string into static Zimgroup
 * fields. It builds a JSON object with the keys playerid, name, avatarurl and gender. When
 * callbackRef is not -1, the JSON goes to Lua on the GL thread through LuaStringCallback. Progress
 * and errors are ignored.
 */
package com.weldator.game.ddz;

import com.bravadex.zimsdk.ZIMValueCallBack;
import com.bravadex.zimsdk.model.ZIMUser;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;

final class UserInfoCallback extends ZIMValueCallBack<ZIMUser>
{
    final String playerId;
    final int    callbackRef;
    
    UserInfoCallback (String playerIdValue, int callbackRefValue) {
        playerId = playerIdValue;
        callbackRef = callbackRefValue;
    }
    
    @Override
    public final void onSuccess (ZIMUser user)
    {
        Zimgroup.Avatar = user.getAvatarUrl ();
        // A gender code of 2 maps to "female"; any other value, including 0, maps to "male".
        if (user.getGender() == 2)
        {
            Zimgroup.Gender="female";
        }  else {
            Zimgroup.Gender="male";
        }
        Zimgroup.UserName = user.getName ();
        Map<String, String> info = new HashMap<String, String>();
        info.put ("playerid", playerId);
        info.put ("name", Zimgroup.UserName);
        info.put ("avatarurl", Zimgroup.Avatar);
        info.put ("gender", Zimgroup.Gender);
        // The keys come from a HashMap, so their order in the JSON text is not fixed.
        String infojson = String.valueOf(new JSONObject(info));
        if (callbackRef != -1 )
        {
            Cocos2dxHelper.getCocos2dxHelperListener ().runOnGLThread (new LuaStringCallback (this, infojson));
        }
    }

    @Override
    public final void onProgress (int progress) {}
    
    @Override
    public final void onError (int errorCode) {}
}
