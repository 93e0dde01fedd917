/*
 * Shared constant Boolean objects for true and false.
 */
package com.renrafen.exercises;

/**
 * 提供静态的Boolean。
 */
public final class BooleanValues {
	public static final Boolean trueValue = Boolean.TRUE;
	public static final Boolean falseValue = Boolean.FALSE;
}
