package com.yy.transvod.yyplayer;

/**
 * Stand-in for the maker's video player SDK (not served): one player message. Types: 2 stopped,
 * 3 time (param1 position ms, param2 duration ms), 4 paused, 5 buffering, 7 error (param1 code),
 * 15 first frame shown, 24 video size (param1 width, param2 height), 25 play end.
 */
public class MsgParamsEventArgs {
    public int type;
    public long param1;
    public long param2;

    public MsgParamsEventArgs(int type, long param1, long param2) {
        this.type = type;
        this.param1 = param1;
        this.param2 = param2;
    }
}
