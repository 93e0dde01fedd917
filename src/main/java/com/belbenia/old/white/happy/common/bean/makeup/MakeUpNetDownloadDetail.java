/*
 * Records one downloaded makeup entry, keyed by uid, with an int version and two free string
 * fields. As in the filter record, every constructor and setter only assigns, with no validation.
 */
package com.belbenia.old.white.happy.common.bean.makeup;

/**
 * 类型 数据库实体类
 * 描述 美妆网络数据库下载存储纪录类
 */
public class MakeUpNetDownloadDetail {

    public String uid;

    /**
     * Held as an int, while MakeUpNetData.version is a String, so comparing the two needs a
     * conversion on one side.
     */
    public int version;//base json返回的版本号码，可以用于缓存的更新比较

    public String reservedField1;//保留字段，可以保留详情界面的ResultSence数据

    public String reservedField2;//保留字段


    public MakeUpNetDownloadDetail(String uid, int version, String reservedField1, String reservedField2) {
        this.uid = uid;
        this.version = version;
        this.reservedField1 = reservedField1;
        this.reservedField2 = reservedField2;
    }

    public String getReservedField1() {
        return reservedField1;
    }

    public String getReservedField2() {
        return reservedField2;
    }

    public String getUid() {
        return uid;
    }

    public int getVersion() {
        return version;
    }

    public void setReservedField1(String reservedField1) {
        this.reservedField1 = reservedField1;
    }

    public void setReservedField2(String reservedField2) {
        this.reservedField2 = reservedField2;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Leaves uid and both reserved fields null and version 0 until they are set.
     */
    public MakeUpNetDownloadDetail() {
    }
}
