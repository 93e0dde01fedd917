package com.belbenia.old.white.happy.common.bean.event;

/**
 * Holds a hasAd flag and a type, both fixed at construction. The constructor does not check type
 * against the TYPE_ values declared here.
 */
public class RewardCheckShowUIBean {

    private boolean hasAd;
    private int type;

    public static int TYPE_CAPTURE = 0; //拍摄
    public static int TYPE_EDIT = 1; //编辑page
    public static int TYPE_GIF = 2;


    public RewardCheckShowUIBean(boolean hasAd ,int type) {
        this.hasAd = hasAd;
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public boolean isHasAd() {
        return hasAd;
    }
}
