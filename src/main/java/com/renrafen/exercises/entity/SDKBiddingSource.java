/*
 * One ad source inside a network's bidding config, with a floor cpm, a type code and the ad unit
 * id. The class is read-only.
 */
package com.renrafen.exercises.entity;

import java.io.Serializable;

/**
 * 竞价广告源 type 1: bidding, 其他: waterfall
 */
public class SDKBiddingSource implements Serializable {

    private static final long serialVersionUID = -2187002415337964051L;

    private Double cpm;
    /**
     * The class comment gives the meaning: 1 means bidding and any other value means waterfall.
     * The field is nullable, so a missing value is neither.
     */
    private Integer type;
    private String adUnitId;

    public Double getCpm() {
        return cpm;
    }

    public Integer getType() {
        return type;
    }

    public String getAdUnitId() {
        return adUnitId;
    }
}
