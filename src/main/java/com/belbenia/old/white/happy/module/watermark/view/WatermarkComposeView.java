/*
 * A FrameLayout that hosts one movable watermark: its own layout supplies a close button, three
 * style corners and a range view, and showWatermark inserts a style-specific item layout at child
 * index 0 and fills its text fields. layoutForImage turns the image and preview sizes into a
 * scale, an origin and drag bounds, then sets the view's margins and scale from them.
 * scheduleReposition reruns that calculation later through handler message 1004, using the sizes
 * stored by the last layoutForImage call. Touch events move the view inside those bounds unless
 * lock() was called. The location getters map the view's position back into preview coordinates or
 * content fractions.
 */
package com.belbenia.old.white.happy.module.watermark.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belbenia.old.white.happy.module.capture2.BeautyPrefs;
import com.belbenia.old.white.happy.module.utils.LocationHelper;
import com.belbenia.old.white.happy.module.utils.WatermarkUtils;
import com.belbenia.old.white.happy.module.watermark.settings.TimeSettings;
import com.belbenia.old.white.happy.module.watermark.settings.WatermarkBean;
import com.sweet.foryou.camera.R;

import java.util.Calendar;
import java.util.List;

public class WatermarkComposeView extends FrameLayout {

    /**
     * The top-right view closes the watermark; bottom-right, bottom-left and top-left are style
     * corners that use cornerTypes indexes 0, 1 and 2.
     */
    private ImageView topRightView, bottomRightView, bottomLeftView,topLeftView;
    private TextView markText;
    private TextView moodText;
    private TextView addressText;
    private TextView dateText;
    private TextView yearText;
    private TextView monthText;
    private TextView dayText;
    private TextView hourText;
    private TextView minuteText;
    /**
     * Sized to the measured size after layoutForImage and collapsed to 0x0 by clear and
     * scheduleReposition.
     */
    private View rangeView;
    /**
     * Snapshot of getX/getY taken when sliding starts; the location getters use it instead of the
     * live position while slideFlag is set.
     */
    private float[] originWatermarkLocation;
    private boolean slideFlag;
    /**
     * Supplied from outside through setWaterMarkBloom; updateBloom sizes and positions it.
     */
    private ImageView bloomView;

    /**
     * applyItem uses these before falling back to defaults; a successful address lookup also
     * stores its result in address.
     */
    public String mood;
    public String address;

    private View backgroundView;

    /**
     * Stored by layoutForImage so that scheduleReposition can run it again; while any of them is
     * 0, scheduleReposition does nothing and returns false.
     */
    private float imageWidth, imageHeight, previewWidth, previewHeight;
    /* Offset of the visible content inside the view area */
    private float originX;
    public float originY;
    /* The actual size of the content after taking the aspect ratio into account */
    private float contentWidth, contentHeight;
    /* Scale applied to the watermark */
    private float scale;
    /* 10dp in pixels, added around the drag boundary */
    public float padding;
    /* How far each side of the watermark moves in when it is scaled */
    private int insetX;
    public int insetY;
    /**
     * Only assigned 0, in init; it still appears as a term in the bounds and bloom-margin
     * formulas.
     */
    private int pivotDelta;

    /* The boundary of acceptable drag of the watermarks */
    private int maxX, maxY, minX, minY;

    /* For touch events */
    private float stamp_x, stamp_y;

    private GestureDetector gestureDetector;

    /**
     * Item type shown at each style corner, filled by applyCorners and read by the corner click
     * listeners.
     */
    private int[] cornerTypes = new int[3];
    private OnWatermarkActionListener listener;
    /**
     * Set by lock(); no code here clears it. While set, corners stay hidden, touches are not
     * dragged, and bindViews removes the item background.
     */
    private boolean locked = false;

    /**
     * onStyleChanged gets the item type of the tapped corner, or -1 for the date corner when dates
     * are disabled.
     */
    public interface OnWatermarkActionListener {
        void onTap();
        void onClose();
        void onStyleChanged(int style);
        void onPositionChanged();
    }

    public void setOnWatermarkClearListener(OnWatermarkActionListener listener) {
        this.listener = listener;
    }

