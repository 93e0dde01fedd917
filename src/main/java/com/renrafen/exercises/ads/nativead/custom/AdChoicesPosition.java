/*
 * Marks int values as ad choices positions; kept only in source, so it has no runtime effect.
 */
package com.renrafen.exercises.ads.nativead.custom;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AdChoicesPosition {}
