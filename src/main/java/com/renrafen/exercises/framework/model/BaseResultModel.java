/*
 * Holds the common fields of a server reply: a task id, an error number, a message and a sign.
 * There are accessors for all but the task id, the sign accessors override the parent entity's,
 * and toString lists all four fields.
 */
package com.renrafen.exercises.framework.model;

import com.renrafen.exercises.entity.KSBaseEntity;

/**
 * 服务器返回json
 *
 */
public class BaseResultModel extends KSBaseEntity{

    protected String taskId;
    protected int errNum;
    protected String message;
    protected String sign;

    public int getErrNum() {
        return errNum;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String getSign() {
        return sign;
    }

    public void setErrNum(int errNum) {
        this.errNum = errNum;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public void setSign(String sign) {
        this.sign = sign;
    }

    @Override
    public String toString() {
        return "BaseResultModel[" +
            "taskId='" + taskId + '\'' +
            ", errNum=" + errNum +
            ", message='" + message + '\'' +
            ", sign='" + sign + '\'' +
            ']'
            ;
    }
}
