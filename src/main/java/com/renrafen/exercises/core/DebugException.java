/*
 * Unchecked exception carrying only a message, thrown by DebugUtils.postDebugCrash in test mode.
 */
package com.renrafen.exercises.core;

/**
 * Description： custom exception
 */

public class DebugException extends RuntimeException {
    public DebugException(String msg) {
        super(msg);
    }
}
