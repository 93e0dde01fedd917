/*
 * Holds the Android context, app info, current user and database helper for one level of a chain
 * of contexts linked through parentContext. Whenever a parent exists, reads of the user and the
 * database helper defer to it and copy its value into this level. setCurrentUser writes the new
 * user up to the root, so every linked context sees the same user. App info belongs to each level
 * and is created empty on first read if none was given.
 */
package com.renrafen.exercises.common.context;

import android.content.Context;

import com.renrafen.exercises.framework.status.CompletionCallback;
import com.renrafen.exercises.framework.status.StatusResult;
import com.renrafen.exercises.framework.database.BaseDatabaseHelper;
import com.renrafen.exercises.entity.KSAppEntity;
import com.renrafen.exercises.entity.KSUserEntity;

/**
 * 上下文类的基本实现
 *
 */
public class BaseContext {

    /**
     * Null only at the top of the chain; otherwise user and database helper reads take the top's
     * values.
     */
    protected BaseContext parentContext; // 父上下文，用来追溯当前用户和数据库信息
    protected Context context; // Android上下文
    protected BaseDatabaseHelper dbHelper; // 数据库帮助类
    protected KSAppEntity appInfo; // 应用信息
    protected KSUserEntity currentUser; // 当前用户
    private String geo = "KR"; // 用户地理位置

    public BaseContext(BaseContext parentCtx, Context context) {
        // Reuses the parent's app info, so a null parentCtx throws NullPointerException here.
        this(parentCtx, context, parentCtx.getAppInfo());
    }

    public BaseContext(BaseContext parentCtx, Context context, KSAppEntity appInfo) {
        this(parentCtx, context, appInfo, null);
    }

    /**
     * 如果是最顶层的上下文，则parentContext传null
     */
    public BaseContext(BaseContext parentCtx, Context context, KSAppEntity appInfo, KSUserEntity
            currentUser) {
        this.parentContext = parentCtx;
        this.context = context;
        this.appInfo = appInfo;
        this.currentUser = currentUser;
    }

    private void setContext(Context context) {
        this.context = context;
    }

    public KSAppEntity getAppInfo() {
        if (appInfo == null) {
            appInfo = new KSAppEntity();
        }
        return appInfo;
    }

    public Context getContext() {
        return context;
    }

    public KSUserEntity getCurrentUser() {
        // The parent's user overwrites this level's field on every read, so a value written only
        // into this field is replaced once a parent exists.
        if (parentContext != null) {
            currentUser = parentContext.getCurrentUser();
        }
        if (currentUser == null) {
            // Returns a fresh empty entity without storing it, so callers never get null, but
            // edits to that entity are not kept.
            return new KSUserEntity();
        }
        return currentUser;
    }

    public BaseDatabaseHelper getDatabaseHelper() {
        if (parentContext != null) {
            dbHelper = parentContext.getDatabaseHelper();
        }
        return dbHelper;
    }

    public String getGeo() {
        return geo;
    }

    protected <T> void notifyListener(CompletionCallback<T> callback, StatusResult<T> result) {
        if (callback != null) {
            callback.finish(result);
        }
    }

    public void setCurrentUser(KSUserEntity currentUser) {
        this.currentUser = currentUser;
        if (parentContext != null) {
            parentContext.setCurrentUser(currentUser);
        }
    }

    public void setGeo(String geo) {
        this.geo = geo;
    }
}
