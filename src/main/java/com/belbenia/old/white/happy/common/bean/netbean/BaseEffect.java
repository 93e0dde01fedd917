/*
 * Network effect entry that defines its own sort order. When the static flag is set, entries sort
 * newest-first by time alone. Otherwise they order by collect state read from
 * SceneEffectManager.effectTimestamps, then by whether sceneDetail is present, then by its
 * download timestamp and finally by its id. A sort therefore depends on that shared map and the
 * flag at the moment it runs.
 */
package com.belbenia.old.white.happy.common.bean.netbean;

import com.google.gson.annotations.SerializedName;
import com.belbenia.old.white.happy.module.capture2.SceneEffectManager;

public class BaseEffect implements Comparable<BaseEffect> {
    public String name;
    public String version;
    public String uid;
    public String imageUrl;
    @SerializedName("hasAudio")
    public boolean hasAudio;//是否有音频
    public boolean isPaid;//是否付费

    public static final int STATUS_NEW = 0;
    public static final int STARTUS_NORMAL = 1;
    public static final int STATUS_DOWNLOADING = 2;
    public static final int STATUS_ERROR = 3;
    public int status;//网络数据的状态标签值
    public static String UID_ITEM_DELETE = "delete_item_id";
    public String showType;
    /**
     * Static, so setting it switches the ordering for every BaseEffect at once.
     */
    public static boolean comparableByTimeStamp;//可比较时间戳
    /**
     * 用户展示场景描述
     */
    public SceneDetail sceneDetail;

    public long time;

    public int promptType;//提示挑选方式类型

    public boolean showNotify;//是否显示弹出推荐列表


    public void setStatus(int status) {
        this.status = status;
    }


    @Override
    public int compareTo(BaseEffect o) {
        //时间戳比较
        if (comparableByTimeStamp) {
            // The larger time sorts first: for times 200 and 100, the entry with 200 gets -1 and
            // comes ahead.
            if (this.time > o.time) return -1;
            else if (this.time == o.time) return 0;
            else return 1;
        }

        //收藏比较
        int ret = compareByCollect(o);
        if (ret != 0) return ret;

        //没有SceneDetail的排在前面
        if (sceneDetail == null) {
            if (o.sceneDetail == null) return 0;
            else return -1;
        } else {//this != null
            if (o.sceneDetail == null) return 1;
        }

        // A non-null download timestamp ranks this entry ahead. If both are set, the larger stamp
        // comes first: 500 against 300 falls through to -1, and 300 against 500 returns 1.
        if (sceneDetail.downloadTimeStamp != null) {
            if (o.sceneDetail.downloadTimeStamp != null) {
                if (sceneDetail.downloadTimeStamp < o.sceneDetail.downloadTimeStamp) return 1;
                else if (sceneDetail.downloadTimeStamp.equals(o.sceneDetail.downloadTimeStamp)) return 0;
            }
            return -1;
        } else {//this.downloadTimeStamp == null
            if (o.sceneDetail.downloadTimeStamp != null) {
                return 1;
            }
            //最后比较Id
            if (sceneDetail.id == null || o.sceneDetail.id == null) return 0;
            if (sceneDetail.id > o.sceneDetail.id) return -1;
            else if (sceneDetail.id < o.sceneDetail.id) return 1;
            else return 0;
        }
    }

    private int compareByCollect(BaseEffect o) {
        boolean thisComotiane = SceneEffectManager.effectTimestamps.containsKey(uid);
        boolean oComotiane = SceneEffectManager.effectTimestamps.containsKey(o.uid);
        // A uid present in the map with a null value still counts as collected but gets timestamp
        // -1, so it ranks after collected entries that have real stamps.
        long thisTimestamp = SceneEffectManager.effectTimestamps.get(uid) == null ? -1 : SceneEffectManager.effectTimestamps.get(uid);
        long oTimstamp = SceneEffectManager.effectTimestamps.get(o.uid) == null ? -1 : SceneEffectManager.effectTimestamps.get(o.uid);
        if (thisComotiane) {
            if (oComotiane) {
                if (thisTimestamp > oTimstamp) return -1;
                else if (thisTimestamp == oTimstamp) return 0;
                else return 1;
            } else {//o未收藏
                return -1;
            }
        } else {//this未收藏
            if (oComotiane) return 1;
            else return 0;
        }
    }
}
