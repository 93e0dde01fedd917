/*
 * Holds one ad network's settings as four separate strings: the ad source it belongs to, its app
 * id, its developer key and a callback URL. Each getter returns what the matching setter last
 * stored, or null before any set.
 */
package com.renrafen.exercises.entity;

public class AdNetWorkEntity extends KSBaseEntity {
    /**
     * 属于哪个广告源
     */
    private String adSource;

    /**
     * 广告AppID
     */
    private String gameId;
    /**
     * 开发者Key
     */
    private String apiKey;

    /**
     * 回调程序地址
     */
    private String controllerUrl;

    public String getAdSource() {
        return this.adSource;
    }

    public String getApiKey() {
        return this.apiKey;
    }

    public String getControllerUrl() {
        return this.controllerUrl;
    }

    public String getGameId() {
        return this.gameId;
    }

    public void setAdSource(String adSource) {
        this.adSource = adSource;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setControllerUrl(String controllerUrl) {
        this.controllerUrl = controllerUrl;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }
}
