/*
 * Holds a geographic lookup reply: a status code, a message and a list of places with address,
 * name, id, types and scope.
 */
package com.belbenia.old.white.happy.common.bean;

import java.util.List;

/**
 *
 * 地理信息
 */
public class GeoResponse {

    public int code;
    public String msg;
    public List<Address> items;

    public static class Address {
        public String placeAddr;
        public String placeName;
        public String placeId;
        public List<String> placeType;
        /**
         * Defaults to 0 when the reply gives no type.
         */
        public int type = 0;
        public int scope;//范围
    }
}
