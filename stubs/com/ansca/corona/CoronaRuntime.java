// Stand-in for Corona's com.ansca.corona.CoronaRuntime: holds the Lua state the game runs in.
package com.ansca.corona;

import com.naef.jnlua.LuaState;

public class CoronaRuntime {
    private final LuaState luaState = new LuaState();

    CoronaRuntime() {
    }

    public LuaState getLuaState() {
        return luaState;
    }
}
