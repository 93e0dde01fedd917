/*
 * Drives the sticker tab of the edit screen. It fills a FaceUPropView2 with scene effect tabs from
 * SceneEffectManager's shared cache, leaving out effects whose showType is "1", and reacts when
 * the user picks one. Each pick is stored in the static selectedEffect and in
 * SceneEffectManager.currentEffect. Depending on the effect's status, the pick is then downloaded,
 * ignored, or parsed from files on disk, with this fragment passed weakly as the
 * SceneLoadListener. When a file path comes back, it is wrapped in an EffectSaveBean with the
 * video scale and handed to the edit listener, while a null pick clears it instead. EventBus
 * events refresh the list, reset the selection or restart a download.
 */
package com.belbenia.old.white.happy.module.edit.sticker;

import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belbenia.old.white.happy.MainApplication;
import com.belbenia.old.white.happy.common.ad.AdManager;
import com.belbenia.old.white.happy.common.bean.EffectSaveBean;
import com.belbenia.old.white.happy.common.bean.edit.EditBeautyDataEvent;
import com.belbenia.old.white.happy.common.bean.event.DownloadAdRefreshEvent;
import com.belbenia.old.white.happy.common.bean.event.ScenceDataFresh;
import com.belbenia.old.white.happy.common.bean.event.StyleSelectStickerEvent;
import com.belbenia.old.white.happy.common.bean.netbean.BaseEffect;
import com.belbenia.old.white.happy.common.bean.netbean.SceneDetail;
import com.belbenia.old.white.happy.common.bean.netbean.SenceEffect;
import com.belbenia.old.white.happy.common.utils.FileSizeUtils;
import com.belbenia.old.white.happy.common.utils.Logger;
import com.belbenia.old.white.happy.module.capture2.SceneEffectManager;
import com.belbenia.old.white.happy.module.capture2.view.bottomctrl.FaceUPropView2;
import com.belbenia.old.white.happy.module.capture2.view.bottomctrl.SceneAudioDownloader;
import com.belbenia.old.white.happy.module.capture2.widget.ImmersiveDialog;
import com.belbenia.old.white.happy.module.edit.BaseEditFragment;
import com.belbenia.old.white.happy.module.edit.VideoFragment;
import com.belbenia.old.white.happy.module.pay.billing.BillingManager;
import com.belbenia.old.white.happy.module.utils.MediaUtils;
import com.sweet.foryou.camera.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 编辑 贴纸tab
 */
public class StickerFragment extends BaseEditFragment implements SceneEffectManager.SceneLoadListener {

    /**
     * The prop picker is bound by ButterKnife in onCreateView and is null before that. Only
     * handleRequestEvent and onRefreshScenceData check it for null.
     */
    @BindView(R.id.sticker_view_sticker) FaceUPropView2 mFaceUPropView;
    /**
     * Holds the last effect given by the listener. The Runnable posted through runOnActivity reads
     * this field when it runs, so it sees the latest pick, not the one current at click time.
     */
    private BaseEffect clickedEffect;
    /**
     * 证明用户选中过
     */
    public static BaseEffect selectedEffect;

    /**
     * Returns a new list that mirrors the shared cache, so the picker never edits
     * SceneEffectManager.sceneTabs. For example, a tab holding effects with showType "0", "1" and
     * null comes back as a copy holding only the "0" and null ones. A tab whose list is null is
     * kept as the same object.
     */
    private List<SenceEffect.ItemsBean> getFilteredEffects() {
        List<SenceEffect.ItemsBean> items = new ArrayList<>();
        List<SenceEffect.ItemsBean> src = SceneEffectManager.sceneTabs;
        if (src == null) { return items; }
        items.addAll(src);
        int pageSize;
        // A null or empty cache returns the empty list at once. Otherwise pageSize fixes the loop
        // bound, which stays valid because set() replaces tabs in place without changing the size.
        if (items != null && !items.isEmpty()) {
            pageSize = items.size();
        } else {
            return items;
        }

        SenceEffect.ItemsBean tmp;
        BaseEffect effectTmp = null;
        List<BaseEffect> list = null;

        for (int i = 0; i < pageSize; ++i) {
            tmp = items.get(i);
            if (tmp == null || (list = tmp.list) == null)
                continue;
            // filter a copy of the tab: the scene cache is shared with the other screens
            SenceEffect.ItemsBean copy = new SenceEffect.ItemsBean();
            copy.title = tmp.title;
            copy.code = tmp.code;
            copy.showNotify = tmp.showNotify;
            // The effect list is copied as well, so iterator.remove() below shortens only the copy
            // and not the list held by the cached tab.
            copy.list = list = new ArrayList<>(list);
            items.set(i, copy);
            Iterator<BaseEffect> iterator = list.iterator();

            while (iterator.hasNext()) {
                effectTmp = iterator.next();
                if (effectTmp == null) {
                    continue;
                }

                // Only a showType exactly equal to "1" is removed. Null entries and effects with a
                // null showType are kept.
                if (TextUtils.equals(effectTmp.showType, "1")) {
                    iterator.remove();
                }
            }
        }

        return items;
    }

