/*
 * Holds one parsed filter row; getConfigFilterInfo fills every field except hasReward and version,
 * which keep their defaults.
 */
package com.belbenia.old.white.happy.common.bean.asset;

public class FilterAsset {
    public String filterUuid;
    public String filterFileName;
    public boolean needPay;
    public int tabIndex;
    public String name;
    public int intensity;
    public String iconName;
    public String tabName;
    public String desc;
    public String firebaseNickName;

    public String downloadUrl; //下载地址

    //是否已经获得过激励视频，默认填充的都是没有获得
    public boolean hasReward = false;
    public int version = 1;
}
