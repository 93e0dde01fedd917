/*
 * Empty user entity that only fixes its own serialVersionUID.
 */
package com.renrafen.exercises.entity;

/**
 * 用户信息（请求body中的user）
 */
public class KSUserEntity extends KSBaseEntity {

    private static final long serialVersionUID = -1452236402530436212L;
}
