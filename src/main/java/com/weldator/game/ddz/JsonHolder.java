/*
 * Wraps one JSONObject, which is created empty when the holder is built.
 */
package com.weldator.game.ddz;

import org.json.JSONObject;

public final class JsonHolder
{
    JSONObject data;
    
    public JsonHolder() {
        data = new JSONObject();
    }
}
