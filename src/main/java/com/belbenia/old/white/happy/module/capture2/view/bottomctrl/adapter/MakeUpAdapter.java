/*
 * Drives an expandable makeup picker where each group is a makeup type such as lip or blush and
 * each child is one option of it. Per type it keeps the chosen child index in the public *Pos
 * fields. While binding, isItemSelected records in the last* fields the index it was given for the
 * selected row, and swapSelectedPos hands that to refreshItemPair so the old and new rows both
 * redraw. Opening a group collapses every other one first. Child taps start a MakeUpManager
 * download or report to the MakeUpSelectionListener; group taps report opening or closing.
 */
package com.belbenia.old.white.happy.module.capture2.view.bottomctrl.adapter;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.belbenia.old.white.happy.common.bean.MakeUpDataItem;
import com.belbenia.old.white.happy.common.bean.MakeUpTitleItem;
import com.belbenia.old.white.happy.common.bean.style.StyleResponseBean;
import com.belbenia.old.white.happy.common.widget.expandable.ExpandableRecyclerViewAdapter;
import com.belbenia.old.white.happy.common.widget.expandable.models.ExpandableGroup;
import com.belbenia.old.white.happy.module.capture2.view.bottomctrl.holder.MakeUpItemHolder;
import com.belbenia.old.white.happy.module.capture2.view.bottomctrl.holder.MakeUpTitleHolder;
import com.belbenia.old.white.happy.module.utils.MakeUpManager;
import com.sweet.foryou.camera.R;

