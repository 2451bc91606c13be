package com.weldator.game.ddz;

/**
 * The owner CallbackAndResetTask keeps; it never reads it.
 */
final class ChatCallbackOwner
{
}
