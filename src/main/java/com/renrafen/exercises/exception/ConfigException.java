/*
 * Checked exception that carries only a message string.
 */
package com.renrafen.exercises.exception;

public class ConfigException extends Exception {

  public ConfigException(String msg) {
    super(msg);
  }
}
