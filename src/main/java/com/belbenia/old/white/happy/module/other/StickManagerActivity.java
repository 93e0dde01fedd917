/*
 * Lets the user pick and delete downloaded effects from a five-column grid. onCreate takes the
 * effect list from EffectCache and holds out its first entry. It also holds out the effect whose
 * uid arrives in the intent, and hands the rest to StickerManagerAdapter. The adapter reports
 * selection changes back, so the select-all label and the delete button stay in step. Deleting
 * asks for confirmation and removes the items from the adapter on the UI thread, then clears their
 * files and database rows in the background and publishes their uids with result code 146.
 * onBackPressed puts the held-out effects back into the list before leaving.
 */
package com.belbenia.old.white.happy.module.other;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.butterflies.shopping.util.AsyncTaskUtils;
import com.butterflies.shopping.util.DensityUtil;
import com.butterflies.shopping.util.FileUtils;
import com.belbenia.old.white.happy.db.CollectSceneDbManager;
import com.belbenia.old.white.happy.db.NoxCleanerDbManager;
import com.belbenia.old.white.happy.common.bean.netbean.BaseEffect;
import com.belbenia.old.white.happy.common.utils.AnalyticsLogger;
import com.belbenia.old.white.happy.common.utils.ConfirmDialog;
import com.belbenia.old.white.happy.common.utils.LoadingDialogs;
import com.belbenia.old.white.happy.module.capture2.SceneEffectManager;
import com.belbenia.old.white.happy.module.other.adapter.StickerManagerAdapter;
import com.belbenia.old.white.happy.module.utils.EffectCache;
import com.belbenia.old.white.happy.module.utils.MediaUtils;
import com.sweet.foryou.camera.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StickManagerActivity extends AppCompatActivity implements View.OnClickListener, ConfirmDialog.ConfirmListener, StickerManagerAdapter.SelectionListener {
    private TextView selectAllText;
    private boolean allSelected;
    private View deleteButton;
    private View deleteIcon;
    private TextView deleteText;
    private boolean deleteEnabled;

    private StickerManagerAdapter adapter;
    private List<BaseEffect> effects;
    /**
     * Uids deleted on this screen. The list is reset in each onCreate, filled by the background
     * task, and handed to EffectCache.setNames when that task ends.
     */
    private static List<String> deletedUids;
    private BaseEffect headEffect;
    /**
     * The effect hidden because its uid matched current_select_uid, and its index in the list
     * after headEffect was taken out; -1 means nothing is hidden.
     */
    private BaseEffect removedEffect;
    private int removedIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stick_manager);

        // The list is taken from the cache and the cache slot is cleared; from here on this screen
        // edits the list in place.
        effects = EffectCache.getEffects();
        EffectCache.setEffects(null);
        deletedUids = new ArrayList<>();

        // With only the head entry, or none, there is nothing to manage and the screen leaves at
        // once. A null list also reaches onBackPressed, which then skips both reinserts because
        // headEffect is null and removedIndex is -1.
        if (effects != null && effects.size() > 1) {
            // The first effect is held out of the list while managing
            headEffect = effects.remove(0);
            initViews();
        } else {
            onBackPressed();
        }
    }

    private void initViews() {
        Intent intent = getIntent();
        if (intent.hasExtra("current_select_uid")) {
            String uid = intent.getStringExtra("current_select_uid");
            if (!TextUtils.isEmpty(uid)) {
                // The currently selected effect cannot be deleted, so it is hidden from the list
                for (int i = 0; i < effects.size(); i++) {
                    // Only the first match is hidden. Its index counts from the list that already
                    // lacks headEffect: with the uid at original position 3, removedIndex is 2.
                    if (uid.equals(effects.get(i).uid)) {
                        removedIndex = i;
                        removedEffect = effects.remove(i);
                        break;
                    }
                }
            }
        }
        findViewById(R.id.close_view).setOnClickListener(this);
        selectAllText = findViewById(R.id.operator_text);
        selectAllText.setOnClickListener(this);
        deleteButton = findViewById(R.id.delete_btn);
        deleteIcon = findViewById(R.id.delete_icon);
        deleteText = findViewById(R.id.delete_text);
        deleteButton.setOnClickListener(this);

        RecyclerView listView = findViewById(R.id.recycler_view);
        // Five thumbnails per row. The adapter gets this same list object, so its removals edit
        // effects directly.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 5);
        listView.setLayoutManager(layoutManager);
        adapter = new StickerManagerAdapter(this, effects, this);
        listView.setAdapter(adapter);
    }

    /**
     * Restyles the delete button and records the flag that onClick checks before it opens the
     * confirm dialog.
     */
    private void setDeleteEnabled(boolean enabled) {
        if (enabled) {
            deleteButton.setBackgroundResource(R.drawable.sticker_click_bg);
            deleteIcon.setBackgroundResource(R.drawable.icon_manager_delete_pink);
            deleteText.setTextColor(0xFFFFFFFF);
        } else {
            deleteButton.setBackgroundColor(0xFFF4F4F4);
            deleteIcon.setBackgroundResource(R.drawable.icon_manager_delete);
            deleteText.setTextColor(0xFF666666);
        }
        deleteEnabled = enabled;
    }

    @Override
    public void onSelectionChanged(boolean hasSelect) {
        if (hasSelect) {
            setDeleteEnabled(true);
            if (adapter.isAllSelected()) {
                allSelected = true;
                selectAllText.setText(getString(R.string.sticker_unselect_all));
            } else {
                allSelected = false;
                selectAllText.setText(getString(R.string.sticker_select_all));
            }
        } else {
            setDeleteEnabled(false);
            allSelected = false;
            selectAllText.setText(getString(R.string.sticker_select_all));
        }
    }

    @Override
    public void onNegativeClick() {

    }

    @Override
    public void onPositiveClick() {
        // The loading dialog is dismissed in both callbacks below.
        ProgressDialog dialog = LoadingDialogs.createRotatingDialog(this, true);
        AnalyticsLogger.getInstance().logEvent("sticker_manager_delete");
        // Removal runs on the UI thread before the background work, so the grid updates at once;
        // the map's keys are positions before removal.
        final HashMap<Integer, BaseEffect> removedEffects = adapter.removeSelected();
        adapter.notifyDataSetChanged();
        // index keeps the starting value, so every key is compared to the same position. With the
        // hidden effect at 3 and keys 0, 2 and 5, it decrements twice, giving 1.
        int index = removedIndex;
        for (Integer key : removedEffects.keySet()) {
            // Keep the hidden effect's position in step with deletions before it
            if (index != -1 && key < index) {
                removedIndex--;
            }
        }
        AsyncTaskUtils.execute(new AsyncTaskUtils.Task<Object>() {
            @Override
            public Object doInBackground() {
                // For each effect: delete its scene folder, record its uid, set status 0, drop any
                // timestamp entry together with its collect row, then delete its scene detail row.
                for (Map.Entry<Integer, BaseEffect> entry : removedEffects.entrySet()) {
                    BaseEffect effect = entry.getValue();
                    File sceneDir = SceneEffectManager.getSceneDir(effect.sceneDetail);
                    if (sceneDir != null) {
                        FileUtils.deleteFile(sceneDir);
                    }
                    deletedUids.add(effect.uid);
                    effect.setStatus(0);
                    if (SceneEffectManager.effectTimestamps.containsKey(effect.uid)) {
                        SceneEffectManager.effectTimestamps.remove(effect.uid);
                        CollectSceneDbManager.getInstance().deleteByUid(effect.uid);
                    }
                    NoxCleanerDbManager.getInstance().deleteSceneDetail(effect.sceneDetail);
                }
                return null;
            }

            @Override
            public void onFail(Throwable t) {
                // Uids recorded before the failure are still published with the same result code,
                // so the caller sees the deletions that got that far.
                EffectCache.setNames(deletedUids);
                setResult(146);
                // The UI is only touched while the activity still exists, since the task can
                // finish after it is gone.
                if (!MediaUtils.isActivityGone(StickManagerActivity.this)) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onSuccess(Object o) {
                EffectCache.setNames(deletedUids);
                setResult(146);
                if (!MediaUtils.isActivityGone(StickManagerActivity.this)) {
                    selectAllText.setText(getString(R.string.sticker_select_all));
                    setDeleteEnabled(false);
                    dialog.dismiss();
                    ConfirmDialog.showToastAtOffset(StickManagerActivity.this,getString(R.string.sticker_delete_success), DensityUtil.dpToPx(310.0F));
                    // When nothing is left the screen closes, and onBackPressed restores the
                    // held-out effects into the emptied list.
                    if (!adapter.hasItems()) {
                        onBackPressed();
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Put the held-out effects back before leaving
        if (removedIndex != -1 && removedEffect != null) {
            // An index past the end would make add throw, so the hidden effect is only reinserted
            // when its index fits.
            if (removedIndex <= effects.size()) {
                effects.add(removedIndex, removedEffect);
            }
            removedEffect = null;
            removedIndex = -1;
        }
        // The head goes back last because removedIndex was counted without it. For [H, a, b, X,
        // c], X sits at 2; adding H first would put X between a and b.
        if (headEffect != null) {
            effects.add(0, headEffect);
            headEffect = null;
        }
        super.onBackPressed();
        overridePendingTransition(R.anim.enter_anim, R.anim.out_anim);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_view:
                onBackPressed();
                break;
            // Toggles between selecting every visible effect and selecting none, based on
            // allSelected.
            case R.id.operator_text:
                if (allSelected) {
                    allSelected = false;
                    selectAllText.setText(getString(R.string.sticker_select_all));
                    adapter.clearSelection();
                    setDeleteEnabled(false);
                } else {
                    allSelected = true;
                    selectAllText.setText(getString(R.string.sticker_unselect_all));
                    adapter.selectAll();
                    setDeleteEnabled(true);
                }
                break;
            case R.id.delete_btn:
                // Ignored while nothing is selected; a positive answer reaches onPositiveClick
                // through the ConfirmListener passed here.
                if (deleteEnabled) {
                    ConfirmDialog dialog = new ConfirmDialog(this, getString(R.string.dialog_delete_title),
                        getString(R.string.sticker_delete_tip), getString(R.string.dialog_delete_positive),
                        getString(R.string.dialog_delete_negative), this);
                    dialog.show();
                }
                break;
        }
    }
}
