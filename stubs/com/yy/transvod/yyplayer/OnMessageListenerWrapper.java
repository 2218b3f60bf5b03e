package com.yy.transvod.yyplayer;

/**
 * Stand-in for the maker's video player SDK (not served): receives the player's messages.
 */
public interface OnMessageListenerWrapper {
    void handleMsg(MsgParamsEventArgs eventArgs);
}
