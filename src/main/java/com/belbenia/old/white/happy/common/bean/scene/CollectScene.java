/*
 * Record of one favourited scene: a nullable id, the scene uid and the time it was favourited. It
 * has a full constructor and an empty one, and uid and timeStamp are public in addition to having
 * accessors.
 */
package com.belbenia.old.white.happy.common.bean.scene;

/**
 * 类型 数据库操作类
 * 描述 场景收藏列表
 */
public class CollectScene {
    /**
     * Boxed so it can stay null until an id is assigned.
     */
    private Long id;

    public String uid;//和收藏列表的唯一标示一一对应

    public long timeStamp;//收藏的时间戳，用于排序

    public CollectScene(Long id, String uid, long timeStamp) {
        this.id = id;
        this.uid = uid;
        this.timeStamp = timeStamp;
    }

    public Long getId() {
        return id;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public String getUid() {
        return uid;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public CollectScene() {
    }
}
