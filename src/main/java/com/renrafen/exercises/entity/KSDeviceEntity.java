/*
 * Empty device entity that only fixes its own serialVersionUID.
 */
package com.renrafen.exercises.entity;

/**
 * 设备信息（请求body中的deviceEntity）
 */
public class KSDeviceEntity extends KSBaseEntity {

    private static final long serialVersionUID = 8020355283407474016L;
}
