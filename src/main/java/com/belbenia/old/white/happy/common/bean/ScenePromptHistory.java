/*
 * Record of one shown scene prompt: a Long id, the scene uuid and a url. uuid is public, url is
 * package-private and id is private, so code outside this package must use the accessors for url
 * and id.
 */
package com.belbenia.old.white.happy.common.bean;

/**
 * 类型 数据库实体类
 * 描述 场景示例提示的展示记录
 */
public class ScenePromptHistory {
    /**
     * Boxed so it can stay null until an id is assigned.
     */
    private Long id;

    public String uuid;//场景的唯一标示

    String url;

    public ScenePromptHistory(Long id, String uuid, String url) {
        this.id = id;
        this.uuid = uuid;
        this.url = url;
    }

    public ScenePromptHistory() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
