/*
 * Models an OpenRTB-style prebid reply as seat bids, each holding bids whose ext.prebid.targeting
 * maps are the useful payload. parseKeywords walks that tree and flattens every targeting map into
 * a keyword string and a map, and notes whether the top-price key is present. The keyword fields
 * stay empty until parseKeywords runs, so callers must call it after the response is filled. The
 * Criteo flag and ad unit id are set only through their setters.
 */
package com.renrafen.exercises.entity;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 预竞价响应（OpenRTB），竞价结果的targeting转换成MoPub keywords
 */
public class SDKBidResponseEntity extends KSBaseEntity {

    private static final long serialVersionUID = -1316071208461431957L;

    /** 最高出价的targeting key */
    private static final String TOP_BID_KEY = "hb_pb";

    private String id;
    private List<SeatBid> seatbid;
    /**
     * These fields are transient, so Java serialization skips them; after deserialization they are
     * null or false until parseKeywords runs again.
     */
    private transient String keywords;
    private transient Map<String, String> keywordsMap;
    private transient boolean containTopBid;
    private transient boolean criteoBid;
    private transient String criteoAdUnitId;

    /**
     * 从seatbid中取出各bid的targeting，拼成"key:value,"形式的keywords
     */
    public void parseKeywords() {
        // LinkedHashMap keeps the order of first insertion, so the keyword string lists keys in
        // the order they first appear. putAll lets a later bid overwrite the value of a key that
        // an earlier bid already set.
        Map<String, String> map = new LinkedHashMap<>();
        if (seatbid != null) {
            for (SeatBid seat : seatbid) {
                // Null seats, null bid lists and bids with any missing link down to targeting are
                // skipped rather than failing the whole parse.
                if (seat == null || seat.bid == null) {
                    continue;
                }
                for (Bid bid : seat.bid) {
                    if (bid == null || bid.ext == null || bid.ext.prebid == null
                            || bid.ext.prebid.targeting == null) {
                        continue;
                    }
                    map.putAll(bid.ext.prebid.targeting);
                }
            }
        }
        // Builds "key:value," for each entry. For example, targeting {hb_pb=1.20, a=b} gives
        // "hb_pb:1.20,a:b," with a trailing comma. No targeting at all gives "", an empty map and
        // containTopBid false.
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            builder.append(entry.getKey()).append(":").append(entry.getValue()).append(",");
        }
        keywordsMap = map;
        keywords = builder.toString();
        // containTopBid is true only when some bid's targeting held the hb_pb key. The value of
        // that key plays no part.
        containTopBid = map.containsKey(TOP_BID_KEY);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<SeatBid> getSeatbid() {
        return seatbid;
    }

    public void setSeatbid(List<SeatBid> seatbid) {
        this.seatbid = seatbid;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public Map<String, String> getKeywordsMap() {
        return keywordsMap;
    }

    public void setKeywordsMap(Map<String, String> keywordsMap) {
        this.keywordsMap = keywordsMap;
    }

    public boolean isContainTopBid() {
        return containTopBid;
    }

    public void setContainTopBid(boolean containTopBid) {
        this.containTopBid = containTopBid;
    }

    public boolean isCriteoBid() {
        return criteoBid;
    }

    public void setCriteoBid(boolean criteoBid) {
        this.criteoBid = criteoBid;
    }

    public String getCriteoAdUnitId() {
        return criteoAdUnitId;
    }

    public void setCriteoAdUnitId(String criteoAdUnitId) {
        this.criteoAdUnitId = criteoAdUnitId;
    }

    /**
     * These nested types have no accessors, and only the enclosing class reads their private
     * fields directly, in parseKeywords.
     */
    public static class SeatBid implements Serializable {
        private static final long serialVersionUID = 1L;
        private String seat;
        private List<Bid> bid;
    }

    public static class Bid implements Serializable {
        private static final long serialVersionUID = 1L;
        private String id;
        private String impid;
        private Double price;
        private BidExt ext;
    }

    public static class BidExt implements Serializable {
        private static final long serialVersionUID = 1L;
        private BidPrebid prebid;
    }

    public static class BidPrebid implements Serializable {
        private static final long serialVersionUID = 1L;
        private Map<String, String> targeting;
    }
}
