/*
 * Shows the GIFs of one category in a two-column staggered grid and opens the detail screen on a
 * tap. The GIF list, the host activity and the selected face key are inherited fields that the
 * adapter and the tap handler share. The fragment listens on EventBus from attach to detach. A
 * GifyouNorRefresh event, a return from the detail screen, or a face change seen in onResume each
 * call refreshContent, which only redraws the adapter over the same list.
 */
package com.belbenia.old.white.happy.module.gifyou.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.belbenia.old.white.happy.common.bean.GifyouFace;
import com.belbenia.old.white.happy.common.bean.gif.GifyouFavRefresh;
import com.belbenia.old.white.happy.common.bean.gif.GifyouNorRefresh;
import com.belbenia.old.white.happy.module.gifyou.FaceGifManager;
import com.belbenia.old.white.happy.module.gifyou.GifyouDetailActivity;
import com.belbenia.old.white.happy.module.gifyou.GifyouFramgment;
import com.belbenia.old.white.happy.module.gifyou.GifyouListAdapter;
import com.belbenia.old.white.happy.module.gifyou.GifyouStore;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// 普通分类页：瀑布流展示该分类的 GIF，点击进入详情
public class GifyouNorFragment extends BaseGifyouFragment {
    private RecyclerView recyclerView;
    /**
     * Null until onViewCreated runs, which is why refreshContent checks it.
     */
    private GifyouListAdapter adapter;
    private StaggeredGridLayoutManager layoutManager;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // EventBus throws when the same subscriber registers twice, so a repeated attach is
        // checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(com.sweet.foryou.camera.R.layout.fragment_gifyou_nor, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(com.sweet.foryou.camera.R.id.rv_gifyou_page);
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // With gap handling off, items are not moved on their own to close column gaps; the
        // idle-scroll listener below re-assigns spans instead.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new GifyouListAdapter(activity, this, gifs, recyclerView);
        adapter.setOnItemClickListener(new GifyouListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Fragment parent = getParentFragment();
                GifyouFace currentFace = null;
                // The face comes from the parent page; if this fragment is not inside a
                // GifyouFramgment or no face is chosen, the tap is ignored.
                if (parent instanceof GifyouFramgment) {
                    currentFace = ((GifyouFramgment) parent).getCurrentFace();
                }
                if (currentFace == null) {
                    return;
                }
                // The Intent carries no extras, so the list, the tapped position and the face are
                // put in GifyouStore before the detail screen starts.
                GifyouStore.setData(gifs, position, currentFace);
                // Starting from the fragment sends the result back to this fragment's
                // onActivityResult, which matches request code 255.
                startActivityForResult(new Intent(activity, GifyouDetailActivity.class), 255);
                activity.overridePendingTransition(com.sweet.foryou.camera.R.anim.enter_anim,
                        com.sweet.foryou.camera.R.anim.out_anim);
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Once scrolling stops, spans are assigned again so items that ended up
                    // misaligned are laid out again.
                    layoutManager.invalidateSpanAssignments();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // 人脸在别处换过时重新生成
        if (selectedId != FaceGifManager.getInstance().getCurrentFaceKey()) {
            setSelectedId(FaceGifManager.getInstance().getCurrentFaceKey());
            refreshContent();
        }
    }

    /**
     * The adapter is null between attach and onViewCreated, and events can already arrive then
     * because registration happens in onAttach.
     */
    @Override
    public void refreshContent() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, so any return from the detail screen refreshes,
        // including one made with back.
        if (requestCode == 255) {
            refreshContent();
            // 详情页里可能改了收藏
            EventBus.getDefault().post(new GifyouFavRefresh());
        }
    }

    /**
     * MAIN delivers on the UI thread whatever thread posted the event, so the adapter can be
     * touched here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(GifyouNorRefresh refresh) {
        refreshContent();
    }

    public void scrollToTop() {
        // Does nothing before the view exists.
        if (layoutManager != null) {
            layoutManager.scrollToPosition(0);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the registration in onAttach.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
