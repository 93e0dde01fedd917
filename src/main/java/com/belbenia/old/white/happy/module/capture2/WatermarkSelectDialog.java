/*
 * A bottom-anchored, full-width dialog shows the given watermark settings in a four-column grid
 * and reports the chosen one through a listener. The constructor only stores the list, the
 * preselected position and the listener. Views are looked up and the adapter is built in onCreate
 * through initViews. Until the dialog has been created, getAdapter returns null and
 * getContainerHeight returns 0. The adapter's selection callback reads the chosen item and
 * position from the adapter and forwards them with the adapter's two flags.
 */
package com.belbenia.old.white.happy.module.capture2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.butterflies.shopping.util.DensityUtil;
import com.belbenia.old.white.happy.module.watermark.adapter.CustomWatermarkAdapter;
import com.belbenia.old.white.happy.module.watermark.settings.TimeSettings;
import com.belbenia.old.white.happy.module.watermark.utils.WatermarkSpaceItemDecoration;
import com.sweet.foryou.camera.R;

import java.util.List;

/**
 * 水印选择弹窗
 */
public class WatermarkSelectDialog extends Dialog {

    private RecyclerView recyclerView;
    private ImageView closeButton;
    private List<TimeSettings> items;
    private OnWatermarkSelectListener listener;

    private LinearLayout container;
    private CustomWatermarkAdapter adapter;

    /**
     * Used as a grid position. It is handed to the adapter before the adapter is attached, so the
     * grid opens with this entry marked.
     */
    private int initialSelection;//默认选中

    public WatermarkSelectDialog(@NonNull Context context, List<TimeSettings> addConfigs, int mCurrentWatermarkType, OnWatermarkSelectListener listener) {
        super(context, R.style.commonTransparentCustomDialog);
        items = addConfigs;
        initialSelection = mCurrentWatermarkType;
        this.listener = listener;
    }

    private void initViews() {
        recyclerView = findViewById(R.id.rv_dialog_select_watermark);
        container = findViewById(R.id.ll_watermark_container);
        closeButton = findViewById(R.id.iv_select_watermark_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guarded so that a tap arriving after the dialog is already dismissed does
                // nothing.
                if(isShowing())
                    dismiss();
            }
        });
        //条目选中的回调
        adapter = new CustomWatermarkAdapter(getContext(), items, (isCreated, isCustom) -> {
            // Item and position are read from the adapter when the callback fires, not taken from
            // its arguments. With no listener, a selection is not forwarded anywhere.
            if (listener != null) {
                TimeSettings selectedItem = adapter.getSelectedItem();
                int i = adapter.getSelectedPosition();
                listener.onWatermarkSelected(selectedItem, i, isCreated,isCustom);
            }
        });
        // 设置 GridLayoutManager
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        recyclerView.setLayoutManager(layoutManager);

        // Set before setAdapter so that the first bind already shows the initial selection.
        adapter.setSelectedPosition(initialSelection);

        recyclerView.setAdapter(adapter);

        // Six dp of spacing, converted to pixels for the current screen density.
        recyclerView.addItemDecoration(new WatermarkSpaceItemDecoration(DensityUtil.dpToPx(6.0F)));
    }

    public CustomWatermarkAdapter getAdapter(){
        return adapter;
    }

    public int getContainerHeight(){
        // Also 0 before the first layout pass, so a caller needs the dialog laid out to get a real
        // height.
        return container == null? 0 : container.getHeight();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_select_watermark);
        Window window = getWindow();
        if (window != null) {
            // A transparent background removes the default dialog frame, so only the layout's own
            // background shows.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            // 设置窗口弹出的动画
            window.setWindowAnimations(R.style.dialog_anim_from_bottom_menu);
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            WindowManager.LayoutParams regular = window.getAttributes();
            DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
            int mScreenWidth = metrics.widthPixels;
            // Screen width in pixels plus bottom gravity make the dialog span edge to edge along
            // the bottom of the screen.
            regular.width = mScreenWidth;
            regular.gravity = Gravity.BOTTOM;
            window.setAttributes(regular);
        }
        // Both the back key and a touch outside the dialog dismiss it.
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        // Views exist only after setContentView, so initViews must run after it.
        initViews();
    }

    /**
     * Receives the selected settings, their grid position and the two flags passed through from
     * the adapter's callback.
     */
    public interface OnWatermarkSelectListener {
        void onWatermarkSelected(TimeSettings settings, int position, boolean isCreated, boolean isCustom);
    }
}
