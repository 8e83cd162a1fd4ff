// Stand-in for Corona's com.ansca.corona.CoronaRuntimeTask: work that a CoronaRuntimeTaskDispatcher runs on the Lua thread.
package com.ansca.corona;

public interface CoronaRuntimeTask {
    void executeUsing(CoronaRuntime runtime);
}
