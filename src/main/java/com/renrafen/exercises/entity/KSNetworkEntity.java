/*
 * Records the phone's network state: type name, sub-type code and name, host IP, and whether a
 * connection is up. The static fields give the type labels wifi, mobile and none, the sub-type
 * label none, and the sub-type code -1 for no network.
 */
package com.renrafen.exercises.entity;

/**
 * 手机网络信息实体类
 */
public class KSNetworkEntity extends KSBaseEntity {
    public static int SUB_TYPE_CODE_NETWORK_NONE = -1;
    public static String TYPE_NETWORK_WIFI = "wifi";
    public static String TYPE_NETWORK_MOBILE = "mobile";
    public static String TYPE_NETWORK_NONE = "none";
    public static String SUB_TYPE_NETWORK_NONE = "none";
    private static final long serialVersionUID = 1L;
    /**
     * This Integer is null until set, unlike the -1 code used for no network.
     */
    private Integer networkSubType;
    private String networkType;
    private String networkSubTypeName;
    private String hostIp;
    /**
     * The field is a primitive boolean, so a new entity reports not connected until
     * setConnected(true) is called.
     */
    private boolean isConnected;

    public String getHostIp() {
        return hostIp;
    }

    public Integer getNetworkSubType() {
        return networkSubType;
    }

    public String getNetworkSubTypeName() {
        return networkSubTypeName;
    }

    public String getNetworkType() {
        return networkType;
    }

    public boolean isConnected() {
        return isConnected;
    }

    public void setConnected(boolean isConnected) {
        this.isConnected = isConnected;
    }

    public void setHostIp(String hostIp) {
        this.hostIp = hostIp;
    }

    public void setNetworkSubType(Integer networkSubType) {
        this.networkSubType = networkSubType;
    }

    public void setNetworkSubTypeName(String networkSubTypeName) {
        this.networkSubTypeName = networkSubTypeName;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }
}
