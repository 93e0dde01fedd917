/*
 * Holds one adjustment entry for the list: its label, icon, type key, 0-100 progress and selection
 * flags. The first progress value set is also kept as the item's default, so hasIndicator can tell
 * when the value has moved away from it.
 */
package com.belbenia.old.white.happy.module.edit.clipEdit.correctionColor;

import androidx.annotation.DrawableRes;

public class CorrectionColorItem {
    private String title;
    private String type;
    private int progress;
    private boolean selected;
    /**
     * Separate from selected; the fragment only sets this flag, on brightness.
     */
    private boolean defaultSelected = false;
    private int defaultProgress;
    /**
     * Makes sure the default is recorded once; later setProgress calls never move it.
     */
    private boolean progressInitialized = false;
    @DrawableRes
    public int iconRes;

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public int getProgress() {
        return progress;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isDefaultSelected() {
        return defaultSelected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setProgress(int progress) {
        if (!progressInitialized) {
            // the first value set is the item's default (no adjustment)
            defaultProgress = progress;
            progressInitialized = true;
        }
        this.progress = progress;
    }

    /** the dot under the item: shown once the value differs from its default */
    public boolean hasIndicator() {
        // With a default of 50, setting 60 shows the dot and setting 50 again hides it.
        return progressInitialized && progress != defaultProgress;
    }

    public void setDefaultSelected(boolean defaultSelected) {
        this.defaultSelected = defaultSelected;
    }
}
