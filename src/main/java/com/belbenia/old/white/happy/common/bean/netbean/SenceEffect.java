/*
 * Network model for the effect list: a timestamp, a version and items, each a titled, coded group
 * of BaseEffect entries with a showNotify flag.
 */
package com.belbenia.old.white.happy.common.bean.netbean;

import com.belbenia.old.white.happy.common.bean.BaseNetModel;

import java.util.List;

public class SenceEffect extends BaseNetModel {

    public long timestamp;
    public String version;
    public List<ItemsBean> items;

    @Override
    public String toString() {
        // Items print through ItemsBean.toString, and each list element prints through its own
        // toString, which BaseEffect does not override.
        return "FilterEffect{" +
                "timestamp=" + timestamp +
                ", version='" + version + '\'' +
                ", items=" + items +
                '}';
    }

    public static class ItemsBean {

        public String title;
        public String code;
        public List<BaseEffect> list;
        public boolean showNotify;//是否显示弹窗

        @Override
        public String toString() {
            return "ItemsBean{" +
                    "title='" + title + '\'' +
                    ", code='" + code + '\'' +
                    ", list=" + list +
                    '}';
        }

    }
}