    /**
     * Types 1 and 2 are passed on unchanged. Type 4 becomes -1 when dateEnabled, as set by the
     * last showWatermark, is false. Any other value is ignored.
     */
    private void notifyStyle(int style) {
        switch (style) {
            case 2: // address
                if (listener != null) {
                    listener.onStyleChanged(2);
                }
                break;
            case 1: // mood
                if (listener != null) {
                    listener.onStyleChanged(1);
                }
                break;
            case 4: // date and time
                if (listener != null) {
                    if (dateEnabled) {
                        listener.onStyleChanged(4);
                    } else {
                        listener.onStyleChanged(-1);
                    }
                }
                break;
        }
    }

    /**
     * An unknown type leaves the image that was set before.
     */
    private void setCornerIcon(ImageView iv, int type) {
        switch (type) {
            case 1: // mood
                iv.setImageResource(R.drawable.ic_watermark_edit);
                break;
            case 2: // address
                iv.setImageResource(R.drawable.ic_watermark_location);
                break;
            case 4: // date and time
                iv.setImageResource(R.drawable.ic_watermark_date);
                break;
        }
    }

    public void clear() {
        // showWatermark adds the item layout at index 0, so a non-ImageView there is the current
        // item layout and is removed before the next one goes in.
        if (!(getChildAt(0) instanceof ImageView)) {
            removeViewAt(0);
        }
        ViewGroup.LayoutParams lp = rangeView.getLayoutParams();
        lp.width = 0;
        lp.height = 0;
        rangeView.setLayoutParams(lp);
        topLeftView.setVisibility(View.INVISIBLE);
        bottomLeftView.setVisibility(View.INVISIBLE);
        bottomRightView.setVisibility(View.INVISIBLE);
        // Views hidden here become visible again through applyMargins or through showWatermark
        // when no relayout is scheduled.
        setVisibility(View.INVISIBLE);
    }

