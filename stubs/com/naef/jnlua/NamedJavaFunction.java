// Stand-in for JNLua's com.naef.jnlua.NamedJavaFunction: a Java function Lua calls by name.
package com.naef.jnlua;

public interface NamedJavaFunction extends JavaFunction {
    String getName();
}
