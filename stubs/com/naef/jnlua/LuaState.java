// Stand-in for JNLua's com.naef.jnlua.LuaState: a JNLua-style value stack whose Lua work is done by LuaJ.
package com.naef.jnlua;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LoadState;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.compiler.LuaC;
import org.luaj.vm2.lib.Bit32Lib;
import org.luaj.vm2.lib.CoroutineLib;
import org.luaj.vm2.lib.DebugLib;
import org.luaj.vm2.lib.PackageLib;
import org.luaj.vm2.lib.StringLib;
import org.luaj.vm2.lib.TableLib;
import org.luaj.vm2.lib.VarArgFunction;
import org.luaj.vm2.lib.jse.JseBaseLib;
import org.luaj.vm2.lib.jse.JseIoLib;
import org.luaj.vm2.lib.jse.JseMathLib;
import org.luaj.vm2.lib.jse.JseOsLib;

import java.io.InputStream;
import java.util.ArrayList;

public class LuaState {
    public static final int REGISTRYINDEX = -10000;

    private final Globals globals = coronaGlobals();
    /**
     * This is a plain table of this class, apart from the LuaJ globals, so unlike Lua's registry
     * it starts with no entries such as the loaded modules.
     */
    private final LuaTable registry = new LuaTable();
    private final ArrayList<LuaValue> stack = new ArrayList<LuaValue>();
    private int base = 0; // start of the current Java function's frame

    // Lua's standard libraries, as Corona's Lua has them: no luajava, and require loads no Java class
    private static Globals coronaGlobals() {
        Globals g = new Globals();
        for (LuaValue lib : new LuaValue[]{new JseBaseLib(), new PackageLib(), new Bit32Lib(), new TableLib(),
                new StringLib(), new CoroutineLib(), new JseMathLib(), new JseIoLib(), new JseOsLib(), new DebugLib()}) {
            g.load(lib);
        }
        g.get("package").get("searchers").set(3, LuaValue.NIL);
        LoadState.install(g);
        LuaC.install(g);
        return g;
    }

    // index -> value; null for an index past the top
    private LuaValue at(int index) {
        // Only the registry pseudo-index is handled; any other, such as Lua 5.1's globals index
        // -10002, is read as an ordinary negative index and gives none.
        if (index == REGISTRYINDEX) return registry;
        int i = index > 0 ? base + index - 1 : stack.size() + index;
        return i >= base && i < stack.size() ? stack.get(i) : null;
    }

    private LuaValue get(int index) {
        LuaValue v = at(index);
        return v == null ? LuaValue.NIL : v;
    }

    private void push(LuaValue v) {
        stack.add(v);
    }

    private LuaValue popValue() {
        return stack.remove(stack.size() - 1);
    }

    // --- stack ---
    public int getTop() {
        return stack.size() - base;
    }

    public void pop(int count) {
        for (int i = 0; i < count; i++) popValue();
    }

    public void setTop(int index) {
        while (getTop() > index) popValue();
        while (getTop() < index) pushNil();
    }

    public void pushValue(int index) {
        push(get(index));
    }

    public void pushNil() {
        push(LuaValue.NIL);
    }

    public void pushBoolean(boolean b) {
        push(LuaValue.valueOf(b));
    }

    public void pushInteger(int n) {
        push(LuaValue.valueOf(n));
    }

    public void pushNumber(double n) {
        push(LuaValue.valueOf(n));
    }

    public void pushString(String s) {
        push(s == null ? LuaValue.NIL : LuaValue.valueOf(s));
    }

    public void newTable() {
        push(new LuaTable());
    }

    // compiles a chunk and pushes it as a function
    public void load(InputStream in, String chunkname) {
        // A syntax error comes out as LuaJ's LuaError, not as JNLua's LuaSyntaxException.
        push(globals.load(in, chunkname, "bt", globals));
    }

    // --- tables and globals ---
    public void getGlobal(String name) {
        push(globals.get(name));
    }

    public void getField(int index, String key) {
        push(get(index).get(key));
    }

    public void setField(int index, String key) {
        LuaValue t = get(index);
        t.set(key, popValue());
    }

    public void rawGet(int index, int key) {
        push(get(index).rawget(key));
    }

    // pops the top value into the table at index; returns its new key (-1 for nil)
    public int ref(int index) {
        LuaValue v = popValue();
        if (v.isnil()) return -1;
        LuaValue t = get(index);
        // Keys are the table length plus one, or the next nil slot after it, not taken from
        // luaL_ref's free list, so a key freed by unref may or may not be reused.
        int key = t.length() + 1;
        while (!t.rawget(key).isnil()) key++;
        t.rawset(key, v);
        return key;
    }

