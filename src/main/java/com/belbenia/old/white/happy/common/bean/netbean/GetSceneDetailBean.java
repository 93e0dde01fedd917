/*
 * Network response wrapper whose data field carries one SceneDetail.
 */
package com.belbenia.old.white.happy.common.bean.netbean;

import com.belbenia.old.white.happy.common.bean.BaseNetModel;

public class GetSceneDetailBean extends BaseNetModel {
    public SceneDetail data;
}
