/*
 * Shows the face list for face swapping as two horizontal RecyclerViews that share one
 * synchronized faces list: contentList shows every face with a selected index, and indicateList
 * shows a reversed, overlapping preview. Clicking the arrow toggles isOpen, and when the list is
 * collapsed a down touch on the indicator container expands it. Either way animateList slides
 * listContainer right so only one item width stays visible, or back to 0. It also rotates the
 * arrow and swaps the gallery and indicator views. Callers load rows with loadFaces, pass them to
 * setFaces, and then refresh the adapters. onFinishInflate must run first because it finds the
 * views and builds both adapters.
 */
package com.belbenia.old.white.happy.module.gifyou.widget;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.butterflies.shopping.util.DensityUtil;
import com.butterflies.shopping.util.ScreenUtils;
import com.belbenia.old.white.happy.common.bean.GifyouFace;
import com.belbenia.old.white.happy.common.widget.BottomArrowTextView;
import com.belbenia.old.white.happy.db.NoxCleanerDbManager;
import com.belbenia.old.white.happy.module.edit.adapter.DividerItemDecoration;
import com.belbenia.old.white.happy.module.gifyou.FaceGifManager;
import com.belbenia.old.white.happy.module.gifyou.adapter.GifYouIndicateAdapter;
import com.belbenia.old.white.happy.module.gifyou.adapter.GifyouContentAdapter;
import com.belbenia.old.white.happy.module.utils.MediaUtils;
import com.sweet.foryou.camera.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 封装了换脸人脸列表的内容：
 * 1）人脸指示器的点击展开动画
 * 2）人脸列表的数据处理以及选择状态处理
 */
public class GifyouIndicateView extends FrameLayout {
    private RecyclerView contentList;
    private LinearLayoutManager layoutManager;
    private RecyclerView indicateList;
    private ExpandDecoration expandDecoration;
    private GifyouContentAdapter contentAdapter;
    private GifYouIndicateAdapter indicateAdapter;
    private LinearLayout listContainer;
    private DispatchFrameLayout indicateContainer;
    private ImageView arrowView;
    private View shadowView;
    /**
     * Both adapters get this same list object, so setFaces clears and refills it instead of
     * replacing the reference.
     */
    private List<GifyouFace> faces = Collections.synchronizedList(new ArrayList<>());
    /**
     * 点击箭头实现列表展开或折叠
     */
    private boolean isOpen = true;
    /**
     * When true, neither animateList nor applyExpandedState touches listContainer's background
     * color.
     */
    private boolean translucentBg = false;
    private ImageView galleryView;
    private OnIndicateListener listener;
    /**
     * Message 111 is posted 400 ms after a delete and refreshes both adapters on the thread that
     * built the view; returning false leaves the message otherwise unhandled.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 111) {
                if (contentAdapter != null) {
                    contentAdapter.notifyDataSetChanged();
                    indicateAdapter.notifyDataSetChanged();
                }
            }
            return false;
        }
    });

    public GifyouIndicateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns null when index is past the adapter's count or when no view holder is bound there,
     * for example when that item is off screen.
     */
    private View getItemViewAt(int index) {
        if (contentList.getAdapter().getItemCount() <= index) {
            return null;
        }
        RecyclerView.ViewHolder vh = contentList.findViewHolderForPosition(index);
        if (vh != null && vh.itemView != null) {
            return vh.itemView;
        }
        return null;
    }

