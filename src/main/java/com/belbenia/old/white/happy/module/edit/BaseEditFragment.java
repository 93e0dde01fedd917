/*
 * Base class for the fragments of the edit screen. It keeps the host activity, captured in
 * onAttach, plus an EditDataManager, an EditCallback and a VideoFragment, each injected through
 * its own setter. Subclasses read these protected fields directly and nothing here checks them for
 * null, so the setters must run before a subclass uses them. EditCallback is the channel a
 * subclass uses to report effect values, progress, resets, saves and filter changes outward.
 */
package com.belbenia.old.white.happy.module.edit;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.belbenia.old.white.happy.engine.edit.EditDataManager;
import com.belbenia.old.white.happy.common.bean.EffectSaveBean;

public abstract class BaseEditFragment extends Fragment {

    protected Activity activity;
    protected EditDataManager editDataManager;
    protected EditCallback editListener;
    protected VideoFragment videoFragment;

    public BaseEditFragment(){
        this.editListener = null;
    }

    public void setEditListener(EditCallback editListener) {
        this.editListener = editListener;
    }

    public void setEditDataManager(EditDataManager dataManager) {
        this.editDataManager = dataManager;
    }

    public void setVideoFragment(VideoFragment videoFragment) {
        this.videoFragment = videoFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the fragment to be attached to an Activity; any other Context type
        // throws ClassCastException here.
        this.activity = (Activity) context;
    }

    public interface EditCallback {
        boolean canEdit();
        void updateFloatValue(String effectCategory, String effectName, float effectValue);
        void updateBoolValue(String effectCategory, String effectName, boolean isValid);
        void onProgressChanged(float progress);
        void onEditReset();
        void onEffectSaved(EffectSaveBean effectSaveBean);
        void onEffectApplied(EffectSaveBean effectSaveBean);
        void onRefresh();
        boolean shouldBlockFilter();
        void setFilterIntensity(float intensity);
        void setFilterEffect(EffectSaveBean effectSaveBean);
    }
}
