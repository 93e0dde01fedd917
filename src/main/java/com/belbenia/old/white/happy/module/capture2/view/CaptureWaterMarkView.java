/*
 * Hosts the watermark overlay of the capture screen: a linear layout wrapping a
 * WatermarkComposeView, sitting in a RelativeLayout parent and moved to a corner or the centre for
 * the current device rotation. After inflation it shows a default style and wires the compose
 * view's tap, close and style-edit callbacks to a style picker, date pickers and text dialogs, and
 * registers for location and orientation updates. A chosen style's position flows through
 * refreshLayout into onOrientationChanged2, which sets alignment rules, rotation and translation.
 * adjustContainer separately sizes an outer container against the camera surface and, while it is
 * showing, the style dialog, and needs the host from setControlPanel.
 */
package com.belbenia.old.white.happy.module.capture2.view;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belbenia.old.white.happy.common.utils.AnalyticsLogger;
import com.belbenia.old.white.happy.common.utils.AnimUtils;
import com.belbenia.old.white.happy.common.utils.PrefsManager;
import com.belbenia.old.white.happy.module.capture2.WatermarkSelectDialog;
import com.belbenia.old.white.happy.module.capture2.control.base.CaptureHost;
import com.belbenia.old.white.happy.module.utils.LocationHelper;
import com.belbenia.old.white.happy.module.utils.OrientationManager;
import com.belbenia.old.white.happy.module.utils.WatermarkUtils;
import com.belbenia.old.white.happy.module.watermark.adapter.CustomWatermarkAdapter;
import com.belbenia.old.white.happy.module.watermark.dialog.ChoiceDateDialog;
import com.belbenia.old.white.happy.module.watermark.dialog.EditDescDialog;
import com.belbenia.old.white.happy.module.watermark.settings.TimeSettings;
import com.belbenia.old.white.happy.module.watermark.settings.WatermarkBean;
import com.belbenia.old.white.happy.module.watermark.view.WatermarkComposeView;
import com.belbenia.old.white.happy.module.watermark.view.choicedate.DateSelectListener;
import com.sweet.foryou.camera.R;

import java.util.List;

public class CaptureWaterMarkView extends LinearLayout implements OrientationManager.OnOrientationChangedListener {

    /**
     * Built once per view and handed to every style dialog together with selectedStyle as the
     * current pick.
     */
    List<TimeSettings> watermarkList = WatermarkUtils.createStyles();
    private WatermarkComposeView composeView;
    /**
     * Style index reported by the style dialog: 9 after initWatermark, -1 after the watermark is
     * closed; getWaterMarkBean copies it into the bean's styleId.
     */
    private int selectedStyle;
    /**
     * Current style settings; null means no watermark is selected, which makes refreshLayout
     * return at once and getWaterMarkBean report position 0.
     */
    private TimeSettings selectedWatermark;
    private CaptureHost controlPanel;
    private EditDescDialog inputDialog;
    private ChoiceDateDialog datePickerDialog;
    private WatermarkSelectDialog styleDialog;
    /**
     * Last container and height accepted by adjustContainer, kept so the delayed message, the
     * dialog listeners and onSizeChanged can repeat the sizing without arguments of their own.
     */
    private RelativeLayout containerLayout;
    private int containerHeight;

