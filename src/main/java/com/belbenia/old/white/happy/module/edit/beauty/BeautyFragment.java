/*
 * Edit-screen fragment that hosts the beauty and style panel and keeps it in step with the
 * VideoFragment's effect pipeline. onCreateView inflates the layout, binds the panel and its
 * listeners, loads the beauty items and then registers on the EventBus; onDestroyView unregisters
 * and releases the seek bar. Switching the style panel on clears beauty values and stops effects.
 * Switching it off, or receiving an EditBeautyDataEvent, restarts effects, reapplies beauty
 * parameters and reloads the panel.
 */
package com.belbenia.old.white.happy.module.edit.beauty;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.belbenia.old.white.happy.common.bean.BeautyShapeDataItem;
import com.belbenia.old.white.happy.common.bean.edit.EditBeautyDataEvent;
import com.belbenia.old.white.happy.common.bean.edit.EditFilterDataEvent;
import com.belbenia.old.white.happy.common.utils.Logger;
import com.belbenia.old.white.happy.module.capture2.BeautyShapeItems;
import com.belbenia.old.white.happy.module.capture2.view.bottomctrl.BeautyPanel;
import com.belbenia.old.white.happy.module.capture2.view.style.MediaHost;
import com.belbenia.old.white.happy.module.capture2.widget.beauty.MediaMakeBeautyView;
import com.belbenia.old.white.happy.module.edit.BaseEditFragment;
import com.belbenia.old.white.happy.module.edit.MediaMakerActivity;
import com.belbenia.old.white.happy.module.edit.VideoFragment;
import com.belbenia.old.white.happy.module.edit.panel.EditPanel;
import com.sweet.foryou.camera.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BeautyFragment extends BaseEditFragment implements EditPanel, MediaHost {

    private MediaMakeBeautyView beautyView;

    @Override
    public void onRefresh() {
        // A refresh only resets beauty values; it does not touch the effect pipeline.
        resetBeauty();
    }

    @Override
    public MediaMakerActivity getMediaMakerActivity() {
        return (MediaMakerActivity) this.activity;
    }

    @Override
    public VideoFragment getVideoFragment() {
        return videoFragment;
    }

    /**
     * Delivered on the main thread. The event object is never read, which lets onStyleToggled call
     * this with null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleRequestEvent(EditBeautyDataEvent event) {
        Logger.debug("handleRequestEvent >>>>>>>>>>");
        // Effects are started and then paused at once, so the beauty parameters applied next land
        // on a ready but paused pipeline.
        getVideoFragment().startEffects();
        getVideoFragment().pauseEffects();
        if (this.videoFragment != null) {
            this.videoFragment.applyBeautyParams();
        }
        // Reverts the panel from style mode back to beauty mode and refreshes its values.
        beautyView.hideStylePanel();
        beautyView.reloadBeauty();
    }

    /**
     * Must run after bindViews, since it hands the editListener, editDataManager and this host to
     * beautyView.
     */
    protected void initBeautyData() {
        prepareData();
        ArrayList<BeautyShapeDataItem> beautyShape = new ArrayList<>();
        beautyShape.addAll(BeautyShapeItems.buildBeautyItems(this.activity, 2));
        beautyView.setBeautyData(beautyShape, editListener, editDataManager, this);
        beautyView.applyTheme(2, 0);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        bindViews(view);
        initBeautyData();
        // Registration comes last, so events only arrive once the panel and its data are in place.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregistering before the view is torn down keeps events from reaching beautyView once it
        // is released.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
        if (beautyView != null) {
            beautyView.releaseSeekBar();
        }
    }

    protected void bindViews(View view) {
        beautyView = view.findViewById(R.id.beauty_view);
        beautyView.setOnBeautyListener(new BeautyPanel.BeautyListener() {
            @Override
            public void onBeautyClose() {
            }

            @Override
            public void onDismiss() {
            }

            @Override
            public boolean isBeautyEnabled() {
                // Beauty adjustments are allowed only while no style is selected.
                return !beautyView.isStyleSelected();
            }
        });
        beautyView.setCaptureStyleListener(new BeautyPanel.CaptureStyleListener() {

            @Override
            public void onStyleToggled(boolean isShow) {
                Logger.debug("onShow isShow = " + isShow);
                // Showing styles selects the style sticker and posts EditFilterDataEvent while
                // effects run, then clears beauty values, stops effects and resets the makeup
                // choice.
                if (isShow) {
                    getVideoFragment().selectStyleSticker();
                    getVideoFragment().startEffects();
                    EventBus.getDefault().post(new EditFilterDataEvent());
                    beautyView.clearBeautyValues();
                    getVideoFragment().stopEffects();
                    beautyView.resetMakeupSelection();
                } else {
                    // Hiding styles reuses the beauty-event path to bring effects and beauty
                    // values back.
                    handleRequestEvent(null);
                }
            }
        });
    }

    public boolean isBeautyPanelVisible() {
        // False both before the panel is bound and while a style is selected.
        if (beautyView != null && !beautyView.isStyleSelected()) {
            return true;
        }
        return false;
    }

    protected void resetBeauty() {
        if (beautyView != null) {
            beautyView.resetBeautyValues();
        }
    }

    private void prepareData() {

    }

    protected int getLayoutId() {
        return R.layout.fragment_beauty;
    }

    @Override
    public void onEditStart() {

    }

    @Override
    public void onEditStop() {

    }

    @Override
    public void onEditEnd() {

    }
}