    /**
     * Linear search by addTime that returns 0 when nothing matches. For addTimes [500, 300, 100],
     * a lookup of 300 gives 1 and a lookup of 999 gives 0, so an unknown key selects the first
     * face.
     */
    private int indexOfFace(long addTime){
        int index = 0;
        for (int i=0; i<faces.size(); i++){
            GifyouFace gf= faces.get(i);
            if(gf!=null&&addTime == gf.addTime){
                index = i;
                break;
            }
        }
        return index;
    }
    /**
     * A long-press on a non-default face opens the delete prompt; a click parses the item key into
     * an addTime and forwards both to the listener.
     */
    private void initContentList() {
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        contentList.setLayoutManager(layoutManager);
        contentAdapter = new GifyouContentAdapter(faces);
        contentAdapter.setListener(new GifyouContentAdapter.ContentItemListener() {
            @Override
            public void onItemLongClick(int position, String key, GifyouFace gifyouFace, View anchor) {
                if (gifyouFace.isDefault) {
                    return;
                }
                showDeletePrompt(anchor, gifyouFace, key, position);
            }

            @Override
            public void onItemClick(int pos, String key, GifyouFace gifyouFace) {
                long addTime = FaceGifManager.parseFaceKey(key);
                if (listener != null) {
                    listener.onFaceSelected(addTime, key);
                }
            }
        });
        // Change animations are then turned off, so a notify on an item redraws it without a
        // cross-fade. The cast requires the default item animator.
        contentList.setAdapter(contentAdapter);
        ((DefaultItemAnimator) contentList.getItemAnimator()).setSupportsChangeAnimations(false);
        for (int i = 0; i < contentList.getItemDecorationCount(); i++) {
            RecyclerView.ItemDecoration itemDecoration = contentList.getItemDecorationAt(i);
            contentList.removeItemDecoration(itemDecoration);
        }
        contentList.addItemDecoration(new DividerItemDecoration());
    }