    /**
     * Delayed UI steps keyed by message code: 111 shows this view if hidden, 112 reruns
     * adjustContainer with the stored container, 113 removes the prompt and posts a layout
     * refresh.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 111:
                    if (getVisibility() != VISIBLE)
                        setVisibility(VISIBLE);
                    break;
                case 112:
                    adjustContainer(containerLayout, containerHeight);
                    break;
                case 113:
                    removePrompt();
                    post(() -> refreshLayout());
                    break;
            }
            return false;
        }
    });


    public CaptureWaterMarkView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CaptureWaterMarkView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Starts a location refresh at construction; the callback registered in initWatermark
        // later writes the resulting address into the watermark.
        LocationHelper.refreshLocation(true);
    }

    /**
     * Removes every alignment rule that onOrientationChanged2 can add, so a new placement never
     * mixes with the old one; a leftover ALIGN_PARENT_TOP beside a new ALIGN_PARENT_BOTTOM would
     * stretch the view to the parent's height.
     */
    private void clearRules(RelativeLayout.LayoutParams params) {
        //默认
        params.removeRule(RelativeLayout.CENTER_IN_PARENT);

        //右
        params.removeRule(RelativeLayout.ALIGN_PARENT_END);

        //左
        params.removeRule(RelativeLayout.ALIGN_PARENT_START);

        //下
        params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        //上
        params.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
    }

    private void initPrompt() {
    }

    /**
     * True while the prompt container can still be found among this view's descendants; after
     * removePrompt detaches it, this returns false.
     */
    private boolean hasPrompt() {
        final View container = findViewById(R.id.fl_prompt_watermark_container);
        return container != null;
    }

    /**
     * Detaches the prompt and stores false under the preference that onFinishInflate reads
     * (default true) to decide whether initPrompt runs; does nothing when the prompt is gone or
     * already detached.
     */
    private void removePrompt() {
        final FrameLayout container = findViewById(R.id.fl_prompt_watermark_container);
        if (container != null && container.getParent() != null) {
            ((ViewGroup) container.getParent()).removeView(container);
            PrefsManager.getInstance().putBoolean("tag_click_show_watermark_style", false);
        }
    }

    /**
     * Replaces any open style dialog with a new one seeded with the style list and current
     * selection. A pick stores the new style, hides this view and redraws the watermark; showing
     * the dialog shrinks the container above it, and dismissing it resizes the container and
     * re-enables capture.
     */
    private void showStyleDialog() {
        if (styleDialog != null && styleDialog.isShowing())
            styleDialog.dismiss();
        AnalyticsLogger.getInstance().sendEvent("water_mode_choose", null);
        styleDialog = new WatermarkSelectDialog(getContext(), this.watermarkList,
                this.selectedStyle, (selectedWatermark, selectedStyle, isNew, updateAll) -> {
            this.selectedWatermark = selectedWatermark;
            this.selectedStyle = selectedStyle;
            // Hidden while the new style lays out; after the dialog closes, adjustContainer's
            // no-dialog branch queues message 111 to show it again 100 ms later.
            setVisibility(INVISIBLE);
            composeView.showWatermark(this.selectedWatermark.styleId, this.selectedWatermark.cornerMode, this.selectedWatermark.enabled, true);
            // Posted on the compose view so refreshLayout runs after the new style has been laid
            // out and measured.
            composeView.post(() -> refreshLayout());
        });
        styleDialog.setOnDismissListener(dialog -> {
            // The dialog is no longer showing here, so getDialogOffset returns 0 and the sizing
            // takes the no-dialog branch.
            adjustContainer(containerLayout, containerHeight);
            controlPanel.setCaptureEnabled(true);
            AnalyticsLogger.getInstance().logWaterModeChangeTemplate(WatermarkUtils.getWatermarkId(selectedStyle));
        });
        styleDialog.setOnShowListener(dialog -> {
            // Capture is turned off only when getCameraRatio equals CAMERA_FACING_FRONT, while the
            // dismiss listener turns it back on in every case.
            if (controlPanel.getCameraRatio() == Camera.CameraInfo.CAMERA_FACING_FRONT)
                controlPanel.setCaptureEnabled(false);
            // Right after show the dialog's container height can still be 0; the sizing is then
            // retried once through message 112 after 600 ms, when getDialogOffset can return the
            // real height.
            if (styleDialog.getContainerHeight() > 0) {
                adjustContainer(containerLayout, containerHeight);
            } else {
                handler.sendEmptyMessageDelayed(112, 600);
            }
        });
        AnimUtils.showDialog(styleDialog);
    }

