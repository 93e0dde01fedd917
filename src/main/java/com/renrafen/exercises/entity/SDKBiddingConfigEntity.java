/*
 * Describes one mediation network's bidding setup for a placement: the network name, a mediation
 * id and its list of ad sources with their cpm, type and unit id. The class is read-only.
 */
package com.renrafen.exercises.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 一个聚合平台的竞价广告源
 */
public class SDKBiddingConfigEntity implements Serializable {

    private static final long serialVersionUID = 3605911860723510367L;

    private String network;
    private String mediationId;
    private List<SDKBiddingSource> ids;

    public String getNetwork() {
        return network;
    }

    public String getMediationId() {
        return mediationId;
    }

    public List<SDKBiddingSource> getIds() {
        return ids;
    }
}
