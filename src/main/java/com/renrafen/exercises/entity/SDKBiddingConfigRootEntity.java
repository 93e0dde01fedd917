/*
 * Bidding config for one placement: its id and the per-network SDKBiddingConfigEntity list, which
 * in turn holds the individual SDKBiddingSource entries.
 */
package com.renrafen.exercises.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 一个广告位的竞价配置
 */
public class SDKBiddingConfigRootEntity implements Serializable {

    private static final long serialVersionUID = -4893372051178003318L;

    private String placementId;
    private List<SDKBiddingConfigEntity> mediations;

    public String getPlacementId() {
        return placementId;
    }

    public List<SDKBiddingConfigEntity> getMediations() {
        return mediations;
    }
}
