/*
 * Listener with two no-argument hooks that signal whether a load failed or succeeded.
 */
package com.renrafen.exercises.mediation;

public interface ExecutorLifecycleListener {
    void onLoadFailed();

    void onLoaded();
}
