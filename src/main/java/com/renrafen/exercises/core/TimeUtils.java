/*
 * Time helpers: parse an hh:mm:ss string into seconds, test whether a millisecond timestamp lies
 * within a past window given in seconds, and test whether a timestamp falls on an earlier calendar
 * day than now in the default time zone.
 */
package com.renrafen.exercises.core;

import java.sql.Date;
import java.util.Calendar;

/**
 * Description： TimeUtils
 */
public class TimeUtils {

    /**
     * split 00:00:00
     * @param time 00:00:00
     */
    public static long parseDurationSeconds(String time) throws Exception{
        long hour = 0,min = 0,sec = 0;
        if(!time.contains(":")){
            throw new Exception("The time param of this method is formal error!");
        }
        String[] split = time.split(":");
        Logger.logWarn("TimeUtils","split");
        // Exactly three parts are required, so "1:2" and "1:2:3:4" both throw.
        if(split.length != 3){
            throw new Exception("The time param of this method is formal error!");
        }
        // Long.valueOf throws NumberFormatException for non-numeric parts. Values are not
        // range-checked, so "1:90:0" gives 3600 + 5400 = 9000.
        hour = Long.valueOf(split[0]);
        min = Long.valueOf(split[1]);
        sec = Long.valueOf(split[2]);
        return hour * 60 * 60 + min * 60 + sec;
    }


    public static boolean isInPeriod(long mTimeStamp,long period){
        long diff = System.currentTimeMillis() - mTimeStamp;
        Logger.logWarn("DateUtils", "isInPeriodTime---diff:" + diff/1000);
        // The period is in seconds while diff is in milliseconds, so it is scaled by 1000. A
        // timestamp 30 s ago with period 60 gives 30000 < 60000, which is true. Future timestamps
        // and a zero diff return false.
        if(diff > 0 && diff < period * 1000){
            return true;
        }else {
            return false;
        }
    }

    // 判断 timeStamp 是否早于今天
    public static boolean isBeforeToday(Long timeStamp){
        Calendar todayCalendar = Calendar.getInstance();
        todayCalendar.setTime(new Date(System.currentTimeMillis()));

        Calendar inputCalendar = Calendar.getInstance();
        inputCalendar.setTime(new Date(timeStamp));

        // Compares the year first, then the day of year within the same year, so any date in an
        // earlier year counts as before today, while any time earlier today does not.
        if (inputCalendar.get(Calendar.YEAR) < todayCalendar.get(Calendar.YEAR)) {
            return true;
        } else if (inputCalendar.get(Calendar.YEAR) == todayCalendar.get(Calendar.YEAR)) {
            if (inputCalendar.get(Calendar.DAY_OF_YEAR) - todayCalendar.get(Calendar.DAY_OF_YEAR) < 0) {
                return true;
            }
        }
        return false;
    }

}
