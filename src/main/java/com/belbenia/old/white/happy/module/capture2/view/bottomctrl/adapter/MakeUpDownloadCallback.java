/*
 * Handles the result of a makeup download for one adapter row and updates that row's status. On
 * success it records the item's version code in preferences and in the database, and may forward
 * the item to the adapter's tap listener. On failure it only marks the item failed. In both cases
 * it asks the adapter to redraw the row at the position captured when the callback was created.
 */
package com.belbenia.old.white.happy.module.capture2.view.bottomctrl.adapter;

import com.belbenia.old.white.happy.db.NoxCleanerDbManager;
import com.belbenia.old.white.happy.common.bean.MakeUpDataItem;
import com.belbenia.old.white.happy.common.bean.MakeUpTitleItem;
import com.belbenia.old.white.happy.common.bean.makeup.MakeUpNetDownloadDetail;
import com.belbenia.old.white.happy.common.utils.PrefsManager;
import com.belbenia.old.white.happy.common.widget.expandable.models.ExpandableGroup;
import com.belbenia.old.white.happy.module.utils.MakeUpManager;

class MakeUpDownloadCallback implements MakeUpManager.DownloadCallback {

    final MakeUpDataItem item;
    final MakeUpTitleItem titleItem;
    final int groupIndex;
    final int position;
    final ExpandableGroup group;
    final MakeUpAdapter adapter;

    MakeUpDownloadCallback(MakeUpAdapter adapter, MakeUpDataItem item, MakeUpTitleItem titleItem, int groupIndex, int position, ExpandableGroup group) {
        this.adapter = adapter;
        this.item = item;
        this.titleItem = titleItem;
        this.groupIndex = groupIndex;
        this.position = position;
        this.group = group;
    }

    @Override
    public void onResult(boolean success) {
        if (success) {
            // Status 1 marks a finished download here, and status 3 below marks a failed one.
            item.status = 1;
            // Selection is read before the version is saved, using the same title item, group
            // index and position that were captured with the download request.
            boolean isSelected = adapter.isItemSelected(titleItem, groupIndex, position);
            PrefsManager.getInstance().saveVersion(item.uid, item.versioncode);
            NoxCleanerDbManager.getInstance().saveMakeUpNetDownloadDetail(new MakeUpNetDownloadDetail(item.uid, item.versioncode, "", ""));
            // 下载成功且为选中项时，通知监听器
            if (groupIndex != 0 && isSelected && adapter.listener != null) {
                adapter.listener.onItemTapped((MakeUpTitleItem) group, item, groupIndex, position);
            }
        } else {
            item.status = 3;
        }
        // Runs for both outcomes, so the row leaves its in-progress look whether the download
        // succeeded or failed.
        adapter.notifyItemChanged(position);
    }
}
