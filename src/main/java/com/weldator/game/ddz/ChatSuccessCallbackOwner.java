package com.weldator.game.ddz;

/**
 * The owner StringCallbackAndReset and EmptyCallbackAndReset keep; they never read it.
 */
final class ChatSuccessCallbackOwner
{
}