    public WatermarkComposeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WatermarkComposeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context ctx) {
        pivotDelta = 0;
        // 10dp in pixels; for example, density 3 gives 30.
        padding = getResources().getDisplayMetrics().density * 10;

        LayoutInflater.from(ctx).inflate(R.layout.custom_watermark_common_out, this, true);

        topRightView = findViewById(R.id.top_right_view);
        // Closing clears the view first, then notifies the listener.
        topRightView.setOnClickListener(v -> {
            clear();
            if (listener != null) {
                listener.onClose();
            }
        });
        rangeView = findViewById(R.id.range_view);
        bottomRightView = findViewById(R.id.bottom_right_view);
        bottomLeftView = findViewById(R.id.bottom_left_view);
        topLeftView=findViewById(R.id.top_left_view);

        bottomRightView.setOnClickListener(v -> notifyStyle(cornerTypes[0]));
        bottomLeftView.setOnClickListener(v -> notifyStyle(cornerTypes[1]));
        topLeftView.setOnClickListener(v -> notifyStyle(cornerTypes[2]));

        // Receives every touch in onTouchEvent, even while dragging, so a tap reports onTap and
        // also runs a zero-distance drag step.
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (listener != null) {
                    listener.onTap();
                }
                return super.onSingleTapUp(e);
            }
        });
    }

    /**
     * Only the first three type flags of the mode are used, in order bottom-right, bottom-left,
     * top-left. Corners beyond the list length stay invisible after clear and keep their old
     * cornerTypes entry; for example, [1, 4] sets mood and date and leaves top-left hidden. When
     * locked, icons and types are still updated but not shown.
     */
    private void applyCorners(int i) {
        List<Integer> listCar = WatermarkUtils.getFlagsForMode(i);
        for (int j = 0; j < listCar.size(); j++) {
            if (j == 0) {
                if (!locked) {
                    bottomRightView.setVisibility(View.VISIBLE);
                }
                setCornerIcon(bottomRightView, listCar.get(0));
                cornerTypes[0] = listCar.get(0);
            } else if (j == 1) {
                if (!locked) {
                    bottomLeftView.setVisibility(VISIBLE);
                }
                setCornerIcon(bottomLeftView, listCar.get(1));
                cornerTypes[1] = listCar.get(1);
            } else if (j == 2) {
                if (!locked) {
                    topLeftView.setVisibility(VISIBLE);
                }
                setCornerIcon(topLeftView, listCar.get(2));
                cornerTypes[2] = listCar.get(2);
            } else {
                break;
            }
        }
    }

    /**
     * A text id missing from the style's layout gives a null field, which is why every setter and
     * getter checks for null.
     */
    private void bindViews(View itemsLayout) {
        moodText = itemsLayout.findViewById(R.id.mood_text);
        addressText = itemsLayout.findViewById(R.id.address_text);
        dateText = itemsLayout.findViewById(R.id.time_year_mouth_day_text);
        yearText = itemsLayout.findViewById(R.id.time_year_text);
        monthText = itemsLayout.findViewById(R.id.time_month_text);
        dayText = itemsLayout.findViewById(R.id.time_day_text);
        hourText = itemsLayout.findViewById(R.id.time_hour_text);
        minuteText = itemsLayout.findViewById(R.id.time_minute_text);
        markText = itemsLayout.findViewById(R.id.time_mark_text);
        backgroundView = itemsLayout.findViewById(R.id.watermark_common_background);

        if (locked) {
            clearBackground();
        }
    }

    /**
     * Applies the first three item types of the mode, the same way as applyCorners. showWatermark
     * passes its date-enabled flag as applySpec here, which chooses date with time or date only.
     */
    private void applyItems(int mode, boolean applySpec) {
        List<Integer> items = WatermarkUtils.getFlagsForMode(mode);
        for (int j = 0; j < items.size(); j++) {
            if (j == 0) {
                applyItem(items.get(0), applySpec);
            } else if (j == 1) {
                applyItem(items.get(1), applySpec);
            } else if (j == 2) {
                applyItem(items.get(2), applySpec);
            } else {
                break;
            }
        }
    }

    private void applyItem(int item, boolean applySpec) {
        switch (item) {
            case 1: // mood
                // An empty stored mood shows the default string.
                if (TextUtils.isEmpty(mood)) {
                    setMood(getResources().getString(R.string.watermark_mood_default), false);
                } else {
                    setMood(mood, false);
                }
                break;
            case 2: // address
                if (!TextUtils.isEmpty(address)) {
                    setAddress(address, false);
                } else {
                    // The cached location string is shown at once, and a fresh address is
                    // requested. The callback posts message 1003 so the text change runs on the
                    // handler's thread.
                    setAddress(LocationHelper.getInstance().getLocationStr(), false);
                    LocationHelper.getInstance().requestAddress(new LocationHelper.AddressCallback() {
                        @Override
                        public void onAddress(String address) {
                            Message message = handler.obtainMessage(1003);
                            message.obj = address;
                            message.sendToTarget();
                        }

                        @Override
                        public void onAddressFailed() {
                            // ignore
                        }
                    });
                }
                break;
            case 4: // date and time
                Calendar calendar = Calendar.getInstance();
                if (applySpec) {
                    // Calendar.MONTH counts from 0, so 1 is added to get the calendar month.
                    setDateTime(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                            calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY),
                            calendar.get(Calendar.MINUTE), false);
                } else {
                    setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                            calendar.get(Calendar.DAY_OF_MONTH), false);
                }
                break;
        }
    }

    /**
     * Returns true only when a layoutForImage call has already stored four non-zero sizes. The
     * range view is collapsed, then message 1004 is posted to run after the current pass, and the
     * range view grows back in layoutForImage.
     */
    private boolean scheduleReposition() {
        if (imageWidth != 0 && imageHeight != 0 && previewWidth != 0 && previewHeight != 0) {
            if (rangeView != null) {
                ViewGroup.LayoutParams params = rangeView.getLayoutParams();
                params.width = 0;
                params.height = 0;
                rangeView.setLayoutParams(params);
            }
            post(() -> handler.sendEmptyMessage(1004));
            return true;
        } else {
            return false;
        }
    }

    private boolean dateEnabled;

    /**
     * Bound to the looper of the thread that builds the view. Message 1003 stores and shows a
     * looked-up address and relays out; message 1004 reruns layoutForImage.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1003:
                    String text = (String) msg.obj;
                    // An empty lookup result keeps the address already shown.
                    if (!TextUtils.isEmpty(text)) {
                        address = text;
                        setAddress(text, true);
                    }
                    break;
                case 1004:
                    // A message that arrives while the view is detached is dropped without
                    // relayout.
                    if (isAttachedToWindow()) {
                        // Drops other queued 1004 messages so repeated scheduling leads to one
                        // layout pass.
                        handler.removeMessages(1004);
                        layoutForImage(imageWidth, imageHeight, previewWidth, previewHeight);
                    }
                    break;
            }
            return true;
        }
    });

    /**
     * Month and day are padded to two digits; for example, 3 and 9 become "03" and "09". The
     * combined text has the form year.MM.dd followed by a trailing space.
     */
    public void setDate(int year, int monthOfYear, int dayOfMonth, boolean needLayout) {
        if (yearText != null) {
            yearText.setText(String.valueOf(year));
        }
        if (dateText != null) {
            dateText.setText(year + "." + (monthOfYear < 10 ? "0" + monthOfYear : monthOfYear)
                    + "." + (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth) + " ");
        }
        if (monthText != null) {
            if (monthOfYear < 10) {
                monthText.setText("0" + monthOfYear);
            } else {
                monthText.setText(String.valueOf(monthOfYear));
            }
        }
        if (dayText != null) {
            if (dayOfMonth < 10) {
                dayText.setText("0" + dayOfMonth);
            } else {
                dayText.setText(String.valueOf(dayOfMonth));
            }
        }
        if (needLayout) {
            scheduleReposition();
        }
    }

    /**
     * Uses a 12-hour clock with an AM/PM mark only when the layout has a mark field; otherwise the
     * hour stays 0-23. For example, 0 becomes 12 AM, 12 becomes 24 - 12 = 12 PM, and 15 becomes 3
     * PM.
     */
    public void setDateTime(int year, int monthOfYear, int dayOfMonth, int hour, int minute, boolean needLayout) {
        setDate(year, monthOfYear, dayOfMonth, false);
        if (markText != null) {
            if (hour >= 12) { // pm
                if (hour == 12) {
                    hour = 24;
                }
                setHourMinute(hour - 12, minute);
                markText.setText(getResources().getString(R.string.time_pm));
            } else { // am
                if (hour == 0) {
                    hour = 12;
                }
                setHourMinute(hour, minute);
                markText.setText(getResources().getString(R.string.time_am));
            }
        } else {
            setHourMinute(hour, minute);
        }
        if (needLayout) {
            scheduleReposition();
        }
    }

    private void setHourMinute(int hourOfDay, int minutes) {
        if (hourText != null) {
            if (hourOfDay < 10) {
                hourText.setText("0" + hourOfDay);
            } else {
                hourText.setText(String.valueOf(hourOfDay));
            }

        }
        if (minuteText != null) {
            if (minutes < 10) {
                minuteText.setText("0" + minutes);
            } else {
                minuteText.setText(String.valueOf(minutes));
            }

        }
    }

    /**
     * Relayout is requested only if the layout has a mood field.
     */
    public void setMood(String moodStr, boolean needLayout) {
        if (moodText != null) {
            moodText.setText(moodStr);
            if (needLayout) {
                scheduleReposition();
            }
        }
    }

    public void setAddress(String addressStr, boolean needLayout) {
        if (addressText != null) {
            addressText.setText(addressStr);
            if (needLayout) {
                scheduleReposition();
            }
        }
    }

    /*
     * Adjust the watermark to the appropriate location.
     *
     * The position of the watermark is related to the size
     * and aspect ratio of the shown image.
     */
    public void layoutForImage(float imageWidth, float imageHeight, float previewWidth, float previewHeight) {
        // Stored first so that a later scheduleReposition can repeat this call with the same
        // sizes.
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;

        /* get the extreme values for the watermarks */
        if (imageHeight / imageWidth - previewHeight / previewWidth > 0) {
            /* If image is taller than preview */
            minX = Math.round(pivotDelta - padding);
            // The image is taller than the preview's aspect ratio, so the visible content fills
            // the width and is imageActualHeight tall, centred vertically. For example, 1080x1920
            // against 1080x1440 gives a height of 1440 and minY = (1920 - 1440) / 2 = 240.
            maxX = Math.round(imageWidth + padding) - pivotDelta - getMeasuredWidth();
            float imageActualHeight = imageWidth * previewHeight / previewWidth;
            // Holds the top of the visible content at this point; it becomes originY before
            // padding is subtracted.
            minY = Math.round((imageHeight - imageActualHeight) / 2);
            originX = 0;
            originY = minY;
            // Lets the watermark's bottom edge reach padding past the content's bottom edge.
            maxY = Math.round(minY + imageActualHeight + padding) - pivotDelta - getMeasuredHeight();
            minY = minY + pivotDelta - Math.round(padding);
            // Together with the reference-width factor below, a portrait preview reduces the scale
            // to imageWidth / TimeSettings.referenceWidth.
            scale = imageWidth / previewWidth;
            contentWidth = imageWidth;
            contentHeight = imageActualHeight;
        } else {
            /* If preview is taller than image */
            minY = Math.round(pivotDelta - padding);
            // Mirror of the branch above: the content fills the height and is imageActualWidth
            // wide, centred horizontally.
            maxY = Math.round(imageHeight + padding) - pivotDelta - getMeasuredHeight();
            float imageActualWidth = imageHeight * previewWidth / previewHeight;
            minX = Math.round((imageWidth - imageActualWidth) / 2);
            originX = minX;
            originY = 0;
            maxX = Math.round(minX + imageActualWidth + padding) - pivotDelta - getMeasuredWidth();
            minX = minX + pivotDelta - Math.round(padding);
            // With a landscape preview, the two factors reduce to imageHeight /
            // TimeSettings.referenceHeight... correction: to imageHeight /
            // TimeSettings.referenceWidth.
            scale = imageHeight / previewHeight;
            contentWidth = imageActualWidth;
            contentHeight = imageHeight;
        }
        // The preview's shorter side is measured against TimeSettings.referenceWidth.
        if (previewHeight >= previewWidth) {
            scale *= previewWidth / TimeSettings.referenceWidth;
        } else {
            scale *= previewHeight / TimeSettings.referenceWidth;
        }
        /* widen the boundary by the space freed through scaling */
        insetX = Math.round((getMeasuredWidth() - padding * 2f) * (1f - scale) / 2);
        insetY = Math.round((getMeasuredHeight() - padding * 2f) * (1f - scale) / 2);
        minX -= insetX;
        minY -= insetY;
        maxX += insetX;
        maxY += insetY;

        // Restores the range view that scheduleReposition collapsed.
        if (rangeView != null) {
            ViewGroup.LayoutParams lp = rangeView.getLayoutParams();
            lp.width = getMeasuredWidth();
            lp.height = getMeasuredHeight();
            rangeView.setLayoutParams(lp);
        }

        // Runs before the scale is applied and uses the new originX, originY and scale.
        updateBloom();
        setScaleX(scale);
        setScaleY(scale);
        // Also makes the view visible again after clear.
        applyMargins();
    }

    /**
     * A styleId of -1 skips copying the text but still schedules a relayout. Empty bean fields
     * leave the current text in place.
     */
    public void applyInfo(WatermarkBean bean) {
        final WatermarkBean _bean = bean;
        if (bean.styleId != -1) {
            if (addressText != null && !TextUtils.isEmpty(_bean.address)) {
                addressText.setText(_bean.address);
            }
            if (moodText != null && !TextUtils.isEmpty(_bean.mood)) {
                moodText.setText(_bean.mood);
            }
            if (yearText != null && !TextUtils.isEmpty(_bean.year)) {
                yearText.setText(_bean.year);
            }
            if (monthText != null && !TextUtils.isEmpty(_bean.month)) {
                monthText.setText(_bean.month);
            }
            if (dayText != null && !TextUtils.isEmpty(_bean.day)) {
                dayText.setText(_bean.day);
            }
            if (hourText != null && !TextUtils.isEmpty(_bean.hour)) {
                hourText.setText(_bean.hour);
            }
            if (minuteText != null && !TextUtils.isEmpty(_bean.minute)) {
                minuteText.setText(_bean.minute);
            }
            if (markText != null && !TextUtils.isEmpty(_bean.timeMark)) {
                markText.setText(_bean.timeMark);
            }
        }
        scheduleReposition();
    }

    /**
     * Copies raw, untrimmed text and uses "" for fields the layout lacks. Unlike getWatermarkInfo,
     * it does not fill in missing values.
     */
    public void collectInfo(WatermarkBean bean) {
        if (addressText != null) {
            bean.address = addressText.getText().toString();
        } else {
            bean.address = "";
        }

        if (moodText != null) {
            bean.mood = moodText.getText().toString();
        } else {
            bean.mood = "";
        }

        if (yearText != null) {
            bean.year = yearText.getText().toString();
        } else {
            bean.year = "";
        }

        if (monthText != null) {
            bean.month = monthText.getText().toString();
        } else {
            bean.month = "";
        }

        if (dayText != null) {
            bean.day = dayText.getText().toString();
        } else {
            bean.day = "";
        }

        if (hourText != null) {
            bean.hour = hourText.getText().toString();
        } else {
            bean.hour = "";
        }

        if (minuteText != null) {
            bean.minute = minuteText.getText().toString();
        } else {
            bean.minute = "";
        }

        if (markText != null) {
            bean.timeMark = markText.getText().toString();
        } else {
            bean.timeMark = "";
        }
    }

    public void clearBackground() {
        if (backgroundView != null) {
            backgroundView.setBackground(null);
        }
    }

    /**
     * Only acts when the parent uses FrameLayout parameters. The margins are the same on both
     * sides of each axis and are moved outward by the inset; for example, originX 0 and insetX 135
     * give -135.
     */
    public void applyMargins() {
        ViewGroup.LayoutParams params2 = getLayoutParams();
        if (params2 instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) params2;
            int intX = Math.round(originX - insetX);
            int intY = Math.round(originY - insetY);
            params.setMarginStart(intX);
            params.setMarginEnd(intX);
            params.topMargin = intY;
            params.bottomMargin = intY;
            setLayoutParams(params);
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * Order matters. clear removes the old item layout and hides the view, bindViews must point
     * the fields at the new layout before applyItems writes to them, and the translation is reset
     * so a previous drag does not carry over. If no relayout can be scheduled, the view is shown
     * at once; otherwise applyMargins shows it after layout.
     */
    public void showWatermark(int style, int flag, boolean isDateEnalbed, boolean applySpec) {
        clear();
        applyCorners(flag);
        View itemsLayout = WatermarkUtils.inflateItemLayout(LayoutInflater.from(getContext()), this, style);
        bindViews(itemsLayout);
        if (applySpec) {
            // applyItems receives the date-enabled flag; this method's applySpec only decides
            // whether items are filled.
            applyItems(flag, isDateEnalbed);
        }
        addView(itemsLayout, 0);
        setTranslationX(0);
        setTranslationY(0);

        boolean needAutoShow = !scheduleReposition();
        if (needAutoShow) {
            setVisibility(VISIBLE);
        }
        dateEnabled = isDateEnalbed;
    }

    /**
     * Moves by the raw-pointer change since the previous event, then clamps each axis to the
     * bounds from layoutForImage. For example, getX 100, a move of +20 and maxX 110 give 110. The
     * stamp is reset after every event so each one applies only its own change. CANCEL and UP are
     * handled like MOVE, and the method always returns true so the whole gesture stays here.
     */
    public boolean onDrag(MotionEvent event) {
        final float touchX, touchY;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stamp_x = event.getRawX();
                stamp_y = event.getRawY();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                int moveX = Math.round(event.getRawX() - stamp_x);
                int moveY = Math.round(event.getRawY() - stamp_y);
                touchX = getX();
                touchY = getY();
                float moveToX = touchX + moveX, moveToY = touchY + moveY;
                if (moveToX < minX) {
                    moveToX = minX;
                } else if (moveToX > maxX) {
                    moveToX = maxX;
                }
                if (moveToY < minY) {
                    moveToY = minY;
                } else if (moveToY > maxY) {
                    moveToY = maxY;
                }
                setX(moveToX);
                setY(moveToY);
                stamp_x = event.getRawX();
                stamp_y = event.getRawY();
                if (listener != null) {
                    listener.onPositionChanged();
                }
                break;
        }
        return true;
    }

    /**
     * Returns "" when the field is missing or empty.
     */
    public String getAddressText() {
        if (addressText != null) {
            String text = addressText.getText().toString();
            if (TextUtils.isEmpty(text)) {
                return "";
            }
            return text;
        } else {
            return "";
        }
    }

    public String getMoodText() {
        if (moodText != null) {
            String text = moodText.getText().toString();
            if (TextUtils.isEmpty(text)) {
                return "";
            }
            return text;
        } else {
            return "";
        }
    }

    /**
     * Returns the trimmed text, or "" when the view or its text is null.
     */
    private String textOf(TextView textView) {
        if (textView != null && textView.getText() != null) {
            if (TextUtils.isEmpty(textView.getText().toString())) {
                return "";
            } else {
                return textView.getText().toString().trim();
            }
        } else {
            return "";
        }
    }

    /**
     * Trimmed text from each field, with empty fields filled by fillMissingFields where possible.
     */
    public WatermarkBean getWatermarkInfo() {
        WatermarkBean bean = new WatermarkBean();
        bean.address = textOf(addressText);
        bean.mood = textOf(moodText);
        bean.year = textOf(yearText);
        bean.month = textOf(monthText);
        bean.day = textOf(dayText);
        bean.hour = textOf(hourText);
        bean.minute = textOf(minuteText);
        bean.timeMark = textOf(markText);

        fillMissingFields(bean);
        return bean;
    }

    /**
     * Splits the trimmed combined date on dots; only exactly three parts fill an empty year, month
     * or day. The address fallback is reached only when the combined date field exists and is
     * non-empty, and any exception is ignored.
     */
    private void fillMissingFields(WatermarkBean bean) {
        if (dateText == null) {
            return;
        }
        String dateText = textOf(this.dateText);
        if (TextUtils.isEmpty(dateText)) {
            return;
        }

        try {
            String[] dates = dateText.split("\\.");
            if (dates != null && dates.length == 3) {
                if (TextUtils.isEmpty(bean.year)) {
                    bean.year = dates[0];
                }
                if (TextUtils.isEmpty(bean.month)) {
                    bean.month = dates[1];
                }
                if (TextUtils.isEmpty(bean.day)) {
                    bean.day = dates[2];
                }
            }

            if (TextUtils.isEmpty(bean.address)) {
                bean.address = LocationHelper.getInstance().getLocationStr();
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Maps the left/top of the drag range to 0 and the content size to the preview size. For
     * example, at x = minX in the taller-image branch, -padding - insetX + insetX + padding = 0.
     * While sliding, the stored snapshot is used instead of the current position.
     */
    public float[] getWatermarkLocation() {
        float[] result = new float[2];
        if (slideFlag && originWatermarkLocation != null) {
            result[0] = (insetX + originWatermarkLocation[0] - originX + padding) / contentWidth * previewWidth;
            result[1] = (insetY + originWatermarkLocation[1] - originY + padding) / contentHeight * previewHeight;
        } else {
            result[0] = (insetX + getX() - originX + padding) / contentWidth * previewWidth;
            result[1] = (insetY + getY() - originY + padding) / contentHeight * previewHeight;
        }
        return result;
    }

    /**
     * Same mapping as getWatermarkLocation, left as a fraction of the content size without
     * multiplying by the preview size.
     */
    public float[] getWatermarkLocationRelative() {
        float[] result = new float[2];
        if (slideFlag && originWatermarkLocation != null) {
            result[0] = (insetX + originWatermarkLocation[0] - originX + padding) / contentWidth;
            result[1] = (insetY + originWatermarkLocation[1] - originY + padding) / contentHeight;
        } else {
            result[0] = (insetX + getX() - originX + padding) / contentWidth;
            result[1] = (insetY + getY() - originY + padding) / contentHeight;
        }
        return result;
    }

    /**
     * Posted so it runs after pending layout. A position left of originX - insetX - padding, or
     * beyond maxX, is replaced by originX + (maxX - originX) * ratio; for example, a ratio of 0.5
     * puts it halfway.
     */
    public void moveWithin(float x, float y, float ratioX, float ratioY) {
        post(() -> {
            if (x + insetX + padding < originX || x > maxX) {
                setX(originX + (maxX - originX) * ratioX);
            } else {
                setX(x);
            }
            if (y + insetY + padding < originY || y > maxY) {
                setY(originY + (maxY - originY) * ratioY);
            } else {
                setY(y);
            }
        });
    }

    private float[] getWatermarkLocationCur() {
        float[] location = new float[2];
        location[0] = getX();
        location[1] = getY();
        return location;
    }

    /**
     * Returns the stored snapshot array itself, so a caller that writes into it changes the
     * snapshot.
     */
    public float[] getWatermarkSlideLocation() {
        if (originWatermarkLocation == null) {
            return getWatermarkLocationCur();
        } else {
            return originWatermarkLocation;
        }
    }

    public float getOriginWatermarkLocationY() {
        return originWatermarkLocation == null ? 0 : originWatermarkLocation[1];
    }

    public boolean getTheWatermarkSlideFlag() {
        return slideFlag;
    }

    /**
     * Passing true ends sliding and drops the snapshot. Passing false starts sliding and takes a
     * snapshot only if sliding was off, so repeated false calls keep the first snapshot.
     */
    public void setTheWatermarkSlideFlag(boolean flag) {
        if (flag) {
            slideFlag = false;
            originWatermarkLocation = null;
        } else {
            if (!slideFlag) {
                slideFlag = true;
                originWatermarkLocation = getWatermarkLocationCur();
            }
        }
    }

    /**
     * The item layout added by showWatermark, or null when none is shown.
     */
    public View getWatermarkView() {
        if (!(getChildAt(0) instanceof ImageView)) {
            return getChildAt(0);
        }
        return null;
    }

    public void setWaterMarkBloom(ImageView bloom) {
        bloomView = bloom;
    }

    public void hideBloom() {
        if (bloomView != null) {
            bloomView.setVisibility(View.GONE);
        }
    }

    /**
     * Requires a non-zero scale, which layoutForImage sets. The width is imageWidth / 5.5 (for
     * example, 1100 gives 200), and the margins follow the content origin. The cast assumes the
     * bloom view sits in a FrameLayout.
     */
    public void updateBloom() {
        if (bloomView != null && BeautyPrefs.bloomWatermark && scale != 0) {
            FrameLayout.LayoutParams lp = (LayoutParams) bloomView.getLayoutParams();
            lp.width = Math.round(imageWidth / 5.5f);
            lp.bottomMargin = Math.round(originY + pivotDelta * scale);
            lp.setMarginEnd(Math.round(originX + pivotDelta * scale));
            bloomView.setLayoutParams(lp);
        }
    }

    public void showBloom() {
        if (bloomView != null && BeautyPrefs.bloomWatermark) {
            bloomView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * After this call applyCorners no longer shows corners, and onTouchEvent stops dragging.
     */
    public void lock() {
        topRightView.setVisibility(INVISIBLE);
        bottomRightView.setVisibility(INVISIBLE);
        bottomLeftView.setVisibility(INVISIBLE);
        topLeftView.setVisibility(INVISIBLE);
        locked = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // A centre pivot makes setScaleX/Y shrink the view evenly on both sides, which is what the
        // symmetric insets in layoutForImage assume. The relayout is needed because the bounds
        // depend on the measured size.
        setPivotX(w / 2f);
        setPivotY(h / 2f);
        if (getVisibility() == VISIBLE) {
            scheduleReposition();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Gets every event, locked or not, so tap callbacks keep working after lock().
        gestureDetector.onTouchEvent(event);
        if (locked) {
            return super.onTouchEvent(event);
        } else {
            return onDrag(event);
        }
    }
}
