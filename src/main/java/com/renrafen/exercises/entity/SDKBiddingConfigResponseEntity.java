/*
 * Top of the DSP bidding config reply. It holds one SDKBiddingConfigRootEntity per placement,
 * reachable through getPids only.
 */
package com.renrafen.exercises.entity;

import java.util.ArrayList;

/**
 * DSP竞价配置响应
 */
public class SDKBiddingConfigResponseEntity extends KSBaseEntity {

    private static final long serialVersionUID = 7421539164030172211L;

    private ArrayList<SDKBiddingConfigRootEntity> pids;

    public ArrayList<SDKBiddingConfigRootEntity> getPids() {
        return pids;
    }
}
