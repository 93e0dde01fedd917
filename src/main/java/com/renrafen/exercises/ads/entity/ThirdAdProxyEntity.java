/*
 * NoxAd subtype that adds no fields or behavior of its own.
 */
package com.renrafen.exercises.ads.entity;

public class ThirdAdProxyEntity extends NoxAd{
}
