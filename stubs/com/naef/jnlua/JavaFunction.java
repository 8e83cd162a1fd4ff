// Stand-in for JNLua's com.naef.jnlua.JavaFunction: gets its arguments at stack 1..n, returns how many results it pushed.
package com.naef.jnlua;

public interface JavaFunction {
    int invoke(LuaState luaState);
}
