/*
 * Callback for a chosen date and time, passed as five separate ints.
 */
package com.belbenia.old.white.happy.module.watermark.view.choicedate;

// 日期时间选择结果；month 从 0 开始
public interface DateSelectListener {
    void onDateSelected(int year, int month, int day, int hour, int minute);
}