import app.recorder.storage.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MakeUpAdapter extends ExpandableRecyclerViewAdapter<MakeUpTitleHolder, MakeUpItemHolder> {
    /**
     * Chosen child index per makeup type. 0 is the first child, which binding treats as the
     * unmarked choice: it gets no selection mark and the collapsed group shows no indicator.
     */
    public int blushPos = 0;
    public int lipPos = 0;
    public int facialPos = 0;
    public int eyebrowPos = 0;
    public int eyeshadowPos = 0;
    public int pupilPos = 0;
    public int hairPos = 0;

    /**
     * Index recorded by isItemSelected for the currently selected row of each type; -1 until that
     * row is first bound, so the first refreshItemPair has no previous row to refresh.
     */
    private int lastBlushPos = -1;
    private int lastLipPos = -1;
    private int lastFacialPos = -1;
    private int lastEyebrowPos = -1;
    private int lastEyeshadowPos = -1;
    private int lastPupilPos = -1;
    private int lastHairPos = -1;

    /**
     * The groups given to the constructor; applyStyle writes progress values into their items in
     * place.
     */
    public ArrayList<MakeUpTitleItem> titleItems;
    /**
     * 1 selects white text and a white-tinted back icon; any other value uses grey text and
     * untinted icons.
     */
    private int themeStyle;

    public MakeUpAdapter(ArrayList<MakeUpTitleItem> groups, int theme) {
        super(groups);
        this.titleItems = groups;
        this.themeStyle = theme;
    }

    /**
     * Only stores the value; rows already on screen keep their colours until they are bound again.
     */
    public void setThemeStyle(int themeStyle) {
        this.themeStyle = themeStyle;
    }

    public void setListener(MakeUpSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Optional; every call to it below is guarded by a null check.
     */
    MakeUpSelectionListener listener;

    /**
     * Maps a saved style onto the groups. For each group of a known type it builds the expected
     * file path from the storage root, the type folder and the style's relative path, then sets
     * that type's chosen index to the matching child. When the match is not the first child, that
     * child's progress and defaultProgress become the style's intensity; hair takes only the
     * index. Nothing is notified, so the list shows the new selection only after a notify or
     * rebind.
     */
    public void applyStyle(StyleResponseBean.StyleBean styleBean) {
        for (int i = 0; i < titleItems.size(); i++) {
            MakeUpTitleItem group = titleItems.get(i);
            switch (group.type) {
                case "lip":
                    lipPos = findItemIndex(StoragePaths.getRootPath() + "lip" + File.separator + styleBean.config.lipPath, group.getItems());
                    // Index 0 is both the first child and findItemIndex's no-match result, so
                    // neither case changes any intensity. Example: if the third lip child matches,
                    // lipPos becomes 2 and that child's progress and defaultProgress take
                    // lipIntensity.
                    if (lipPos != 0) {
                        group.getItems().get(lipPos).progress = styleBean.config.lipIntensity;
                        group.getItems().get(lipPos).defaultProgress = styleBean.config.lipIntensity;
                    }
                    break;
                case "eyeshadow":
                    eyeshadowPos = findItemIndex(StoragePaths.getRootPath() + "eyeshadow" + File.separator + styleBean.config.eyeShadowPath, group.getItems());
                    if (eyeshadowPos != 0) {
                        group.getItems().get(eyeshadowPos).progress = styleBean.config.eyeShadowIntensity;
                        group.getItems().get(eyeshadowPos).defaultProgress = styleBean.config.eyeShadowIntensity;
                    }
                    break;
                case "eyebrow":
                    eyebrowPos = findItemIndex(StoragePaths.getRootPath() + "eyebrow" + File.separator + styleBean.config.eyebrowPath, group.getItems());
                    if (eyebrowPos != 0) {
                        group.getItems().get(eyebrowPos).progress = styleBean.config.eyebrowIntensity;
                        group.getItems().get(eyebrowPos).defaultProgress = styleBean.config.eyebrowIntensity;
                    }
                    break;
                case "blush":
                    blushPos = findItemIndex(StoragePaths.getRootPath() + "blush" + File.separator + styleBean.config.blushPath, group.getItems());
                    if (blushPos != 0) {
                        group.getItems().get(blushPos).progress = styleBean.config.blushIntensity;
                        group.getItems().get(blushPos).defaultProgress = styleBean.config.blushIntensity;
                    }
                    break;
                case "facial":
                    facialPos = findItemIndex(StoragePaths.getRootPath() + "facial" + File.separator + styleBean.config.facialPath, group.getItems());
                    if (facialPos != 0) {
                        group.getItems().get(facialPos).progress = styleBean.config.facialIntensity;
                        group.getItems().get(facialPos).defaultProgress = styleBean.config.facialIntensity;
                    }
                    break;
                case "pupil":
                    pupilPos = findItemIndex(StoragePaths.getRootPath() + "pupil" + File.separator + styleBean.config.pupilPath, group.getItems());
                    if (pupilPos != 0) {
                        group.getItems().get(pupilPos).progress = styleBean.config.pupilIntensity;
                        group.getItems().get(pupilPos).defaultProgress = styleBean.config.pupilIntensity;
                    }
                    break;
                case "hair":
                    hairPos = findItemIndex(StoragePaths.getRootPath() + "hair" + File.separator + styleBean.config.hairPath, group.getItems());
                    break;
                default:
                    break;
            }
        }
        String log = " lip pos = " + lipPos + " blush pos = " + blushPos + " facial pos = " + facialPos + " eyebrow pos = " + eyebrowPos
                + " eyeshadow pos = " + eyeshadowPos + " pupil pos = " + pupilPos + " hair pos = " + hairPos;
    }

    /**
     * Finds the first child whose nodePath followed by path equals stylePath exactly;
     * TextUtils.equals also treats two nulls as equal.
     */
    private int findItemIndex(String stylePath, List<MakeUpDataItem> items) {
        for (int itemPos = 0; itemPos < items.size(); itemPos++) {
            if (TextUtils.equals(stylePath, items.get(itemPos).nodePath + items.get(itemPos).path)) {
                return itemPos;
            }
        }
        // No match falls back to the first child, so an unknown style path selects it rather than
        // failing.
        return 0;
    }

    /**
     * Records childIndex as the new choice for the group's type, then notifies the row held in
     * that type's last* field and the position passed as groupIndex. The previous row is skipped
     * when the field is still -1.
     */
    public void refreshItemPair(final MakeUpTitleItem groupItem, final int childIndex, final int groupIndex) {
        final int previousSelectedChildIndex = swapSelectedPos(groupItem, childIndex);
        if (previousSelectedChildIndex != -1) {
            notifyItemChanged(previousSelectedChildIndex);
        }
        notifyItemChanged(groupIndex);
    }

    /**
     * Closes every open group; none is spared.
     */
    public void collapseAll() {
        collapseOtherGroups(null);
    }

    /**
     * Toggles each expanded group closed except expandedGroup, matched by reference; null means
     * none is spared.
     */
    private void collapseOtherGroups(final ExpandableGroup expandedGroup) {
        List<? extends ExpandableGroup> groups = getGroups();
        for (int index = 0; index < groups.size(); index++) {
            ExpandableGroup group = groups.get(index);
            if ((expandedGroup != null && group == expandedGroup) || !isGroupExpanded(group)) {
                continue;
            }
            toggleGroup(group);
        }
    }

    /**
     * Reference match against the adapter's current groups; -1 when the group is not among them.
     */
    private int indexOfGroup(final ExpandableGroup targetGroup) {
        List<? extends ExpandableGroup> groups = getGroups();
        for (int index = 0; index < groups.size(); index++) {
            if ((ExpandableGroup) groups.get(index) == targetGroup) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Swaps the last selected position for the selected position of the type.
     *
     * @param groupItem selected group.
     * @param currentSelectedChildIndex position of the selected item.
     * @return the last selected position.
     */
    public int swapSelectedPos(MakeUpTitleItem groupItem, int currentSelectedChildIndex) {
        // Starts at -1 so an unlisted type changes no field and tells the caller there is no
        // previous row.
        int oldPos = -1;
        switch (groupItem.type) {
            case "blush":
                oldPos = lastBlushPos;
                blushPos = currentSelectedChildIndex;
                break;
            case "lip":
                oldPos = lastLipPos;
                lipPos = currentSelectedChildIndex;
                break;
            case "facial":
                oldPos = lastFacialPos;
                facialPos = currentSelectedChildIndex;
                break;
            case "eyebrow":
                oldPos = lastEyebrowPos;
                eyebrowPos = currentSelectedChildIndex;
                break;
            case "eyeshadow":
                oldPos = lastEyeshadowPos;
                eyeshadowPos = currentSelectedChildIndex;
                break;
            case "pupil":
                oldPos = lastPupilPos;
                pupilPos = currentSelectedChildIndex;
                break;
            case "hair":
                oldPos = lastHairPos;
                hairPos = currentSelectedChildIndex;
                break;
        }
        return oldPos;
    }

    /**
     * Reads the chosen child index for a group's type; unlisted types report 0, the first child.
     */
    private int selectedPosOf(MakeUpTitleItem group) {
        switch (group.type) {
            case "blush":
                return blushPos;
            case "lip":
                return lipPos;
            case "facial":
                return facialPos;
            case "eyebrow":
                return eyebrowPos;
            case "eyeshadow":
                return eyeshadowPos;
            case "pupil":
                return pupilPos;
            case "hair":
                return hairPos;
        }
        return 0;
    }

    /**
     * True as soon as any group is open; with no groups it returns false.
     */
    public boolean hasExpandedGroup() {
        List<? extends ExpandableGroup> groups = getGroups();
        for (int index = 0; index < groups.size(); index++) {
            ExpandableGroup group = groups.get(index);
            if (isGroupExpanded(group)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares childIndex with the chosen index for the group's type and, on a match, stores the
     * given groupIndex in that type's last* field. Because of that side effect, a selected row
     * must be bound before swapSelectedPos can report it. Unlisted types are never selected.
     */
    public boolean isItemSelected(MakeUpTitleItem groupItem, int childIndex, int groupIndex) {
        boolean isSelected = true;
        switch (groupItem.type) {
            case "blush":
                isSelected = blushPos == childIndex;
                if (isSelected) {
                    lastBlushPos = groupIndex;
                }
                break;
            case "lip":
                isSelected = lipPos == childIndex;
                if (isSelected) {
                    lastLipPos = groupIndex;
                }
                break;
            case "facial":
                isSelected = facialPos == childIndex;
                if (isSelected) {
                    lastFacialPos = groupIndex;
                }
                break;
            case "eyebrow":
                isSelected = eyebrowPos == childIndex;
                if (isSelected) {
                    lastEyebrowPos = groupIndex;
                }
                break;
            case "eyeshadow":
                isSelected = eyeshadowPos == childIndex;
                if (isSelected) {
                    lastEyeshadowPos = groupIndex;
                }
                break;
            case "pupil":
                isSelected = pupilPos == childIndex;
                if (isSelected) {
                    lastPupilPos = groupIndex;
                }
                break;
            case "hair":
                isSelected = hairPos == childIndex;
                if (isSelected) {
                    lastHairPos = groupIndex;
                }
                break;
            default:
                isSelected = false;
                break;
        }
        return isSelected;
    }

    @Override
    public MakeUpTitleHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        return new MakeUpTitleHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_makeup_title, parent, false));
    }

    @Override
    public MakeUpItemHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        return new MakeUpItemHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_makeup_item, parent, false));
    }

    /**
     * Binds one option row: split line, colours, name, icon and download-state overlays, selection
     * mark, then the tap handler. childIndex indexes into the group's items.
     */
    @Override
    public void onBindChildViewHolder(final MakeUpItemHolder holder, final int groupIndex, final ExpandableGroup group, final int childIndex) {
        final MakeUpTitleItem groupItem = (MakeUpTitleItem)group;
        List<MakeUpDataItem> items = group.getItems();
        // The split line appears only under the last child of a group that is not hair. Example:
        // in a five-item lip group, only childIndex 4 shows it.
        if (!"hair".equals(groupItem.type) && group.getItemCount() - 1 == childIndex) {
            if (holder.splitLine.getVisibility() != View.VISIBLE) {
                holder.splitLine.setVisibility(View.VISIBLE);
            }
        } else {
            if (holder.splitLine.getVisibility() != View.GONE) {
                holder.splitLine.setVisibility(View.GONE);
            }
        }
        final MakeUpDataItem item = items.get(childIndex);
        if (themeStyle == 1) {
            holder.titleText.setTextColor(Color.WHITE);
        } else {
            holder.titleText.setTextColor(0xFF666666);
        }
        // item名称
        if (!TextUtils.isEmpty(item.name)) {
            holder.titleText.setText(item.name);
        } else {
            holder.titleText.setText(holder.itemImage.getResources().getText(R.string.cancel));
        }
        //item ICON
        if (!TextUtils.isEmpty(item.iconRes)) {
            Glide.with(holder.itemView).load(item.iconRes).placeholder(R.drawable.ic_lip_white).error(R.drawable.ic_lip_white).into(holder.itemImage);
            // status picks at most one overlay: 0 shows the download icon, 2 the progress bar, 3
            // the error icon, and any other value none.
            if (item.status == 0) {
                holder.errorImage.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                holder.downloadImage.setVisibility(View.VISIBLE);
            } else if (item.status == 2) {
                holder.errorImage.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.downloadImage.setVisibility(View.GONE);
            } else if (item.status == 3) {
                holder.errorImage.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
                holder.downloadImage.setVisibility(View.GONE);
            } else {
                holder.errorImage.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                holder.downloadImage.setVisibility(View.GONE);
            }
        } else {
            // Children without an icon get the theme's cancel image and no overlays.
            if (themeStyle == 1) {
                Glide.with(holder.itemView).load(R.drawable.ic_makeup_cancel_white).into(holder.itemImage);
            } else {
                Glide.with(holder.itemView).load(R.drawable.ic_makeup_cancel).into(holder.itemImage);
            }
            holder.errorImage.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
            holder.downloadImage.setVisibility(View.GONE);
        }

        // Called on every bind so the last* field for this type follows the selected row's index.
        boolean isSelected = isItemSelected(groupItem, childIndex, groupIndex);
        // Even when selected, the first child never shows the mark.
        holder.selectImage.setVisibility(childIndex != 0 && isSelected ? View.VISIBLE : View.GONE);

        // While status is 2 a tap only moves the selection. For 0 or 3 it sets 2 before refreshing
        // so the progress bar shows, then starts the download with a callback holding this adapter
        // and the row's indices. Any other status moves the selection and reports the tap to the
        // listener.
        holder.itemView.setOnClickListener(v -> {
            if (item.status == 2) {
                refreshItemPair(groupItem, childIndex, groupIndex);
                return;
            }
            if (item.status == 0
                    || item.status == 3) {
                item.status = 2;
                refreshItemPair(groupItem, childIndex, groupIndex);
                MakeUpManager.downloadMakeUp(item, new MakeUpDownloadCallback(this, item, groupItem, childIndex, groupIndex, group));
                return;
            }
            refreshItemPair(groupItem, childIndex, groupIndex);
            if (listener != null) {
                listener.onItemTapped((MakeUpTitleItem) group, item, childIndex, groupIndex);
            }
        });

    }

    /**
     * Binds a group header. Collapsed: the type icon, no tint, no split line, and the indicator
     * when that type has a non-first child chosen. Expanded: a back icon, tinted white under theme
     * 1, the indicator hidden, and a split line for every group but the first.
     */
    @Override
    public void onBindGroupViewHolder(final MakeUpTitleHolder holder, final int groupIndex, final ExpandableGroup group) {
        final MakeUpTitleItem item = (MakeUpTitleItem)group;
        if (themeStyle == 1) {
            holder.titleText.setTextColor(Color.WHITE);
        } else {
            holder.titleText.setTextColor(0xFF666666);
        }
        holder.titleText.setText(item.name);

        if (!isGroupExpanded(group)) {
            if (holder.splitLine.getVisibility() != View.GONE) {
                holder.splitLine.setVisibility(View.GONE);
            }
            holder.updateIcon(item.type, themeStyle);
            holder.iconImage.setImageTintList(null);
            updateTitleVisibility(item, holder);
        } else {
            if (groupIndex != 0) {
                if (holder.splitLine.getVisibility() != View.VISIBLE) {
                    holder.splitLine.setVisibility(View.VISIBLE);
                }
            }
            if (themeStyle == 1) {
                holder.iconImage.setImageResource(R.drawable.ic_makeup_back);
                holder.iconImage.setImageTintList(ColorStateList.valueOf(Color.WHITE));
            } else {
                holder.iconImage.setImageResource(R.drawable.ic_makeup_back);
                holder.iconImage.setImageTintList(null);
            }
            holder.indicateView.setVisibility(View.GONE);
        }

        // Tapping an open header closes all groups and reports false with no item. Tapping a
        // closed one closes the others before opening this one, so at most one group is open, then
        // reports true with the chosen item.
        holder.itemView.setOnClickListener(v -> {
            if (isGroupExpanded(group)) {
                holder.splitLine.setVisibility(View.GONE);
                collapseOtherGroups(null);
                if (listener != null) {
                    listener.onSelectionChanged(false, indexOfGroup(group), null, item.name);
                }
            } else {
                collapseOtherGroups(group);
                toggleGroup(group);
                if (groupIndex != 0) {
                    holder.splitLine.setVisibility(View.VISIBLE);
                }
                if (listener != null && group != null && item != null && item.getItems() != null) {
                    int childPos = selectedPosOf(item);
                    MakeUpDataItem defaultItem = null;
                    // The chosen item is passed only when it is not the first child and is in
                    // range; otherwise null. Example: lipPos 2 in a five-item group passes the
                    // third item, while lipPos 0 passes null.
                    if (childPos > 0 && item.getItems().size() > childPos) {
                        defaultItem = item.getItems().get(childPos);
                    }
                    listener.onSelectionChanged(true, indexOfGroup(group), defaultItem, item.name);
                }
            }
        });

    }

    /**
     * Shows the header indicator when the type's chosen index is above 0. A null item or holder
     * changes nothing; unlisted types hide it.
     */
    private void updateTitleVisibility(MakeUpTitleItem item, MakeUpTitleHolder holder) {
        if (item == null || holder == null) {
            return;
        }
        switch (item.type) {
            case "blush":
                if (blushPos > 0) {
                    holder.indicateView.setVisibility(View.VISIBLE);
                } else {
                    holder.indicateView.setVisibility(View.GONE);
                }
                break;
            case "lip":
                if (lipPos > 0) {
                    holder.indicateView.setVisibility(View.VISIBLE);
                } else {
                    holder.indicateView.setVisibility(View.GONE);
                }
                break;
            case "facial":
                if (facialPos > 0) {
                    holder.indicateView.setVisibility(View.VISIBLE);
                } else {
                    holder.indicateView.setVisibility(View.GONE);
                }
                break;
            case "eyebrow":
                if (eyebrowPos > 0) {
                    holder.indicateView.setVisibility(View.VISIBLE);
                } else {
                    holder.indicateView.setVisibility(View.GONE);
                }
                break;
            case "eyeshadow":
                if (eyeshadowPos > 0) {
                    holder.indicateView.setVisibility(View.VISIBLE);
                }else {
                    holder.indicateView.setVisibility(View.GONE);
                } 
                break;
            case "pupil":
                if (pupilPos > 0) {
                    holder.indicateView.setVisibility(View.VISIBLE);
                } else {
                    holder.indicateView.setVisibility(View.GONE);
                }
                break;
            case "hair":
                if (hairPos > 0) {
                    holder.indicateView.setVisibility(View.VISIBLE);
                } else {
                    holder.indicateView.setVisibility(View.GONE);
                } 
                break;
            default:
                holder.indicateView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Callbacks to the hosting screen; onSelectionChanged's first argument is true when a group
     * opens and false when groups close.
     */
    public interface MakeUpSelectionListener {
        void onSelectionChanged(boolean visibility, int groupIndex, MakeUpDataItem item, String groupTitle);
        /**
         * Fires only for taps on rows whose status is not 0, 2 or 3, after the selection has
         * moved.
         */
        void onItemTapped(MakeUpTitleItem group, MakeUpDataItem item, int childIndex, int groupIndex);
    }
}