    public void unref(int index, int ref) {
        if (ref > 0) get(index).rawset(ref, LuaValue.NIL);
    }

    // puts a table of the functions into the globals (and package.loaded) and leaves it on the stack
    public void register(String moduleName, NamedJavaFunction[] functions) {
        LuaValue module = globals.get(moduleName);
        if (!module.istable()) module = new LuaTable();
        for (NamedJavaFunction f : functions) module.set(f.getName(), wrap(f));
        globals.set(moduleName, module);
        globals.get("package").get("loaded").set(moduleName, module);
        push(module);
    }

    // a LuaJ function that runs the Java function on a new frame of this stack
    private LuaValue wrap(final JavaFunction f) {
        return new VarArgFunction() {
            @Override
            public Varargs invoke(Varargs args) {
                int saved = base;
                base = stack.size();
                try {
                    for (int i = 1; i <= args.narg(); i++) push(args.arg(i));
                    int n = Math.min(f.invoke(LuaState.this), getTop());
                    LuaValue[] results = new LuaValue[Math.max(n, 0)];
                    for (int i = 0; i < results.length; i++) results[i] = stack.get(stack.size() - results.length + i);
                    return LuaValue.varargsOf(results);
                } catch (LuaError e) {
                    throw e;
                } catch (RuntimeException e) {
                    throw new LuaError(e);
                } finally {
                    while (stack.size() > base) popValue();
                    base = saved;
                }
            }
        };
    }

    // calls the function below the nargs arguments; pushes nresults results (all if negative)
    public void call(int nargs, int nresults) {
        LuaValue[] args = new LuaValue[nargs];
        for (int i = nargs - 1; i >= 0; i--) args[i] = popValue();
        LuaValue fn = popValue();
        // Errors raised by the function leave as LuaJ's LuaError, where JNLua's call throws
        // LuaRuntimeException.
        Varargs r = fn.invoke(LuaValue.varargsOf(args));
        int n = nresults < 0 ? r.narg() : nresults;
        for (int i = 1; i <= n; i++) push(r.arg(i));
    }

    // --- type tests and conversions ---
    public LuaType type(int index) {
        LuaValue v = at(index);
        return v == null ? null : LuaType.values()[v.type()];
    }

    public boolean isNil(int index) {
        LuaValue v = at(index);
        return v != null && v.isnil();
    }

    public boolean isNoneOrNil(int index) {
        return get(index).isnil();
    }

    public boolean isTable(int index) {
        return get(index).istable();
    }

    public boolean isFunction(int index) {
        return get(index).isfunction();
    }

    public boolean isString(int index) {
        return get(index).isstring();
    }

    public boolean isNumber(int index) {
        return !get(index).tonumber().isnil();
    }

    public boolean toBoolean(int index) {
        return get(index).toboolean();
    }

    public int toInteger(int index) {
        LuaValue n = get(index).tonumber();
        return n.isnil() ? 0 : n.toint();
    }

    public double toNumber(int index) {
        LuaValue n = get(index).tonumber();
        return n.isnil() ? 0 : n.todouble();
    }

    public String toString(int index) {
        LuaValue v = get(index);
        return v.isstring() ? v.tojstring() : null;
    }

    // --- argument checks (raise a Lua error) ---
    public void checkType(int index, LuaType type) {
        if (type(index) != type) throw argError(index, type.displayText());
    }

    public String checkString(int index) {
        if (!isString(index)) throw argError(index, "string");
        return toString(index);
    }

    public int checkInteger(int index) {
        if (!isNumber(index)) throw argError(index, "number");
        return toInteger(index);
    }

    public double checkNumber(int index) {
        if (!isNumber(index)) throw argError(index, "number");
        return toNumber(index);
    }

    public String optString(int index, String defaultValue) {
        return isNoneOrNil(index) ? defaultValue : checkString(index);
    }

    public int optInteger(int index, int defaultValue) {
        return isNoneOrNil(index) ? defaultValue : checkInteger(index);
    }

    /**
     * Argument errors are LuaJ's LuaError here, where JNLua raises LuaRuntimeException; the
     * message follows Lua's bad-argument wording.
     */
    private LuaError argError(int index, String expected) {
        LuaType t = type(index);
        return new LuaError("bad argument #" + index + " (" + expected + " expected, got " + (t == null ? "no value" : t.displayText()) + ")");
    }
}
