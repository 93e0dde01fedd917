/*
 * Carries one string, event, whose value is chosen by the creator.
 */
package com.belbenia.old.white.happy.common.bean.edit;

public class EditBeautyDataEvent {

    public String event;
}
