/*
 * Shows favorite gifs in a two-column staggered grid, with a banner offering a home-screen
 * shortcut. The list reloads from the repository's favorite entry in three cases: on resume when
 * the view is new or the current face key has changed, after the detail screen returns, and when a
 * GifyouFavRefresh event arrives. A reload caused by the detail screen also posts
 * GifyouNorRefresh. Tapping a gif stores the list, position and current face in GifyouStore before
 * opening the detail screen. The banner's slides run through a handler keyed by message codes 111,
 * 112 and 113.
 */
package com.belbenia.old.white.happy.module.gifyou.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.pm.ShortcutInfoCompatV2;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.sweet.foryou.camera.R;
import com.belbenia.old.white.happy.base.config.AppConfig;
import com.belbenia.old.white.happy.common.bean.GifyouFace;
import com.belbenia.old.white.happy.common.bean.GifyouResponse;
import com.belbenia.old.white.happy.common.bean.gif.GifyouFavRefresh;
import com.belbenia.old.white.happy.common.bean.gif.GifyouNorRefresh;
import com.belbenia.old.white.happy.common.utils.AnimUtils;
import com.belbenia.old.white.happy.common.utils.FileSizeUtils;
import com.belbenia.old.white.happy.common.utils.AnalyticsLogger;
import com.belbenia.old.white.happy.common.utils.Logger;
import com.belbenia.old.white.happy.common.utils.shortcut.core.ShortcutManager;
import com.belbenia.old.white.happy.common.utils.shortcut.core.ShortcutChecker;
import com.belbenia.old.white.happy.common.utils.ConfirmDialog;
import com.belbenia.old.white.happy.common.utils.launcher.support.ShortcutSupport;
import com.belbenia.old.white.happy.module.gifyou.GifyouActivity;
import com.belbenia.old.white.happy.module.gifyou.GifyouDetailActivity;
import com.belbenia.old.white.happy.module.gifyou.GifyouFramgment;
import com.belbenia.old.white.happy.module.gifyou.GifyouListAdapter;
import com.belbenia.old.white.happy.module.gifyou.GifyouStore;
import com.belbenia.old.white.happy.module.gifyou.FaceGifManager;
import com.belbenia.old.white.happy.module.gifyou.GifyouRepository;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GifyouFavFragment extends BaseGifyouFragment {
    private RecyclerView recyclerView;
    private FrameLayout emptyView;

    private GifyouListAdapter adapter;

    private StaggeredGridLayoutManager layoutManager;

    private LinearLayout contentLayout;

    private ViewGroup shortcutLayout;
    private TextView shortcutButton;

    private ImageView dismissButton;
    /**
     * Message 111 slides the banner and content down into place. 112 slides both up by the banner
     * height, and 113 hides the banner once that 400 ms slide ends. Returning false lets the
     * handler's own handleMessage run after this callback.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Banner height in pixels; getDimension returns a float and the cast drops the
            // fraction.
            int translation = (int) getContext().getResources().getDimension(R.dimen.gifyou_shortcut_height);
            switch (msg.what) {
                case 111:
                    // The banner must be visible before its slide starts, or the animation would
                    // not be seen.
                    shortcutLayout.setVisibility(View.VISIBLE);
                    TranslateAnimation animation = new TranslateAnimation(0, 0,
                            -translation, 0);
                    animation.setDuration(400);
                    // Filling after keeps both views at their end position instead of snapping
                    // back to the start offset.
                    animation.setFillAfter(true);
                    shortcutLayout.startAnimation(animation);
                    TranslateAnimation animation2 = new TranslateAnimation(0, 0,
                            -translation, 0);
                    animation2.setDuration(400);
                    animation2.setFillAfter(true);
                    contentLayout.startAnimation(animation2);
                    break;
                case 112:
                    TranslateAnimation animation3 = new TranslateAnimation(0, 0,
                            0, -translation);
                    animation3.setDuration(400);
                    contentLayout.startAnimation(animation3);
                    // The upward slides do not fill after, so 113 is timed to the 400 ms duration
                    // to set the banner GONE as the slide finishes.
                    handler.sendEmptyMessageDelayed(113, 400);
                    TranslateAnimation animation4 = new TranslateAnimation(0, 0,
                            0, -translation);
                    animation4.setDuration(400);
                    shortcutLayout.startAnimation(animation4);
                    break;
                case 113:
                    shortcutLayout.setVisibility(View.GONE);
                    break;
            }
            return false;
        }
    });

    /**
     * Reset in onDestroyView, so the first resume after each view creation reloads the favorites.
     */
    private boolean loaded = false;

    private void requestShortcut() {
        // Hides the banner only once. Later success callbacks are ignored, so the hide slide is
        // not replayed.
        if (!shortcutRequested) {
            shortcutRequested = true;
            handler.sendEmptyMessage(112);
        }
    }

    private void updateShortcutVisibility() {
        // The banner shows only when no shortcut with this id exists and the user has not
        // dismissed it.
        if ((!ShortcutChecker.exists(activity, "GIFYOU_SHORT_UUID") && !AppConfig.shortcutDismissed)) {
            shortcutLayout.setVisibility(View.VISIBLE);
        } else {
            shortcutLayout.setVisibility(View.GONE);
        }
    }

    private void setupViews() {
        // Two columns laid out top to bottom.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // No automatic gap handling, so the scroll listener below recomputes column assignments
        // itself.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new GifyouListAdapter(activity, this, gifs, recyclerView);
        adapter.setOnItemClickListener(new GifyouListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Opening the detail needs a current face from the parent GifyouFramgment; without
                // one the tap does nothing.
                Fragment gifyouFramgment = getParentFragment();
                GifyouFace currentFace = null;
                if (gifyouFramgment instanceof GifyouFramgment) {
                    currentFace = ((GifyouFramgment) gifyouFramgment).getCurrentFace();
                }
                if (currentFace == null) {
                    return;
                }
                Intent intent = new Intent(activity, GifyouDetailActivity.class);
                // The list, position and face are stored before the activity starts so the detail
                // screen can read them when it opens.
                GifyouStore.setData(gifs, position, currentFace);
                // Request code 255 is the code onActivityResult matches to reload the favorites.
                startActivityForResult(intent, 255);
                getActivity().overridePendingTransition(com.sweet.foryou.camera.R.anim.enter_anim,
                        com.sweet.foryou.camera.R.anim.out_anim);
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Once scrolling stops, span assignments are cleared so the next layout can
                    // place items again and close gaps left by changing item heights.
                    layoutManager.invalidateSpanAssignments();
                }
            }
        });
        // Registered on the shared ShortcutManager and removed in onDestroyView, so results reach
        // only the live view.
        ShortcutManager.getInstance().addListener(shortcutCallback);
        shortcutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsLogger.getInstance().logEvent("click_gif_create_shortcut");
                int supportLevel = ShortcutSupport.getSupportLevel(activity);
                // Levels 0 and 2 build and request the shortcut directly; any other level goes
                // straight to the pin dialog.
                if (supportLevel == 0 || supportLevel == 2) {
                    Intent shortCutIntent = new Intent(activity, GifyouActivity.class);
                    shortCutIntent.putExtra("isShortcut", true);
                    // The shortcut opens GifyouActivity with isShortcut set. Using the same id
                    // that updateShortcutVisibility checks lets the banner stay hidden once the
                    // shortcut exists.
                    ShortcutInfoCompatV2 shortcutInfo = new ShortcutInfoCompatV2.Builder(activity, "GIFYOU_SHORT_UUID")
                            .setShortLabel("gif")
                            .iconShapeWithLauncher(true)
                            .updateIfExist(true)
                            .setIcon(BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_home_gifmake1))
                            .setIntent(shortCutIntent)
                            .build();
                    ShortcutManager.getInstance().createShortcut(activity, shortcutInfo, supportLevel);
                } else {
                    showShortcutDialog();
                }
            }
        });
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag keeps the banner hidden on later view creations, and message 112 slides
                // it out now.
                AppConfig.shortcutDismissed = true;
                handler.sendEmptyMessage(112);
            }
        });
    }

    private void refreshData() {
        // Reloads on the first resume after the view is created, or when the face changed while
        // away. For example, with selectedId 7 and a current key of 9 it reloads and stores 9; the
        // next resume with key 9 is skipped.
        if (!loaded || this.selectedId != FaceGifManager.getInstance().getCurrentFaceKey()) {
            loaded = true;
            setSelectedId(FaceGifManager.getInstance().getCurrentFaceKey());
            GifyouRepository repository = GifyouRepository.getInstance();
            GifyouResponse.GifyouTitleResponse titleResponse = repository.createFavoriteTitle();
            // If the repository returns no list, the shown gifs are left unchanged while loaded
            // stays true, so the next resume with the same face does not retry.
            if (titleResponse != null && titleResponse.list != null) {
                this.gifs.clear();
                this.gifs.addAll(titleResponse.list);
                adapter.notifyDataSetChanged();
                updateEmptyView();
            }
        }
    }

    /**
     * Guards requestShortcut so the banner is hidden at most once per fragment instance.
     */
    boolean shortcutRequested = false;

    /**
     * Receives the outcome of createShortcut. A failure falls back to the pin dialog, and a
     * success hides the banner.
     */
    private ShortcutManager.Callback shortcutCallback = new ShortcutManager.Callback() {
        @Override
        public void onFailure() {
            AnalyticsLogger.getInstance().logEvent("gif_create_shortcut_failure");
            showShortcutDialog();
        }

        @Override
        public void onSuccess(String id, String label, String clone) {
            AnalyticsLogger.getInstance().logEvent("gif_create_shortcut_success");
            Logger.log("onAsyncCreate, id = " + id + ", label = " + label + ", clone = " + clone);

            requestShortcut();
        }
    };

    private void showShortcutDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this.activity, getResources().getString(com.sweet.foryou.camera.R.string.create_shortcut_dialog_title),
                getResources().getString(com.sweet.foryou.camera.R.string.create_shortcut_dialog_desc),
                getResources().getString(com.sweet.foryou.camera.R.string.create_shortcut_dialog_positive),
                getResources().getString(com.sweet.foryou.camera.R.string.create_shortcut_dialog_negative),
                new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onPositiveClick() {
                        // The positive choice clears the app cache first, then asks
                        // ShortcutManager to pin.
                        FileSizeUtils.clearCache(activity.getApplicationContext());
                        ShortcutManager.getInstance().requestPin(activity);
                    }

                    @Override
                    public void onNegativeClick() { }
                });
        AnimUtils.showDialog(dialog);
    }

    private void updateEmptyView() {
        // The empty placeholder shows only when the list has no gifs.
        if (gifs.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshContent() {
        // Only redraws the current list without reloading it; the adapter exists only after the
        // view is created.
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == 255) {
            if (adapter != null) {
                // Reloads the favorites only if the view has been set up; the adapter is created
                // in onViewCreated.
                GifyouRepository repository = GifyouRepository.getInstance();
                GifyouResponse.GifyouTitleResponse titleResponse = repository.createFavoriteTitle();
                if (titleResponse != null && titleResponse.list != null) {
                    this.gifs.clear();
                    this.gifs.addAll(titleResponse.list);
                    adapter.notifyDataSetChanged();
                    updateEmptyView();
                }
            }
            // -9999 marks a reload triggered by GifyouFavRefresh, which must not notify the other page
            if (resultCode != -9999) {
                // Any other result code, such as RESULT_OK or RESULT_CANCELED from the detail
                // screen, makes the normal pages refresh too.
                EventBus.getDefault().post(new GifyouNorRefresh());
            }
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // EventBus throws if the same subscriber registers twice, so the check guards a repeated
        // attach. onDetach unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(com.sweet.foryou.camera.R.layout.fragment_gifyou_fav, container, false);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Clears pending banner messages so no slide or visibility change runs against a destroyed
        // view.
        if (handler != null) {
            handler.removeMessages(111);
            handler.removeMessages(112);
            handler.removeMessages(113);
            handler.removeCallbacksAndMessages(null);
        }
        ShortcutManager.getInstance().removeListener(shortcutCallback);
        super.onDestroyView();
        // Resetting here makes the next onResume after the view is recreated reload the list.
        loaded = false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode =  ThreadMode.MAIN)
    public void onReceiveMsg(GifyouFavRefresh refresh) {
        // Delivered on the main thread, so the reload touches the adapter and views on the UI
        // thread and takes the same path as a detail result.
        onActivityResult(255, -9999, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Under the pager's resume-only-current behaviour, this runs when this page becomes the
        // visible one.
        refreshData();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All views are looked up before setupViews, which wires listeners onto them.
        recyclerView = view.findViewById(com.sweet.foryou.camera.R.id.rv_gifyou_page);
        emptyView = view.findViewById(com.sweet.foryou.camera.R.id.fl_gifyou_item_nodata);
        contentLayout = view.findViewById(com.sweet.foryou.camera.R.id.ll_gifyou_content);
        shortcutButton = view.findViewById(com.sweet.foryou.camera.R.id.tv_create);
        shortcutLayout = view.findViewById(com.sweet.foryou.camera.R.id.fl_create_shortcut);
        dismissButton = view.findViewById(com.sweet.foryou.camera.R.id.iv_dimiss_create_shortcut);
        // Setup must come before updateEmptyView and updateShortcutVisibility, which use the views
        // found above.
        setupViews();
        updateEmptyView();
        updateShortcutVisibility();
    }

    public void scrollToTop() {
        // Called through the pager adapter's refreshCurrent; layoutManager is null until the view
        // has been set up.
        if (layoutManager != null) {
            layoutManager.scrollToPosition(0);
        }
    }
}
