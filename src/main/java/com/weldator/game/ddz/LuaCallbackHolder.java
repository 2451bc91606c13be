/*
 * The done methods reset unconditionally, so an id stored after a call but before its reset is
 * wiped as well.
 */
package com.weldator.game.ddz;

/**
 * The success and fail Lua ids the callback-and-reset tasks call once; -1 when none is set.
 */
final class LuaCallbackHolder
{
    static int successCallback = -1;
    static int failCallback = -1;

    static void onSuccessCallbackDone ()
    {
        successCallback = -1;
    }

    static void onFailCallbackDone ()
    {
        failCallback = -1;
    }
}
