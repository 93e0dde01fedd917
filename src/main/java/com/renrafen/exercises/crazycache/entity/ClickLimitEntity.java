/*
 * Pairs an ad source name with a click-limit count; the object is serializable and filled through
 * setters.
 */
package com.renrafen.exercises.crazycache.entity;

import java.io.Serializable;

public class ClickLimitEntity implements Serializable {

    private String adSource;

    private Integer limit;

    {
        // Defaults to 0 instead of null, though setLimit can still store null.
        limit = 0;
    }

    public String getAdSource() {
        return adSource;
    }

    public Integer getLimit() {
        return limit;
    }

    public void setAdSource(String adSource) {
        this.adSource = adSource;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }
}