    /**
     * Reverse layout puts adapter position 0 at the right end of the row.
     */
    private void initIndicateList() {
        LinearLayoutManager indicateLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        indicateLayoutManager.setReverseLayout(true);
        for (int i = 0; i < indicateList.getItemDecorationCount(); i++) {
            RecyclerView.ItemDecoration itemDecoration = indicateList.getItemDecorationAt(i);
            indicateList.removeItemDecoration(itemDecoration);
        }
        // The decoration is built for three items, so only adapter position 2 keeps zero offset
        // whatever faces holds; it starts collapsed, so the other items overlap by 2 * expandPx.
        expandDecoration = new ExpandDecoration(3);
        expandDecoration.setExpanded(false);
        indicateList.setLayoutManager(indicateLayoutManager);
        indicateList.addItemDecoration(expandDecoration);
        ((DefaultItemAnimator) indicateList.getItemAnimator()).setSupportsChangeAnimations(false);
        // This is the same faces reference given to contentAdapter.
        indicateAdapter = new GifYouIndicateAdapter(faces);
        indicateList.setAdapter(indicateAdapter);
        if (indicateList != null && indicateList.getAdapter() != null) {
            indicateList.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * A missing file and a zero-length file are both treated as invalid.
     */
    private boolean isFileValid(String path) {
        File file = new File(path);
        return file.exists() && file.length() > 0;
    }

    /**
     * 箭头左右移动效果:
     * 1.展开状态 ---- 折叠状态: 从左到右，扭转到底部向右，列表折叠遮盖箭头，画廊隐藏
     * 2.折叠状态 ---- 展开状态: 从右到左，扭转到顶部向左，列表展开显示，画廊显示
     */
    private void animateList(boolean isOpen) {
        // translateWidth is the container width minus one item width (indicate_width plus 30dp).
        // With a 1080px container and 200px items, collapsing slides from 0 to 880, and expanding
        // slides from 880 back to 0.
        int itemWidth = (int) getResources().getDimension(R.dimen.indicate_width) + DensityUtil.dp2px(30.0F);
        int listWidth = listContainer.getWidth();
        int translateWidth = listWidth - itemWidth;
        // Rotation is read once at the start; each frame sets (start - end) * fraction. Collapsing
        // from 0 gives factor -180, and expanding from 180 gives factor 180.
        float startRotation = arrowView.getRotation();
        float endRotation = 0;
        ValueAnimator animator;
        if (isOpen) {
            animator = ValueAnimator.ofInt(translateWidth, 0);
            endRotation = 0;
        } else {
            animator = ValueAnimator.ofInt(0, translateWidth);
            endRotation = 180f;
        }
        final float rotationEnd = endRotation;
        // The lambda captures the isOpen parameter, not the field, so toggling again does not
        // redirect an animator that is already running.
        animator.addUpdateListener(animation -> {
            if (listContainer == null) {
                return;
            }
            final int value = (int) animation.getAnimatedValue();
            float fraction = animation.getAnimatedFraction();
            // The last frame sets exact values: the background is white when open and transparent
            // when collapsed, and the arrow is hidden when collapsed.
            if (fraction == 1f) {
                if (!this.translucentBg) {
                    listContainer.setBackgroundColor(isOpen ? Color.WHITE : Color.TRANSPARENT);
                }
                if (isOpen) {
                    arrowView.setRotation(0);
                    arrowView.setVisibility(VISIBLE);
                } else {
                    arrowView.setRotation(180f);
                    arrowView.setVisibility(INVISIBLE);
                }
            } else {
                float factor = startRotation - rotationEnd;
                arrowView.setRotation(factor * fraction);
            }
            listContainer.setTranslationX(value);

            // Past 80% of the slide, the open state shows the gallery and hides the indicator, and
            // the collapsed state does the opposite; the checks skip repeated setVisibility calls
            // on later frames.
            if (fraction > 0.8f) {
                if (isOpen) {
                    if (galleryView.getVisibility() != VISIBLE) {
                        galleryView.setVisibility(VISIBLE);
                    }
                    if (indicateList.getVisibility() != GONE) {
                        indicateList.setVisibility(GONE);
                    }
                } else {
                    if (galleryView.getVisibility() != GONE) {
                        galleryView.setVisibility(GONE);
                    }
                    if (indicateList.getVisibility() != VISIBLE) {
                        indicateList.setVisibility(VISIBLE);
                    }
                }
            }
        });
        animator.setDuration(300);
        animator.start();
        // The shadow changes as soon as the animation starts, not when it ends.
        if (shadowView != null) {
            if (isOpen) {
                shadowView.setVisibility(VISIBLE);
            } else {
                shadowView.setVisibility(GONE);
            }
        }
    }

    /*
     * shows a delete prompt above the face; clicking it removes the face
     * */
    private void showDeletePrompt(View viewAnchor, GifyouFace face, String currKey, int clickIndex) {
        // listener is used without a null check, so setObserver must be called before any
        // long-press. getPromptParent is used only for layout params, because attachToRoot is
        // false.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_prompt_delete, listener.getPromptParent(), false);
        BottomArrowTextView promptView = rootView.findViewById(R.id.tv_delete_prompt_bottom_arrow);
        promptView.setBgColor(R.color.portait_delete_bg);
        promptView.setArrowSize(DensityUtil.dp2px(8.0F), DensityUtil.dp2px(5.0F));
        PopupWindow popupWindow = new PopupWindow(rootView,
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The selected face is remembered before the removal because indices shift. With faces [A,
        // B, C], C selected at 2 and A deleted, the list becomes [B, C] and C is found again at
        // index 1.
        rootView.setOnClickListener(v -> {
            if (contentAdapter != null) {
                GifyouFace selectedFace = faces.get(contentAdapter.getSelectedIndex());
                faces.remove(clickIndex);
                contentAdapter.notifyItemRemoved(clickIndex);
                indicateAdapter.notifyDataSetChanged();
                // The selected index is unchanged here, so this only detects whether the deleted
                // item was not the selected one; if it was, the index stays and is clamped below.
                if (clickIndex != contentAdapter.getSelectedIndex()) {
                    if(selectedFace==null){
                        contentAdapter.setSelectedIndex(0);
                    }else {
                        long curTime = selectedFace.addTime;
                        int pos = indexOfFace(curTime);
                        contentAdapter.setSelectedIndex(pos);
                    }
                }
                // notifyItemRemoved animates right away, and the full refresh of both adapters
                // follows 400 ms later.
                handler.sendEmptyMessageDelayed(111, 400);
            }
            if (listener != null) {
                // The selected index is read before the clamp below, so the listener can get a
                // value equal to faces.size().
                listener.onFaceDeleted(clickIndex,
                        contentAdapter.getSelectedIndex(), face, currKey);
            }
            // If the deleted face was selected at index 2 of 3, the size drops to 2 and the index
            // resets to 0.
            if (contentAdapter != null && contentAdapter.getSelectedIndex() >= faces.size()) {
                contentAdapter.setSelectedIndex(0);
            }
            popupWindow.dismiss();
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        // A non-null background together with outside-touchable lets a touch outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);
        // The popup is centered above the anchor with its bottom at the anchor's top. With the
        // anchor at x 100 and 80 wide, and the prompt 60 wide, it shows at x = 100 + 40 - 30 =
        // 110.
        int[] loc = new int[2];
        viewAnchor.getLocationInWindow(loc);
        rootView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // The context must be an Activity or the cast throws; nothing is shown once that activity
        // is gone.
        if (!MediaUtils.isActivityGone((Activity) getContext())) {
            popupWindow.showAtLocation(viewAnchor, Gravity.NO_GRAVITY,
                    loc[0] + viewAnchor.getMeasuredWidth() / 2 - rootView.getMeasuredWidth() / 2,
                    loc[1] - rootView.getMeasuredHeight());
        }
    }

    /**
     * Returns null on an empty list; otherwise it relies on the adapter's selected index being in
     * range.
     */
    public GifyouFace getCurGifyouFace() {
        if (faces == null || faces.size() == 0) {
            return null;
        }
        return faces.get(contentAdapter.getSelectedIndex());
    }

    public ImageView getIvGallery() {
        return galleryView;
    }

    /**
     * Scrolls contentList to the start and returns the first face, or null if the list is empty.
     */
    public GifyouFace getNextGifyouFace() {
        if (contentList != null) {
            contentList.scrollToPosition(0);
        }
        if (faces != null && faces.size() > 0) {
            return faces.get(0);
        }
        return null;
    }

    /**
     * Returns the item view one past the first visible one, falls back to the first visible one,
     * and returns null when neither is bound.
     */
    public View getSecondItem() {
        if (layoutManager != null && contentList != null) {
            int pos = layoutManager.findFirstVisibleItemPosition();
            View itemView = getItemViewAt(pos + 1);
            if (itemView != null) {
                return itemView;
            } else {
                return getItemViewAt(pos);
            }
        }
        return null;
    }

    /**
     * The view ids looked up here must exist in the inflated layout; both adapters are built only
     * after the listeners are wired.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentList = findViewById(R.id.rv_gifyou_content);
        arrowView = findViewById(R.id.iv_gifyou_arrow);
        indicateList = findViewById(R.id.rv_gifyou_indicate);
        listContainer = findViewById(R.id.ll_gifyou_list_container);
        indicateContainer = findViewById(R.id.fl_indicate_container);
        galleryView = findViewById(R.id.iv_gifyou_gallery);
        arrowView.setOnClickListener(vv -> {
            isOpen = !isOpen;
            animateList(isOpen);
        });
        indicateContainer.setOnDisPatchTouchEventListener(new DispatchFrameLayout.TouchListener() {
            @Override
            public void onDispatchTouch(MotionEvent event) {
                // Only ACTION_DOWN counts: a collapsed list expands, and an expanded one just
                // reports the touch to the listener.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!isOpen) {
                        isOpen = true;
                        animateList(isOpen);
                    } else {
                        if (GifyouIndicateView.this.listener != null) {
                            listener.onContainerTouched();
                        }
                    }
                }
            }
        });
        initContentList();
        initIndicateList();
    }

    /**
     * Safe to call before onFinishInflate; each adapter is checked for null.
     */
    public void refreshAdapters() {
        if (contentAdapter != null) {
            contentAdapter.notifyDataSetChanged();
        }
        if (indicateAdapter != null) {
            indicateAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Call this when the view goes away, so a pending delayed refresh does not run.
     */
    public void releaseHandler() {
        if (handler != null) {
            handler.removeMessages(111);
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Jumps straight to the final state with no animation and leaves the shadow view untouched.
     */
    public void applyExpandedState(boolean expanded) {
        this.isOpen = expanded;
        // translation x and rotation are 0 when expanded
        int itemWidth = (int) getResources().getDimension(R.dimen.indicate_width) + DensityUtil.dp2px(30.0F);
        // This uses the screen width rather than the container width, so the offset matches
        // animateList only when listContainer is as wide as the screen.
        int listWidth = ScreenUtils.getScreenWidth();
        int translateWidth = listWidth - itemWidth;
        listContainer.setTranslationX(expanded ? 0f : translateWidth);
        arrowView.setRotation(expanded ? 0f : 180f);
        if (!translucentBg) {
            listContainer.setBackgroundColor(expanded ? Color.WHITE : Color.TRANSPARENT);
        }
        if (expanded) {
            if (galleryView.getVisibility() != VISIBLE) {
                galleryView.setVisibility(VISIBLE);
            }
            if (indicateList.getVisibility() != GONE) {
                indicateList.setVisibility(GONE);
            }
            arrowView.setVisibility(VISIBLE);
        } else {
            if (galleryView.getVisibility() != GONE) {
                galleryView.setVisibility(GONE);
            }
            if (indicateList.getVisibility() != VISIBLE) {
                indicateList.setVisibility(VISIBLE);
            }
            arrowView.setVisibility(INVISIBLE);
        }
    }

    public void setAttachShadowView(View shadowView) {
        this.shadowView = shadowView;
    }

    public void setTranslucentBg(boolean translucentBg) {
        this.translucentBg = translucentBg;
    }

    public void setObserver(OnIndicateListener listener) {
        this.listener = listener;
    }

    /**
     * Reads every stored row and walks from last to first, so the result is in reverse query
     * order. It skips null rows and rows whose addTime is 0, and keeps a face only if its face,
     * outside and mouth files all exist and are non-empty. It does not touch the faces field.
     */
    public synchronized List<GifyouFace> loadFaces() {
        List<GifyouFace> facesFromDb = new ArrayList<>();
        List<GifyouFace> list = NoxCleanerDbManager.getInstance().getDaoSession().getGifyouFaceDao().queryBuilder().list();
        if (list == null || list.size() == 0) {
            return facesFromDb;
        }
        for (int i = list.size() - 1; i >= 0; i--) {
            GifyouFace gf = list.get(i);
            if (gf == null || gf.addTime == 0) {
                continue;
            }
            // keep only faces whose files all exist
            String facePath = FaceGifManager.getFacePath(gf.addTime);
            // The outside path is cached on each kept face as outSidePath.
            String outPath = FaceGifManager.getOutsidePath(gf.addTime);
            String mouthPath = FaceGifManager.getMouthPath(gf.addTime);
            if (isFileValid(facePath) && isFileValid(outPath) && isFileValid(mouthPath)) {
                gf.outSidePath = outPath;
                facesFromDb.add(gf);
            }
        }
        return facesFromDb;
    }

    /**
     * A null list is ignored. This method calls no adapter notify itself; refreshAdapters does
     * that.
     */
    public void setFaces(List<GifyouFace> faces) {
        if (faces != null) {
            this.faces.clear();
            this.faces.addAll(faces);
            syncSelection();
        }
    }

    /**
     * Selects the face whose addTime matches the current face key, or index 0 if none matches.
     */
    public void syncSelection() {
        long addTime = FaceGifManager.getInstance().getCurrentFaceKey();
        int index = indexOfFace(addTime);
        if (contentAdapter != null) {
            contentAdapter.setSelectedIndex(index);
        }
    }

    /**
     * onFaceDeleted is called after the removal, whether or not the content adapter existed.
     */
    public interface OnIndicateListener {
        void onContainerTouched();

        void onFaceSelected(long addTime, String key);

        ViewGroup getPromptParent();

        void onFaceDeleted(int clickIndex, int selectedIndex, GifyouFace face, String currKey);
    }
}
