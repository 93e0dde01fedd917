/*
 * Full placement configuration for the app, a list of PlacementEntity exposed through a getter
 * only.
 */
package com.renrafen.exercises.entity;

import java.util.List;

/**
 * 应用的全部广告位配置
 */
public class SSPConfigurationEntity extends KSBaseEntity {

    private static final long serialVersionUID = 2790614720336147921L;

    private List<PlacementEntity> placements;

    public List<PlacementEntity> getPlacements() {
        return placements;
    }
}