    /**
     * Asks SceneEffectManager to load scenes, then shows the filtered cache if it is already
     * non-empty, or lets the view load scenes itself. Because selectedEffect is static and
     * outlives this fragment, its uid is used to restore the earlier pick.
     */
    private void setupPropView() {
        SceneEffectManager.loadScenes(getContext());

        List<SenceEffect.ItemsBean> items = SceneEffectManager.sceneTabs;
        if (items != null && !items.isEmpty()) {
            mFaceUPropView.setScenes(getFilteredEffects(), 2, null);
        } else {
            mFaceUPropView.loadScenes();
        }
        if (selectedEffect != null && !TextUtils.isEmpty(selectedEffect.uid)) {
            mFaceUPropView.setCurUid(selectedEffect.uid);
        }
        mFaceUPropView.setFaceUPropListener(new FaceUPropView2.FaceUPropListener() {
            @Override public void onEffectSelected(BaseEffect effect, int pagePosition, int itemPosition) {
                super.onEffectSelected(effect, pagePosition, itemPosition);
                clickedEffect = effect;
                // The pick is stored in three places: the field, the manager's currentEffect, and
                // the static selectedEffect read by isCurrentEffectLocked. The save button is
                // updated only after all three are set.
                SceneEffectManager.currentEffect = clickedEffect;
                selectedEffect = clickedEffect;
                if (videoFragment!=null && videoFragment.isAdded()){
                    videoFragment.updateSaveButton();
                }
                // A null effect means deselection. It clears the saved effect through
                // clearSelection and skips any loading.
                if (clickedEffect == null) {
                    clearSelection();
                    return;
                }

                final SceneDetail detail = clickedEffect.sceneDetail;
                // showAd is true only when the activity is still alive and billing is not
                // available. The same value is passed to every download call below.
                final boolean showAd = MediaUtils.isActivityGone(getActivity()) == false && BillingManager.getInstance(getActivity()).isBillingAvailable() == false;
                // 使用效果状态获取，看看能否直接用缓存
                if (clickedEffect.status == 0
                        || clickedEffect.status == 3) {
                    // Status 0 or 3 starts a download, and status 2 is left as it is. Any other
                    // status, for example 1, tries the files already on disk first.
                    SceneEffectManager.downloadWithView(mFaceUPropView, clickedEffect, getActivity(),
                            new WeakReference<SceneEffectManager.SceneLoadListener>(StickerFragment.this),
                            showAd);
                } else if (clickedEffect.status == 2) {
                    // do nothing
                } else {
                    Logger.log("\u7528\u73b0\u6210\u7684\u3002\u3002\u3002\u3002");
                    // With no detail or an empty downloadPath, nothing is parsed or downloaded for
                    // this pick.
                    if (detail != null && !TextUtils.isEmpty(detail.downloadPath)) {
                        final
                        String fullPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                        // Paths under external storage are checked inside
                        // FileSizeUtils.runOnActivity, and other paths are checked directly. Both
                        // branches then act the same way. Ready files get status 1 and are parsed
                        // with this fragment as listener. Missing ones set detail.status to 3 and
                        // are downloaded again.
                        if (detail.downloadPath.startsWith(fullPath)) {
                            FileSizeUtils.runOnActivity(activity, new Runnable() {
                                @Override public void run() {
                                    boolean isSceneReady = SceneEffectManager.isSceneReady(activity, clickedEffect);
                                    if (isSceneReady) {
                                        clickedEffect.setStatus(1);
                                        Logger.log("\u7528\u73b0\u6210\u7684\u3002\u3002\u3002\u3002");
                                        SceneEffectManager.parseFile(detail, new WeakReference<SceneEffectManager.SceneLoadListener>(StickerFragment.this), true);
                                    } else {
                                        detail.status = 3;
                                        SceneEffectManager.downloadWithView(mFaceUPropView, clickedEffect, activity, new WeakReference<SceneEffectManager.SceneLoadListener>(StickerFragment.this), showAd);
                                    }
                                }
                            });

                        } else {
                            boolean isSceneReady = SceneEffectManager.isSceneReady(activity, clickedEffect);
                            if (isSceneReady) {
                                clickedEffect.setStatus(1);
                                Logger.log("\u7528\u73b0\u6210\u7684\u3002\u3002\u3002\u3002");
                                SceneEffectManager.parseFile(detail, new WeakReference<SceneEffectManager.SceneLoadListener>(StickerFragment.this), true);
                            } else {
                                detail.status = 3;
                                SceneEffectManager.downloadWithView(mFaceUPropView, clickedEffect, activity, new WeakReference<SceneEffectManager.SceneLoadListener>(StickerFragment.this), showAd);
                            }
                        }
                    }
                }

                if (clickedEffect.isPaid) {
                    AdManager.getInstance().hasKey(clickedEffect.uid);
                }
                Logger.log(" on item click item pos  = " + itemPosition + " page pos = " + pagePosition);
            }

            @Override public void onClose() {
            }
        });
    }

