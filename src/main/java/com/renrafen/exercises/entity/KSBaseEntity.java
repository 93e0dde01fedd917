/*
 * Base for serializable entities; sign is transient, so Java serialization and Gson's default
 * settings both leave it out.
 */
package com.renrafen.exercises.entity;

import java.io.Serializable;

/**
 * 所有实体的基类
 */
public class KSBaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 签名 */
    private transient String sign;

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
