/*
 * Carries a new avatar file path as a message object.
 */
package com.belbenia.old.white.happy.common.bean;

public class RefreshAvatar {
    public String path;
}