    /**
     * 判断当前选中的特效，是否是需要看广告的
     *
     * @return
     */
    public static boolean isCurrentEffectLocked() {
        // Returns true only when a pick exists, billing is not available, and the pick is paid
        // with no key in AdManager. For example, a paid effect with no key gives true while
        // billing is unavailable and false once billing is available.
        if (StickerFragment.selectedEffect == null) {
            return false;
        }
        if (BillingManager.getInstance(MainApplication.getInstance()).isBillingAvailable()) {
            return false;
        }
        return StickerFragment.selectedEffect.isPaid && !AdManager.getInstance().hasKey(StickerFragment.selectedEffect.uid);
    }

    /**
     * Passing null to onEffectSaved tells the editor that no effect is applied. Nothing happens
     * while editListener is null.
     */
    protected void clearSelection() {
        if (editListener != null) {
            editListener.onEffectSaved(null);
        }
    }

    /**
     * A detail update is handled as a deselection, unless the activity is already gone.
     */
    @Override public void onDetailUpdated(SceneDetail sceneDetail) {
        if (MediaUtils.isActivityGone(getActivity())) {
            return;
        }
        clearSelection();
    }

    /**
     * Releases the picker once the manager reports completion. The null check covers a call that
     * arrives before binding.
     */
    @Override public void onCompleted() {
        if (mFaceUPropView != null) {
            mFaceUPropView.release();
        }
    }

    @Override @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sticker, container, false);
        ButterKnife.bind(this, view);
        // Registers only once, because the view can be created again while the fragment lives.
        // Registration lasts until onDestroy, so events can still arrive after onDestroyView.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Because the subscription is sticky, an event posted before registration is still delivered
     * once this fragment registers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void handleRequestEvent(DownloadAdRefreshEvent event) {
        if (mFaceUPropView != null) {
            // The adapter selection is set to -1 before the view's selected effect is downloaded
            // again under the event's downloadUUID.
            mFaceUPropView.setAdapterSelectedPos(-1);
            SceneEffectManager.startDownload(mFaceUPropView.getSelectedEffect(), getActivity(), getContext(), SceneAudioDownloader.getSceneAudioDir(getContext()), new WeakReference<SceneEffectManager.SceneLoadListener>(this), -1, new ImmersiveDialog[1], event.downloadUUID);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageReceive(StyleSelectStickerEvent event) {
        mFaceUPropView.resetSelection();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshScenceData(ScenceDataFresh event) {
        // Scenes are reloaded even without a view. The picker is then reset and rebuilt from the
        // filtered cache with argument 1, and its mode field is set to 2 afterwards.
        SceneEffectManager.loadScenes(getContext());
        if (mFaceUPropView == null) {
            return;
        }
        mFaceUPropView.resetSelection();
        mFaceUPropView.setScenes(getFilteredEffects(), 1, null);
        mFaceUPropView.mode = 2;
        // Reselects the event's uuid after a delay, but only when it is non-empty and the manager
        // has it cached. The delayed run is skipped if by then the fragment is detached or being
        // removed.
        if (event != null && !TextUtils.isEmpty(event.getUuid()) && SceneEffectManager.hasCachedEffect(event.getUuid())) {
            mFaceUPropView.postDelayed(new Runnable() {
                @Override public void run() {
                    if (isDetached() || isRemoving()) {
                        return;
                    }
                    mFaceUPropView.selectScene(event.getUuid(), null);
                }
            }, 500);
        }
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setupPropView runs here, after ButterKnife has bound mFaceUPropView in onCreateView.
        setupPropView();
    }

    /**
     * Passes the reset flag and the list to the picker's updateMyScenes without checking either
     * value.
     */
    public void applyPropFilter(boolean reset, List<String> data) {
        mFaceUPropView.updateMyScenes(reset, data);
    }

    @Override public void onFilePathReady(SceneDetail sceneDetail, String path) {
        // If the listener reports that editing is not possible, an EditBeautyDataEvent is posted,
        // but the effect is still saved below.
        if (editListener != null && editListener.canEdit()==false){
            EventBus.getDefault().post(new EditBeautyDataEvent());
        }
        EffectSaveBean effectSaveBean = new EffectSaveBean(sceneDetail.uid, path);
        // The fields are read into locals once, so each null check and the call after it use the
        // same reference.
        VideoFragment tm = videoFragment;
        if (tm!=null){
            effectSaveBean.setScale(tm.getScale());
        }
        EditCallback tmpEditor = editListener;
        if (tmpEditor != null) {
            tmpEditor.onEffectSaved(effectSaveBean);
        }
    }
}