    /**
     * Reapplies placement for the selected style's position at the stored rotation. While visible
     * but not yet measured it reposts itself until a size exists; when hidden and unmeasured it
     * carries on, and onOrientationChanged2 then only reapplies the cleared layout params.
     */
    final void refreshLayout() {
        if (selectedWatermark == null) {
            return;
        }
        if (getMeasuredWidth() == 0 || getMeasuredHeight() == 0) {
            if (getVisibility() == VISIBLE) {
                post(() -> refreshLayout());
                return;
            }
        }
        positionMode = selectedWatermark.position;
        // The degree argument is not read by onOrientationChanged2, so 0 is passed.
        onOrientationChanged2(this.rotationMode, 0);
    }

    /**
     * Runs once from onFinishInflate, after composeView has been found; starts with the default
     * style under index 9 and connects the compose view's callbacks and the location callback.
     */
    private void initWatermark() {
        composeView.lock();

        // 初始化水印参数
        this.selectedWatermark = WatermarkUtils.createDefaultStyle();
        this.selectedStyle = 9;
        this.composeView.showWatermark(this.selectedWatermark.styleId, this.selectedWatermark.cornerMode,
                this.selectedWatermark.enabled, true);
        composeView.setOnWatermarkClearListener(new WatermarkComposeView.OnWatermarkActionListener() {
            @Override
            public void onTap() {
                // Taps are ignored while the selected style id is 9, so the style dialog cannot be
                // opened from that style.
                if (CaptureWaterMarkView.this.selectedWatermark != null && CaptureWaterMarkView.this.selectedWatermark.styleId == 9)
                    return;
                if (hasPrompt()) {
                    // The prompt is removed first and the dialog posted, so the dialog opens after
                    // the view tree has dropped the prompt.
                    removePrompt();
                    post(() -> showStyleDialog());
                } else {
                    showStyleDialog();
                }
            }

            @Override
            public void onClose() {
                // Clears the selection, so refreshLayout stops and getWaterMarkBean reports style
                // -1 and position 0; if the style dialog is open, its highlight is cleared and the
                // row that held it is redrawn.
                selectedWatermark = null;
                selectedStyle = -1;
                if (styleDialog != null && styleDialog.isShowing()) {
                    final CustomWatermarkAdapter adapter = styleDialog.getAdapter();
                    if (adapter != null) {
                        final int originPosition = adapter.getSelectedPosition();
                        adapter.setSelectedPosition(-1);
                        adapter.notifyItemChanged(originPosition);
                    }
                }
            }

            @Override
            public void onPositionChanged() {
            }

            @Override
            public void onStyleChanged(int styleId) {
                // The style id picks the editor: -1 a date picker using the two-argument dialog, 4
                // a date-and-time picker, 1 mood text, 2 address text; other ids do nothing.
                switch (styleId) {
                    case -1:
                        // Creating and showing the picker is guarded, so a failure only prints the
                        // stack trace and leaves the watermark as it was.
                        try {
                            if (datePickerDialog != null && datePickerDialog.isShowing())
                                datePickerDialog.dismiss();
                            datePickerDialog = new ChoiceDateDialog(getContext(), true);
                            datePickerDialog.setListener(new DateSelectListener() {
                                @Override
                                public void onDateSelected(int year, int month, @IntRange(from = 1, to = 31) int dayOfMonth,
                                              @IntRange(from = 0, to = 23) int hourOfDay, @IntRange(from = 0, to = 59) int minuteOfHour) {
                                    // Picker months are zero-based (the case 4 listener declares 0
                                    // to 11), so ++month turns them into 1 to 12; a pick of month
                                    // 0 is passed as 1.
                                    composeView.setDate(year, ++month, dayOfMonth, true);
                                }
                            });
                            datePickerDialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 4:
                        try {
                            if (datePickerDialog != null && datePickerDialog.isShowing())
                                datePickerDialog.dismiss();
                            datePickerDialog = new ChoiceDateDialog(getContext());
                            datePickerDialog.setListener(new DateSelectListener() {
                                @Override
                                public void onDateSelected(int year, @IntRange(from = 0, to = 11) int month, @IntRange(from = 1, to = 31) int dayOfMonth,
                                              @IntRange(from = 0, to = 23) int hourOfDay, @IntRange(from = 0, to = 59) int minuteOfHour) {
                                    // Same zero-based month shift as the date-only case; hour and
                                    // minute pass through unchanged.
                                    composeView.setDateTime(year, ++month, dayOfMonth, hourOfDay, minuteOfHour, true);
                                }
                            });
                            datePickerDialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 1:
                        if (inputDialog != null && inputDialog.isShowing())
                            inputDialog.dismiss();
                        // Prefilled with the current mood text; Done replaces it through setMood.
                        inputDialog = new EditDescDialog(getContext(), composeView.getMoodText());
                        inputDialog.setCallback(new EditDescDialog.DoneCallback() {
                            @Override
                            public void onDone(String text) {
                                composeView.setMood(text, true);
                            }
                        });
                        inputDialog.show();
                        break;
                    case 2:
                        if (inputDialog != null && inputDialog.isShowing())
                            inputDialog.dismiss();
                        // Prefilled with the current address text; Done replaces it through
                        // setAddress.
                        inputDialog = new EditDescDialog(getContext(), composeView.getAddressText());
                        inputDialog.setCallback(new EditDescDialog.DoneCallback() {
                            @Override
                            public void onDone(String text) {
                                composeView.setAddress(text, true);
                            }
                        });
                        inputDialog.show();
                        break;
                }
            }
        });

        // When a location is ready an address lookup is requested; on success the text shown is
        // read from getLocationStr rather than the callback's argument and set through
        // composeView.post on the UI thread. A failed lookup leaves the address text unchanged.
        LocationHelper.getInstance().addLocationCallback(CaptureWaterMarkView.class, new LocationHelper.LocationCallback() {
            @Override
            public void onLocationReady() {
                LocationHelper.getInstance().requestAddress(new LocationHelper.AddressCallback() {
                    @Override
                    public void onAddress(String address) {
                        if (composeView != null)
                            composeView.post(() -> {
                                final String locationStr = LocationHelper.getInstance().getLocationStr();
                                composeView.setAddress(locationStr, true);
                            });
                    }

                    @Override
                    public void onAddressFailed() {
                    }
                });
            }
        });
    }

    /**
     * Sets the container's top margin and height from the camera surface's layout params. Does
     * nothing until attached and given a container and a non-zero height; accepted arguments are
     * stored for reruns. With the style dialog up the container must end above it; otherwise it
     * follows the surface minus the bars, and a hidden view is shown again via message 111.
     */
    public void adjustContainer(final RelativeLayout container, final int layoutHeight) {
        if (!isAttachedToWindow() || container == null || layoutHeight == 0) return;
        containerLayout = container;
        containerHeight = layoutHeight;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();
        ViewGroup.MarginLayoutParams surfaceParams = (ViewGroup.MarginLayoutParams) controlPanel.getSurfaceView().getLayoutParams();
        final int dialogTop = getDialogOffset();
        // Dialog showing: only the layout height above the dialog is usable.
        if (dialogTop > 0) {
            final int availableHeight = layoutHeight - dialogTop;
            // The surface fits above the dialog, so the container follows the surface; e.g. layout
            // 1600 and dialog 600 leave 1000, which a surface of height 900 at margin 0 fits.
            if (availableHeight > (surfaceParams.height + surfaceParams.topMargin)) {
                // A zero top margin means the surface starts at the top, so the container starts
                // below the bottom bar's measured height and is shortened by it; with a bar of 120
                // the 900 surface gives margin 120 and height 780.
                if (surfaceParams.topMargin == 0) {
                    params.topMargin = controlPanel.getBottomBar().getMeasuredHeight();
                    params.height = surfaceParams.height - params.topMargin;
                    container.setLayoutParams(params);
                } else {
                    params.topMargin = surfaceParams.topMargin;
                    params.height = surfaceParams.height;
                    container.setLayoutParams(params);
                }
            } else {
                // The surface reaches under the dialog, so the container is cut at the dialog's
                // top; e.g. 1000 available and margin 120 give height 880.
                if (surfaceParams.topMargin == 0) {
                    params.topMargin = controlPanel.getBottomBar().getMeasuredHeight();
                    params.height = availableHeight - params.topMargin;
                    container.setLayoutParams(params);
                } else {
                    params.topMargin = surfaceParams.topMargin;
                    params.height = availableHeight - params.topMargin;
                    container.setLayoutParams(params);
                }
            }
        } else {
            // No dialog and getCameraRatio equals CAMERA_FACING_FRONT: start below the bottom bar
            // and also subtract the category view's measured height.
            if (controlPanel.getCameraRatio() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                params.topMargin = controlPanel.getBottomBar().getMeasuredHeight();
                params.height = surfaceParams.height - params.topMargin - controlPanel.getCategoryView().getMeasuredHeight();
                container.setLayoutParams(params);
            } else {
                if (surfaceParams.topMargin == 0) {
                    // If the surface is shorter than the layout minus the category view, follow
                    // the surface; otherwise end where the category view begins, e.g. layout 1800,
                    // category 200 and bar 120 give height 1480.
                    if (layoutHeight - controlPanel.getCategoryView().getMeasuredHeight() > controlPanel.getSurfaceView().getMeasuredHeight()) {
                        params.topMargin = controlPanel.getBottomBar().getMeasuredHeight();
                        params.height = surfaceParams.height - params.topMargin;
                    } else {
                        params.topMargin = controlPanel.getBottomBar().getMeasuredHeight();
                        params.height = layoutHeight - controlPanel.getCategoryView().getMeasuredHeight() - params.topMargin;
                    }
                } else {
                    // A surface with its own top margin is matched exactly.
                    params.topMargin = surfaceParams.topMargin;
                    params.height = surfaceParams.height;
                }
                container.setLayoutParams(params);
            }
            // Shows this view again after a style change hid it; the delay lets the new container
            // params settle first.
            if (getVisibility() != VISIBLE)
                handler.sendEmptyMessageDelayed(111, 100);
        }
    }

    /**
     * Height of the open style dialog's container, or 0 when no dialog is showing or its height is
     * not known yet; adjustContainer treats 0 as no dialog.
     */
    private int getDialogOffset() {
        if (styleDialog != null && styleDialog.isShowing()) {
            if (styleDialog.getContainerHeight() > 0)
                return styleDialog.getContainerHeight();
        }
        return 0;
    }

    // positionMode: 1 top-left, 2 top-right, 3 bottom-right, 4 center, otherwise bottom-left (in portrait)
    private int positionMode = 0;
    /**
     * Last rotation given to onOrientationChanged2, reused by refreshLayout when the style
     * changes.
     */
    private int rotationMode = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    /**
     * Places this view in its parent for the rotation and positionMode: clears old rules, aligns
     * to the parent corner that ends up on screen as the chosen one once the view is rotated by 0,
     * 90, 180 or 270 degrees, and translates to cancel the gap left by scaling. The parent must be
     * a RelativeLayout, as the params are cast to its type.
     */
    @Override
    public void onOrientationChanged2(int rotation, int degree) {
        if (!isAttachedToWindow())
            return;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        //先清除所有原来存在的规则
        clearRules(params);

        // Stored before the size check, so a later refreshLayout uses this rotation even when
        // placement is skipped now.
        this.rotationMode = rotation;

        float scale;

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // Offsets need a measured size; without one only the cleared rules are applied, and
        // refreshLayout can place the view later.
        if (width == 0 || height == 0) {
            setLayoutParams(params);
            return;
        }
        // Only scaleX is read and it is used for both axes in the offsets below.
        scale = getScaleX();
        // Any rotation value other than landscape, reverse landscape and reverse portrait falls to
        // the default branch and is placed as portrait.
        switch (rotation) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                // Rotated 90 degrees, each offset adds (w - h)/2, the gap between the unrotated
                // box and its rotated outline, to half the space freed by scaling; e.g. mode 1
                // with w 400, h 100, scaleX 0.5 gives translationX 25 + 150 = 175 and translationY
                // 150 - 100 = 50.
                setRotation(90f);
                switch (positionMode) {
                    case 1:
                        params.addRule(RelativeLayout.ALIGN_PARENT_END);
                        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

                        // From here scale holds the shrink fraction 1 - scaleX rather than the
                        // scale.
                        scale = 1 - scale;
                        setTranslationX(height * scale / 2f + (width - height) / 2f);
                        setTranslationY((width - height) / 2f - scale * width / 2f);
                        break;
                    case 2:
                        params.addRule(RelativeLayout.ALIGN_PARENT_END);
                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                        scale = 1 - scale;
                        setTranslationX((width - height) / 2f + height * scale / 2f);
                        setTranslationY(-(width - height) / 2f + scale * width / 2f);
                        break;
                    case 3:
                        params.addRule(RelativeLayout.ALIGN_PARENT_START);
                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        scale = 1 - scale;

                        setTranslationX(-(width - height) / 2f - height * scale / 2f);
                        setTranslationY(-(width - height) / 2f + scale * width / 2f);
                        break;
                    case 4:
                        // Centred placement needs no offset because rotation and scaling pivot on
                        // the view's centre by default.
                        params.addRule(RelativeLayout.CENTER_IN_PARENT);
                        setTranslationX(0);
                        setTranslationY(0);
                        break;
                    default:
                        params.addRule(RelativeLayout.ALIGN_PARENT_START);
                        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        scale = 1 - scale;

                        setTranslationX(-(width - height) / 2f - height * scale / 2f);
                        setTranslationY((width - height) / 2f - scale * width / 2f);
                        break;
                }
                break;
            default:
                // Unrotated: scaling about the centre leaves a gap of (1 - scale) * size / 2 on
                // each side, so the view moves that far toward its aligned corner; width 400 at
                // scale 0.8 moves 40 px.
                setRotation(0f);
                switch (positionMode) {
                    case 1:
                        params.addRule(RelativeLayout.ALIGN_PARENT_START);
                        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        setTranslationX(-(1 - scale) * width / 2);
                        setTranslationY(-(1 - scale) * height / 2);
                        break;
                    case 2:
                        params.addRule(RelativeLayout.ALIGN_PARENT_END);
                        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        setTranslationX((1 - scale) * width / 2);
                        setTranslationY(-(1 - scale) * height / 2);
                        break;
                    case 3:
                        params.addRule(RelativeLayout.ALIGN_PARENT_END);
                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        setTranslationX((1 - scale) * width / 2);
                        setTranslationY((1 - scale) * height / 2);

                        break;
                    case 4:
                        params.addRule(RelativeLayout.CENTER_IN_PARENT);
                        setTranslationX(0);
                        setTranslationY(0);
                        break;
                    default:
                        params.addRule(RelativeLayout.ALIGN_PARENT_START);
                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        setTranslationX(-(1 - scale) * width / 2);
                        setTranslationY((1 - scale) * height / 2);
                        break;
                }
                break;
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                // Reuses the landscape rule-and-offset pairs, each given to the mode opposite its
                // landscape one; END with TOP serves mode 1 in landscape and mode 3 here.
                setRotation(270f);
                switch (positionMode) {
                    case 1:
                        params.addRule(RelativeLayout.ALIGN_PARENT_START);
                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        scale = 1 - scale;

                        setTranslationX(-(width - height) / 2f - height * scale / 2f);
                        setTranslationY(-(width - height) / 2f + scale * width / 2f);
                        break;
                    case 2:
                        params.addRule(RelativeLayout.ALIGN_PARENT_START);
                        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        scale = 1 - scale;

                        setTranslationX(-(width - height) / 2f - height * scale / 2f);
                        setTranslationY((width - height) / 2f - scale * width / 2f);
                        break;
                    case 3:
                        params.addRule(RelativeLayout.ALIGN_PARENT_END);
                        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        scale = 1 - scale;

                        setTranslationX(height * scale / 2f + (width - height) / 2f);
                        setTranslationY((width - height) / 2f - scale * width / 2f);
                        break;
                    case 4:
                        params.addRule(RelativeLayout.CENTER_IN_PARENT);
                        setTranslationX(0);
                        setTranslationY(0);
                        break;
                    default:
                        params.addRule(RelativeLayout.ALIGN_PARENT_END);
                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        scale = 1 - scale;

                        setTranslationX((width - height) / 2f + height * scale / 2f);
                        setTranslationY(-(width - height) / 2f + scale * width / 2f);
                        break;
                }
                break;
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                // A half turn flips both axes, so each mode takes the diagonally opposite parent
                // corner and the mirrored portrait offsets.
                setRotation(180f);
                switch (positionMode) {
                    case 1:
                        params.addRule(RelativeLayout.ALIGN_PARENT_END);
                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        setTranslationX((1 - scale) * width / 2);
                        setTranslationY((1 - scale) * height / 2);
                        break;
                    case 2:
                        params.addRule(RelativeLayout.ALIGN_PARENT_START);
                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        setTranslationX(-(1 - scale) * width / 2);
                        setTranslationY((1 - scale) * height / 2);
                        break;
                    case 3:
                        params.addRule(RelativeLayout.ALIGN_PARENT_START);
                        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        setTranslationX(-(1 - scale) * width / 2);
                        setTranslationY(-(1 - scale) * height / 2);
                        break;
                    case 4:
                        params.addRule(RelativeLayout.CENTER_IN_PARENT);
                        setTranslationX(0);
                        setTranslationY(0);
                        break;
                    default:
                        params.addRule(RelativeLayout.ALIGN_PARENT_END);
                        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        setTranslationX((1 - scale) * width / 2);
                        setTranslationY(-(1 - scale) * height / 2);
                        break;
                }
                break;

        }
        // Reassigning the params applies the new rules and requests a new layout pass.
        setLayoutParams(params);
    }

    public void setControlPanel(CaptureHost host) {
        controlPanel = host;
    }

    /**
     * Returns the inner compose view rather than this wrapper; null before onFinishInflate has
     * run.
     */
    public View getScreenShotView() {
        return composeView;
    }

    /**
     * Null before inflation; otherwise the compose view's info gets this view's style index and
     * the selected position, which is 0 after the watermark is closed.
     */
    public WatermarkBean getWaterMarkBean() {
        if (composeView == null)
            return null;
        WatermarkBean bean = composeView.getWatermarkInfo();
        bean.styleId = this.selectedStyle;
        bean.position = this.selectedWatermark != null ? this.selectedWatermark.position : 0;
        return bean;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with addListener in onFinishInflate so orientation changes stop reaching a
        // detached view.
        OrientationManager.getInstance().removeListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Must come before initWatermark, which uses composeView at once.
        composeView = findViewById(R.id.watermark_compose_view);

        // The prompt preference defaults to true, and removePrompt is the one place in this class
        // that sets it false.
        if (PrefsManager.getInstance().getBoolean("tag_click_show_watermark_style", true)) {
            initPrompt();
        }

        initWatermark();
        OrientationManager.getInstance().addListener(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Posted so the sizing runs after this layout pass; it returns early until adjustContainer
        // has stored a container.
        post(() -> adjustContainer(containerLayout, containerHeight));
    }
}
