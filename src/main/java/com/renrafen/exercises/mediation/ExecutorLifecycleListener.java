package com.renrafen.exercises.mediation;

public interface ExecutorLifecycleListener {
    void onStart();

    void onStop();
}
