package com.torvoto.util;

/**
 * A piece of work to run on the Lua thread (see LuaHelper.runOnCorona).
 */
public interface ICallBackFunc {
    void invoke();
}
