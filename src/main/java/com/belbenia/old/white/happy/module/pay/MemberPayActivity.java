/*
 * Shows a subscription paywall with four price cards. Once the billing manager reports ready,
 * bindSkuDetails picks a page state, fills the cards from the store's SKU details and records in
 * skuList which SKUs were offered. selectCard then decides which cards are visible and which one
 * is selected, based on the VIP level and whether the time-limited discount is active. Its
 * selectedSku is the shared state that the subscribe click passes to the billing purchase, and
 * after a successful purchase handlePurchase verifies it and selectSku moves the page to the next
 * tier. Back presses and bottom-list taps may first show the discount dialog, whose start time is
 * stored in preferences and drives a once-per-second countdown through messageHandler.
 */
package com.belbenia.old.white.happy.module.pay;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.butterflies.shopping.util.ActionDialogs;
import com.google.android.material.appbar.AppBarLayout;
import com.belbenia.old.white.happy.common.base.BaseActivity;
import com.belbenia.old.white.happy.common.utils.AnalyticsLogger;
import com.belbenia.old.white.happy.common.utils.AnimUtils;
import com.belbenia.old.white.happy.common.utils.LoadingDialogs;
import com.belbenia.old.white.happy.common.utils.PrefsManager;
import com.belbenia.old.white.happy.module.capture2.CaptureActivity;
import com.belbenia.old.white.happy.module.gifyou.GifyouActivity;
import com.belbenia.old.white.happy.module.home.WebViewActivityActivity;
import com.belbenia.old.white.happy.module.main.feedback.FeedBackActivity;
import com.belbenia.old.white.happy.module.pay.adaper.MemberBottomAdapter;
import com.belbenia.old.white.happy.module.pay.billing.BillingManager;
import com.belbenia.old.white.happy.module.pay.billing.PurchaseVerifyCallback;
import com.belbenia.old.white.happy.module.pay.dialog.DiscountDialog;
import com.belbenia.old.white.happy.module.pay.dialog.VerifyOrderDialog;
import com.belbenia.old.white.happy.module.utils.MediaUtils;
import com.belbenia.old.white.happy.module.utils.PermissionUtils;
import com.sweet.foryou.camera.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends BaseActivity, which takes its layout from getLayoutId and its setup from the initViews
 * and initListeners hooks. It is also the click listener for each view that initViews registers
 * with setOnClickListener(this).
 */
public class MemberPayActivity extends BaseActivity {
    private NestedScrollView scrollView;
    private RecyclerView tagsRecycler, filterRecycler, gifRecycler;
    private ConstraintLayout firstCard, secondCard, thirdCard, fourthCard;
    private View firstCardBg, firstCardSelect,
            fourthCardBg, fourthCardSelect,
            bottomClassTags,
            topLeftLogo, topRightLogo, secondCardBg, secondCardSelect, thirdCardBg, thirdCardSelect, subscribeButton, thirdCardReBg, firstCardReBg, thirdCardDiscountRe;
    private TextView firstCardTitle, fourthCardTitle, secondCardTitle, firstCardSubtitle, fourthCardSubtitle, secondCardSubtitle, thirdCardDiscountTitle, firstCardDiscountTitle,
            fourthCardDiscountTitle, thirdCardSubtitle, thirdCardTitle, vipTitle, firstCardBottomBg, netErrorText, netLoadText;
    private FrameLayout errorView;
    private ScrollView vipMaxView;
    /**
     * selectedSku is the SKU the subscribe button will purchase; selectCard sets it and resets it
     * to null when the matching card gets hidden. discountPriceText is the discounted yearly price
     * string that bindSkuDetails builds for the discount dialog.
     */
    private String selectedSku, discountPriceText;
    private CoordinatorLayout coordinatorLayout;
    private AppBarLayout appBarLayout;
    /**
     * Chooses which success event a purchase logs. It comes from the sub_statistics intent extra
     * (0 if absent) and is overwritten with 3 when the discount dialog appears.
     */
    private int subStatistics;
    /**
     * lastClickTime is shared by every throttled click through allowClick. discountStartTime is
     * the epoch millis when the discount began, read from preferences or set when the dialog
     * shows, and 0 until then.
     */
    private long lastClickTime, discountStartTime;
    /**
     * Set when the subscribe click starts a purchase flow and cleared when its result arrives, so
     * a second flow cannot start in between.
     */
    private boolean purchasing;

    // Message 5 ticks the discount countdown once per second.
    @SuppressLint({"HandlerLeak", "NewApi"})
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // The next tick is queued before updating, so a running countdown keeps going; once
            // the window has ended, updateCountDown removes that queued message and the loop
            // stops.
            if (msg.what == 5) {
                messageHandler.sendEmptyMessageDelayed(5, 1000L);
                updateCountDown();
            }
            return true;
        }
    });

    /**
     * Returns true and records the time only when more than minTime ms have passed since the last
     * accepted click. Example: after a click is accepted at t=1000 with minTime 200, a tap at
     * t=1150 is rejected (150 ≤ 200) and a tap at t=1201 passes. Callers that reset lastClickTime
     * to 0 afterwards let the very next tap through.
     */
    private boolean allowClick(long minTime) {
        long time = System.currentTimeMillis();
        if (time - lastClickTime > minTime) {
            lastClickTime = time;
            return true;
        }
        return false;
    }

    // The discount stays active for 12 hours after it was first offered.
    public static boolean isDiscountActive() {
        // Without the stored flag the discount never counts as active, whatever time is stored.
        if (!PrefsManager.getInstance().getBoolean("statusOfPayDiscounts", false)) {
            return false;
        } else {
            long go_pay_time = System.currentTimeMillis() - PrefsManager.getInstance().getLong("timeOfPayDiscount", 0L);
            // Active only while the elapsed time is strictly between 0 and 43,200,000 ms. A stored
            // time in the future gives a negative value and counts as inactive, and a missing time
            // of 0 gives an elapsed value far beyond the window.
            return go_pay_time > 0L && go_pay_time < 12 * 60 * 60 * 1000L;
        }
    }

    private void initBilling() {
        // The callback is registered with this class as its key; the retry text calls initBilling
        // again and registers under the same key.
        BillingManager.getInstance(this).registerVipCallback(MemberPayActivity.class, new BillingManager.VipStateCallback() {
            @Override
            public void onPending() {
                // A pending billing state shows the error frame with the loading text.
                switchPageState(3);
            }

            @Override
            public void onReady() {
                // Binding touches views, so it is posted to the UI thread and skipped if the
                // activity is already gone.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!MediaUtils.isActivityGone(MemberPayActivity.this)) {
                            List<SkuDetails> skuDetailsList = BillingManager.getInstance(MemberPayActivity.this).getSkuDetailsList();
                            bindSkuDetails(skuDetailsList);
                        }

                    }
                });
            }
        });
    }

    /**
     * i is 1, 2 or 3 from the three adapters in initListeners. The discount dialog gets the first
     * chance: subscribing there selects the discount card and runs the subscribe click, and
     * cancelling continues to the tapped feature. When the dialog is not shown, navigation happens
     * at once.
     */
    private void onBottomCardClick(final int i) {
        if (!showDiscountDialog(new DiscountDialog.OnDiscountListener() {
            @Override
            public void onSubscribe() {
                selectCard(1);
                onClick(subscribeButton);
            }

            @Override
            public void onCancel() {
                MemberPayActivity.this.navigateAfterPay(i);
            }
        })) {
            navigateAfterPay(i);
        }
    }

    /**
     * Runs after purchase verification to move the page past the tier just bought. The month SKU
     * highlights the six-month card. The six-month SKU highlights the yearly card, or the discount
     * card while the discount is active. Either yearly SKU switches to the max-level view and
     * clears the selection. A null or unknown SKU changes nothing.
     */
    private void selectSku(String sku) {
        if (sku != null) {
            switch (sku) {
                case "bloom_1_month_2010":
                    updateTopTitle(1);
                    selectCard(3);
                    break;
                case "bloom_6_month_2010":
                    updateTopTitle(2);
                    if (!isDiscountActive()) {
                        selectCard(4);
                    } else {
                        selectCard(1);
                    }
                    break;
                case "bloom_12_month_2010":
                case "bloom_12_month_dis_2010":
                    updateTopTitle(3);
                    switchPageState(4);
                    selectedSku = null;
                    break;
            }
        }

    }

    /**
     * The verification dialog is shown as soon as the server check has been started. Both
     * callbacks return to the UI thread, run selectSku with the current selection and report the
     * result on the dialog. On failure the billing connection is also retried, and the whole
     * failure path is skipped if the activity is gone; on success the dialog result is shown in
     * either case.
     */
    private void handlePurchase(Purchase purchase) {
        VerifyOrderDialog dialog = new VerifyOrderDialog(this);
        BillingManager.getInstance(this).verifyPurchaseWithServer(purchase, new PurchaseVerifyCallback() {
            @Override
            public void onSuccess(String token, Purchase purchase) {
                runOnUiThread(() -> {
                    if (!MediaUtils.isActivityGone(MemberPayActivity.this)) {
                        selectSku(selectedSku);

                    }

                    dialog.showResult(true);

                });
            }

            @Override
            public void onFailure(Exception e) {
                runOnUiThread(() -> {
                    if (!MediaUtils.isActivityGone(MemberPayActivity.this)) {
                        selectSku(selectedSku);


                        BillingManager.getInstance(MemberPayActivity.this).retryConnect();


                        dialog.showResult(false);

                    }

                });
            }
        });
        dialog.show();
    }

    /**
     * type matches the VIP levels from getVipLevel: 0 shows the two logos, while 1 to 3 hide them
     * and show the title for that tier. Any other value leaves the header as it is.
     */
    private void updateTopTitle(int type) {
        switch (type) {
            case 0:
                topLeftLogo.setVisibility(View.VISIBLE);
                topRightLogo.setVisibility(View.VISIBLE);
                vipTitle.setVisibility(View.GONE);
                vipTitle.setText("");
                break;
            case 1:
                topLeftLogo.setVisibility(View.GONE);
                topRightLogo.setVisibility(View.GONE);
                vipTitle.setVisibility(View.VISIBLE);
                vipTitle.setText(getString(R.string.member_pro_month));
                break;
            case 2:
                topLeftLogo.setVisibility(View.GONE);
                topRightLogo.setVisibility(View.GONE);
                vipTitle.setVisibility(View.VISIBLE);
                vipTitle.setText(getString(R.string.member_pro_half_year));
                break;
            case 3:
                topLeftLogo.setVisibility(View.GONE);
                topRightLogo.setVisibility(View.GONE);
                vipTitle.setVisibility(View.VISIBLE);
                vipTitle.setText(getString(R.string.member_pro_year));
                break;
        }
    }

    /**
     * Only one of the three containers stays visible. State 1 is the normal content and is also
     * used for any unknown value. State 2 is the error frame with the tappable retry text, state 3
     * is the error frame with the loading text, and state 4 is the max-level view.
     */
    private void switchPageState(int i) {
        switch (i) {
            case 2:
                errorView.setVisibility(View.VISIBLE);
                vipMaxView.setVisibility(View.GONE);
                coordinatorLayout.setVisibility(View.GONE);

                netErrorText.setVisibility(View.VISIBLE);
                netLoadText.setVisibility(View.GONE);
                break;
            default:
            case 1:
                coordinatorLayout.setVisibility(View.VISIBLE);
                vipMaxView.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                break;
            case 3:
                errorView.setVisibility(View.VISIBLE);
                vipMaxView.setVisibility(View.GONE);
                coordinatorLayout.setVisibility(View.GONE);

                netErrorText.setVisibility(View.GONE);
                netLoadText.setVisibility(View.VISIBLE);
                break;
            case 4:
                vipMaxView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                coordinatorLayout.setVisibility(View.GONE);
                break;
        }
    }

    private void bindSkuDetails(List<SkuDetails> skuDetailsList) {
        // An empty product list and a missing network both lead to the error state with retry
        // text; each case logs its own event.
        if (skuDetailsList == null || skuDetailsList.size() == 0) {
            AnalyticsLogger.getInstance().logEvent("sub_page_no_product");
            switchPageState(2);
        } else {
            if (!MediaUtils.isNetworkConnected(this)) {
                AnalyticsLogger.getInstance().logEvent("sub_page_no_net");
                switchPageState(2);
            } else {

                int vipLevel = BillingManager.getInstance(this).getVipLevel();
                // At level 3 nothing higher can be bought, so the max view replaces the cards.
                if (vipLevel == 3) {
                    AnalyticsLogger.getInstance().logEvent("sub_page_is_max");
                    switchPageState(4);
                } else {
                    AnalyticsLogger.getInstance().logEvent("sub_page_is_normal");
                    switchPageState(1);
                    String currencyCode = "";
                    if (skuDetailsList.size() > 0) {
                        // The currency of the first SKU prefixes every price shown.
                        currencyCode = skuDetailsList.get(0).getPriceCurrencyCode();
                    }
                    // A SKU absent from the list leaves its price at 0 and its id out of skuList,
                    // and selectCard then hides that card.
                    float oneMonth = 0;
                    float sixMonth = 0;
                    float oneYear = 0;
                    float oneYearDiscount = 0;
                    // Only the four known SKU ids are read and all others are ignored. skuList
                    // records which of them the store returned.
                    for (SkuDetails skuDetails : skuDetailsList) {
                        switch (skuDetails.getSku()) {
                            case "bloom_1_month_2010":
                                oneMonth = BillingManager.getSkuPrice(skuDetails);
                                skuList.add("bloom_1_month_2010");
                                break;
                            case "bloom_6_month_2010":
                                sixMonth = BillingManager.getSkuPrice(skuDetails);
                                skuList.add("bloom_6_month_2010");
                                break;
                            case "bloom_12_month_2010":
                                oneYear = BillingManager.getSkuPrice(skuDetails);
                                skuList.add("bloom_12_month_2010");
                                break;
                            case "bloom_12_month_dis_2010":
                                oneYearDiscount = BillingManager.getSkuPrice(skuDetails);
                                skuList.add("bloom_12_month_dis_2010");
                                break;
                            default:
                                break;
                        }
                    }
                    String pay_oneMonth = currencyCode + getString(R.string.pay_unit_prefix) + BillingManager.formatPrice(oneMonth);
                    secondCardTitle.setText(pay_oneMonth);
                    String pay_sixMonth = currencyCode + getString(R.string.pay_unit_prefix) + BillingManager.formatPrice(sixMonth);
                    thirdCardTitle.setText(pay_sixMonth);
                    // The six-month card's second line passes the six-month price and 6 to
                    // formatMonthlyPrice, then wraps the result in parentheses with the per-month
                    // suffix.
                    String pay_sixMonth_f = "(" + currencyCode + getString(R.string.pay_unit_prefix) + BillingManager.formatMonthlyPrice(sixMonth, 6)
                            + getString(R.string.pay_unit_middle) + getString(R.string.pay_unit_suffix_month) + ")";
                    thirdCardDiscountTitle.setText(pay_sixMonth_f);
                    String pay_oneYear = currencyCode + getString(R.string.pay_unit_prefix) + BillingManager.formatPrice(oneYear);
                    fourthCardTitle.setText(pay_oneYear);
                    String pay_oneYear_f = "(" + currencyCode + getString(R.string.pay_unit_prefix) + BillingManager.formatMonthlyPrice(oneYear, 12) + getString(R.string.pay_unit_middle) + getString(R.string.pay_unit_suffix_month) + ")";
                    fourthCardDiscountTitle.setText(pay_oneYear_f);
                    String pay_oneYearDiscount = currencyCode + getString(R.string.pay_unit_prefix) + BillingManager.formatPrice(oneYearDiscount);
                    firstCardTitle.setText(pay_oneYearDiscount);
                    // The discount card's second line shows the regular yearly price; initViews
                    // sets a strike-through flag on this TextView, so it reads as the crossed-out
                    // original.
                    String pay_oneYear_dis_f = "(" + currencyCode + getString(R.string.pay_unit_prefix) + BillingManager.formatPrice(oneYear) + getString(R.string.pay_unit_middle) + getString(R.string.pay_unit_suffix_year) + ")";
                    firstCardDiscountTitle.setText(pay_oneYear_dis_f);

                    // showDiscountDialog only opens once skuList holds the discount SKU, and this
                    // method adds that SKU just before setting the text, so the text is ready by
                    // the time the dialog can appear.
                    discountPriceText = currencyCode + getString(R.string.pay_unit_prefix) + BillingManager.formatPrice(oneYearDiscount) + "/" + getString(R.string.pay_unit_suffix_year);

                    int level = BillingManager.getInstance(this).getVipLevel();
                    updateTopTitle(level);
                    // Without an active discount, levels below 2 start on the six-month card and
                    // level 2 on the yearly card. With the discount, the discount card is selected
                    // and the countdown resumes from the stored start time.
                    if (!isDiscountActive()) {
                        if (level < 2) {
                            selectCard(3);
                        } else {
                            selectCard(4);
                        }
                    } else {
                        selectCard(1);
                        discountStartTime = PrefsManager.getInstance().getLong("timeOfPayDiscount", 0L);
                        messageHandler.sendEmptyMessage(5);
                    }

                }
            }
        }
    }

    /**
     * Filled only by bindSkuDetails; card visibility, default selections and the discount dialog
     * check all depend on its contents.
     */
    private List<String> skuList = new ArrayList<>();

    /**
     * Acts only after camera permission is granted; a denial does nothing. 1 and 2 open
     * CaptureActivity with the same extras except home_action, 3 opens GifyouActivity, and 0 or
     * any other value does nothing. Each launch finishes this activity.
     */
    private void navigateAfterPay(int i) {
        PermissionUtils.requestCameraPermission(MemberPayActivity.this, new ActionDialogs.PermissionCallback() {
            @Override
            public void onGranted() {
                switch (i) {
                    default:
                    case 0:
                        break;
                    case 1:
                        Intent tagsIntent = new Intent(MemberPayActivity.this, CaptureActivity.class);

                        tagsIntent.putExtra("home_action", "home_action_tags");
                        String id1 = "unknown";

                        tagsIntent.putExtra("home_action_id", id1);
                        tagsIntent.putExtra("home_camera_type", 1);
                        tagsIntent.putExtra("home_camera_ratio", 2);
                        tagsIntent.putExtra("home_camera_category", 0);
                        tagsIntent.putExtra("page_from_pay", true);
                        startActivity(tagsIntent);
                        finish();
                        overridePendingTransition(R.anim.enter_anim, R.anim.out_anim);
                        break;
                    case 2:
                        Intent filterIntent = new Intent(MemberPayActivity.this, CaptureActivity.class);

                        filterIntent.putExtra("home_action", "home_action_filter");
                        String id2 = "unknown";

                        filterIntent.putExtra("home_action_id", id2);
                        filterIntent.putExtra("home_camera_type", 1);
                        filterIntent.putExtra("home_camera_ratio", 2);
                        filterIntent.putExtra("home_camera_category", 0);
                        filterIntent.putExtra("page_from_pay", true);
                        startActivity(filterIntent);
                        finish();
                        overridePendingTransition(R.anim.enter_anim, R.anim.out_anim);
                        break;
                    case 3:
                        Intent intent = new Intent(MemberPayActivity.this, GifyouActivity.class);

                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.enter_anim, R.anim.out_anim);
                        break;
                }
            }

            @Override
            public void onDenied() {

            }
        });
    }

    /**
     * Example: a discount started 2 hours ago gives countDown 7,200,000 ms, so 36,000,000 ms
     * remain and the label shows that duration after the pay_count_down_pre text. Once the window
     * has passed, or while discountStartTime is still 0, ticking stops. If the discount card is
     * showing, selectCard(3) then rebuilds the cards.
     */
    private void updateCountDown() {
        long countDown = System.currentTimeMillis() - discountStartTime;
        if (countDown > 0 && countDown < 12 * 60 * 60 * 1000L) {
            String time = MediaUtils.formatDuration(12 * 60 * 60 * 1000L - countDown);
            String title = getString(R.string.pay_count_down_pre) + time;
            firstCardBottomBg.setText(title);
        } else {
            messageHandler.removeMessages(5);
            if (firstCard.getVisibility() == View.VISIBLE) {
                selectCard(3);
            }
        }
    }

    /**
     * Shows the dialog only when the store offered the discounted yearly SKU and the stored flag
     * is still unset; returning true tells the caller that the dialog has taken over. The flag and
     * start time are written before showing, so isDiscountActive turns true at once and the dialog
     * does not appear again while the flag stays stored.
     */
    private boolean showDiscountDialog(DiscountDialog.OnDiscountListener onDiscountListener) {
        if (!skuList.contains("bloom_12_month_dis_2010") || PrefsManager.getInstance().getBoolean("statusOfPayDiscounts", false)) {
            return false;
        }
        subStatistics = 3;
        PrefsManager.getInstance().putBoolean("statusOfPayDiscounts", true);
        discountStartTime = System.currentTimeMillis();
        PrefsManager.getInstance().putLong("timeOfPayDiscount", discountStartTime);
        new DiscountDialog(this, discountPriceText, R.style.commonCustomDialog, onDiscountListener).show();
        messageHandler.sendEmptyMessage(5);
        AnalyticsLogger.getInstance().logEvent("sub_dia_display");
        return true;
    }


    /**
     * i means 1 discount card, 2 month, 3 six-month, 4 yearly. Each branch has its own default:
     * card 3 without the discount and card 1 with it. So selectCard(1) without the discount and
     * selectCard(4) with it both land on that default.
     */
    @SuppressLint("ResourceType")
    private void selectCard(int i) {
        int vipLevel = BillingManager.getInstance(this).getVipLevel();

        // Regular mode: the discount card is hidden and its highlight animation stopped before the
        // other cards are styled.
        if (!isDiscountActive()) {

            if (firstCard.getVisibility() != View.GONE) {
                AnimUtils.stopAnimation(firstCardReBg);
                firstCard.setVisibility(View.GONE);
            }
            switch (i) {
                default:
                    setSecondCardStyle(false);
                    setThirdCardStyle(true, false);
                    setFourthCardStyle(false);
                    if (skuList.contains("bloom_6_month_2010")) {
                        selectedSku = "bloom_6_month_2010";
                    } else {
                        selectedSku = null;
                    }
                    break;

                case 2:
                    setSecondCardStyle(true);
                    setThirdCardStyle(false, false);
                    setFourthCardStyle(false);
                    selectedSku = "bloom_1_month_2010";

                    break;

                case 4:
                    setSecondCardStyle(false);
                    setThirdCardStyle(false, false);
                    setFourthCardStyle(true);
                    selectedSku = "bloom_12_month_2010";

                    break;
            }
            // After styling, each card stays visible only if its SKU was offered and the VIP level
            // is below that card's tier. Hiding a card also clears selectedSku when it pointed
            // there. Example: at level 1, selectCard(2) first sets the month SKU, then hides the
            // month card and leaves selectedSku null.
            if (!skuList.contains("bloom_1_month_2010") || vipLevel >= 1) {

                if (secondCard.getVisibility() != View.GONE) {
                    secondCard.setVisibility(View.GONE);
                }
                if ("bloom_1_month_2010".equals(selectedSku)) {
                    selectedSku = null;
                }
            } else {
                if (secondCard.getVisibility() != View.VISIBLE) {
                    secondCard.setVisibility(View.VISIBLE);
                }
            }
            if (!skuList.contains("bloom_6_month_2010") || vipLevel >= 2) {

                if (thirdCard.getVisibility() != View.GONE) {
                    thirdCard.setVisibility(View.GONE);
                }
                if ("bloom_6_month_2010".equals(selectedSku)) {
                    selectedSku = null;
                }
            } else {
                if (thirdCard.getVisibility() != View.VISIBLE) {

                    thirdCard.setVisibility(View.VISIBLE);
                    // The highlight animation starts only when the card switches to visible, so
                    // repeated selectCard calls do not restart it.
                    AnimUtils.startAnimation(thirdCardReBg, 5000L);
                }
            }

            if (!skuList.contains("bloom_12_month_2010") || vipLevel >= 3) {
                if (fourthCard.getVisibility() != View.GONE) {
                    fourthCard.setVisibility(View.GONE);
                }
                if ("bloom_12_month_2010".equals(selectedSku)) {
                    selectedSku = null;
                }
            } else {
                if (fourthCard.getVisibility() != View.VISIBLE) {
                    fourthCard.setVisibility(View.VISIBLE);
                }
            }
        } else {

            // Discount mode: the yearly card is hidden, and the six-month highlight animation is
            // stopped, since compact styling hides that background.
            if (fourthCard.getVisibility() != View.GONE) {
                AnimUtils.stopAnimation(thirdCardReBg);
                fourthCard.setVisibility(View.GONE);
            }
            switch (i) {
                default:
                    setFirstCardStyle(true);
                    setSecondCardStyle(false);

                    // In this mode the six-month card always uses the compact layout.
                    setThirdCardStyle(false, true);
                    if (skuList.contains("bloom_12_month_dis_2010")) {
                        selectedSku = "bloom_12_month_dis_2010";
                    } else {
                        selectedSku = null;
                    }
                    break;
                case 2:
                    setFirstCardStyle(false);
                    setSecondCardStyle(true);
                    setThirdCardStyle(false, true);
                    selectedSku = "bloom_1_month_2010";
                    break;
                case 3:
                    setFirstCardStyle(false);
                    setSecondCardStyle(false);
                    setThirdCardStyle(true, true);
                    selectedSku = "bloom_6_month_2010";
                    break;
            }
            if (!skuList.contains("bloom_1_month_2010") || vipLevel >= 1) {

                if (secondCard.getVisibility() != View.GONE) {
                    secondCard.setVisibility(View.GONE);
                }
                if ("bloom_1_month_2010".equals(selectedSku)) {
                    selectedSku = null;
                }
            } else {
                if (secondCard.getVisibility() != View.VISIBLE) {
                    secondCard.setVisibility(View.VISIBLE);
                }
            }
            if (!skuList.contains("bloom_6_month_2010") || vipLevel >= 2) {

                if (thirdCard.getVisibility() != View.GONE) {
                    thirdCard.setVisibility(View.GONE);
                }
                if ("bloom_6_month_2010".equals(selectedSku)) {
                    selectedSku = null;
                }
            } else {
                if (thirdCard.getVisibility() != View.VISIBLE) {
                    thirdCard.setVisibility(View.VISIBLE);
                }
            }
            // The discount card follows the same rule against level 3 and starts its highlight
            // animation when it switches to visible.
            if (!skuList.contains("bloom_12_month_dis_2010") || vipLevel >= 3) {

                if (firstCard.getVisibility() != View.GONE) {
                    firstCard.setVisibility(View.GONE);
                }
                if ("bloom_12_month_dis_2010".equals(selectedSku)) {
                    selectedSku = null;
                }
            } else {
                if (firstCard.getVisibility() != View.VISIBLE) {

                    firstCard.setVisibility(View.VISIBLE);
                    AnimUtils.startAnimation(firstCardReBg, 5000L);
                }
            }
        }
    }

    @SuppressLint("ResourceType")
    private void setThirdCardStyle(boolean selected, boolean compact) {
        if (compact) {
            thirdCardReBg.setVisibility(View.GONE);
            thirdCardDiscountRe.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) thirdCard.getLayoutParams();
            layoutParams.height = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65, getResources().getDisplayMetrics()));
            thirdCard.setLayoutParams(layoutParams);
            ConstraintLayout.LayoutParams layoutParams2 = (ConstraintLayout.LayoutParams) thirdCardBg.getLayoutParams();
            layoutParams2.topMargin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics()));
            thirdCardBg.setLayoutParams(layoutParams2);

        } else {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) thirdCard.getLayoutParams();
            layoutParams.height = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 77, getResources().getDisplayMetrics()));
            thirdCard.setLayoutParams(layoutParams);
            ConstraintLayout.LayoutParams layoutParams2 = (ConstraintLayout.LayoutParams) thirdCardBg.getLayoutParams();
            layoutParams2.topMargin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
            thirdCardBg.setLayoutParams(layoutParams2);

            thirdCardReBg.setVisibility(View.VISIBLE);
            thirdCardDiscountRe.setVisibility(View.VISIBLE);
        }
        if (selected) {

            thirdCardBg.setBackgroundResource(R.drawable.pay_black_bg);
            thirdCardSelect.setBackgroundResource(R.drawable.radio_select);
            thirdCardSubtitle.setTextColor(0xffffffff);
            thirdCardTitle.setTextColor(0xffffffff);
            thirdCardDiscountTitle.setTextColor(0xffffffff);
        } else {
            thirdCardBg.setBackgroundResource(R.drawable.recommend_click_sel_12);
            thirdCardSelect.setBackgroundResource(R.drawable.radio_normal);
            thirdCardSubtitle.setTextColor(0xffa1a4bf);
            thirdCardTitle.setTextColor(0xff333333);
            thirdCardDiscountTitle.setTextColor(0xffa1a4bf);
        }
    }

    @SuppressLint("ResourceType")
    private void setSecondCardStyle(boolean b) {
        if (b) {

            secondCardBg.setBackgroundResource(R.drawable.pay_black_bg);
            secondCardSelect.setBackgroundResource(R.drawable.radio_select);
            secondCardSubtitle.setTextColor(0xffffffff);
            secondCardTitle.setTextColor(0xffffffff);
        } else {
            secondCardBg.setBackgroundResource(R.drawable.recommend_click_sel_12);
            secondCardSelect.setBackgroundResource(R.drawable.radio_normal);
            secondCardSubtitle.setTextColor(0xffa1a4bf);
            secondCardTitle.setTextColor(0xff333333);
        }
    }

    @SuppressLint("ResourceType")
    private void setFourthCardStyle(boolean b) {
        if (b) {

            fourthCardBg.setBackgroundResource(R.drawable.pay_black_bg);
            fourthCardSelect.setBackgroundResource(R.drawable.radio_select);
            fourthCardSubtitle.setTextColor(0xffffffff);
            fourthCardTitle.setTextColor(0xffffffff);
            fourthCardDiscountTitle.setTextColor(0xffffffff);
        } else {
            fourthCardBg.setBackgroundResource(R.drawable.recommend_click_sel_12);
            fourthCardSelect.setBackgroundResource(R.drawable.radio_normal);
            fourthCardSubtitle.setTextColor(0xffa1a4bf);
            fourthCardTitle.setTextColor(0xff333333);
            fourthCardDiscountTitle.setTextColor(0xffa1a4bf);
        }
    }

    @SuppressLint("ResourceType")
    private void setFirstCardStyle(boolean b) {
        if (b) {

            firstCardBg.setBackgroundResource(R.drawable.pay_top_black);
            firstCardBottomBg.setBackgroundResource(R.drawable.pay_bottom_yellow);
            firstCardBottomBg.setTextColor(0xff101010);
            firstCardSelect.setBackgroundResource(R.drawable.radio_select);
            firstCardSubtitle.setTextColor(0xffffffff);
            firstCardTitle.setTextColor(0xffffffff);
            firstCardDiscountTitle.setTextColor(0xffffffff);
        } else {
            firstCardBg.setBackgroundResource(R.drawable.pay_top_black_press);
            firstCardBottomBg.setBackgroundResource(R.drawable.pay_bottom_yellow_press);
            firstCardBottomBg.setTextColor(0xffa1a4bf);
            firstCardSelect.setBackgroundResource(R.drawable.radio_normal);
            firstCardSubtitle.setTextColor(0xffa1a4bf);
            firstCardTitle.setTextColor(0xff333333);
            firstCardDiscountTitle.setTextColor(0xffa1a4bf);
        }
    }


    @Override
    public void onBackPressed() {
        if (!showDiscountDialog(new DiscountDialog.OnDiscountListener() {
            @Override
            public void onSubscribe() {
                selectCard(1);
                onClick(subscribeButton);
            }

            @Override
            public void onCancel() {
                finish();
                overridePendingTransition(R.anim.enter_anim, R.anim.out_anim);
            }
        })) {
            super.onBackPressed();
            overridePendingTransition(R.anim.enter_anim, R.anim.out_anim);
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.middle_card_first:
                // Card taps are throttled to 200 ms and ignored when the card is already selected.
                // After a change, lastClickTime is reset to 0 so the next tap, even on another
                // card, passes at once.
                if (allowClick(200L)) {
                    if (!"bloom_12_month_dis_2010".equals(selectedSku)) {
                        selectCard(1);
                        lastClickTime = 0L;
                    }
                }
                break;
            case R.id.middle_card_second:
                if (allowClick(200L)) {
                    if (!"bloom_1_month_2010".equals(selectedSku)) {
                        selectCard(2);
                        lastClickTime = 0L;
                    }
                }
                break;
            case R.id.middle_card_third:
                if (allowClick(200L)) {
                    if (!"bloom_6_month_2010".equals(selectedSku)) {
                        selectCard(3);
                        lastClickTime = 0L;
                    }
                }
                break;
            case R.id.middle_card_fourth:
                if (allowClick(200L)) {
                    if (!"bloom_12_month_2010".equals(selectedSku)) {
                        selectCard(4);
                        lastClickTime = 0L;
                    }
                }
                break;
            case R.id.pay_subscribe:
                // The purchasing flag plus a 1000 ms throttle keep purchase flows from
                // overlapping; the flow buys whatever selectedSku selectCard left.
                if (!purchasing && allowClick(1000L)) {
                    purchasing = true;
                    ProgressDialog loadingDialog = LoadingDialogs.createRotatingDialog(this, false);
                    BillingManager.getInstance(this).purchase(this, selectedSku, new BillingManager.PurchaseFlowListener() {
                        @Override
                        public void onPurchaseResult(boolean success, Purchase purchase) {
                            // Verification and the success event depend on success; a failed or
                            // cancelled flow only dismisses the loading dialog and clears
                            // purchasing.
                            if (success) {
                                handlePurchase(purchase);
                                // Each subStatistics value, set by the launching screen or by the
                                // discount dialog, maps to its own success event. Value 7 logs two
                                // events, and values outside 1 to 9 log none.
                                if (subStatistics == 1) {
                                    AnalyticsLogger.getInstance().logEvent("sub_dis_normal_success");
                                } else if (subStatistics == 2) {
                                    AnalyticsLogger.getInstance().logEvent("sub_dis_discounts_success");
                                } else if (subStatistics == 3) {
                                    AnalyticsLogger.getInstance().logEvent("sub_dia_success");
                                } else if (subStatistics == 4) {
                                    AnalyticsLogger.getInstance().logEvent("sub_click_tag_success");
                                } else if (subStatistics == 5) {
                                    AnalyticsLogger.getInstance().logEvent("sub_click_filter_success");
                                } else if (subStatistics == 6) {
                                    AnalyticsLogger.getInstance().logEvent("sub_click_gif_success");
                                } else if (subStatistics == 7) {
                                    AnalyticsLogger.getInstance().logEvent("sub_click_tag_success");
                                    AnalyticsLogger.getInstance().logEvent("sub_click_filter_success");
                                } else if (subStatistics == 8) {
                                    AnalyticsLogger.getInstance().logEvent("sub_clk_pho_res_success");
                                } else if (subStatistics == 9) {
                                    AnalyticsLogger.getInstance().logEvent("sub_clk_pho_shop_success");
                                }
                            }

                            // The loading dialog is dismissed 800 ms later through messageHandler,
                            // so if the activity ends first, onDestroy's
                            // removeCallbacksAndMessages drops this pending dismissal.
                            messageHandler.postDelayed(() -> {
                                if (!MediaUtils.isActivityGone(MemberPayActivity.this)) {
                                    loadingDialog.dismiss();
                                }
                            }, 800L);
                            purchasing = false;

                        }
                    });
                }
                break;
            case R.id.pay_return:
            case R.id.pay_return_vip_error:
            case R.id.pay_return_vip_max:
                // All three back buttons go through the same back-press path, including the
                // discount-dialog check.
                onBackPressed();
                break;
            case R.id.member_net_error_text:
                if (allowClick(1000L)) {
                    // Retrying registers the billing callback again; the page is bound when the
                    // manager next reports ready.
                    initBilling();
                }
                break;
            case R.id.service_recycler:
                startActivity(new Intent(this, FeedBackActivity.class));
                overridePendingTransition(R.anim.enter_anim, R.anim.out_anim);
                break;
            case R.id.title_bottom_bg:
                if (allowClick(200L)) {
                    // Jumps to the bottom tag section and collapses the app bar without animation;
                    // the offset listener in initViews makes this view unclickable while the bar
                    // is collapsed.
                    scrollView.smoothScrollTo(0, Math.round(bottomClassTags.getY()));
                    appBarLayout.setExpanded(false, false);
                    lastClickTime = 0L;
                }
                break;
            case R.id.privacy_policy:
                // Both legal links open the web-view activity with the page address in
                // home_web_view_url, throttled to 1000 ms.
                if (allowClick(1000L)) {
                    Intent intent = new Intent(MemberPayActivity.this, WebViewActivityActivity.class);

                    String url = "https://app-site.example/privacy";
                    intent.putExtra("home_web_view_url", url);
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter_anim, R.anim.out_anim);
                }
                break;
            case R.id.user_protocol:
                if (allowClick(1000L)) {
                    Intent intent = new Intent(MemberPayActivity.this, WebViewActivityActivity.class);

                    String url = "https://app-site.example/terms";
                    intent.putExtra("home_web_view_url", url);
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter_anim, R.anim.out_anim);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarStyle(0xff1e1f20);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the countdown tick and any pending loading-dialog dismissal.
        messageHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The tick stops while paused and onResume restarts it. If no discount is running, the
        // first tick finds the window over and stops again.
        messageHandler.removeMessages(5);
    }

    @Override
    protected void onResume() {
        super.onResume();
        messageHandler.sendEmptyMessage(5);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_member_pay;
    }

    @Override
    protected void initListeners() {
        tagsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        filterRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        gifRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        tagsRecycler.setNestedScrollingEnabled(false);
        filterRecycler.setNestedScrollingEnabled(false);
        gifRecycler.setNestedScrollingEnabled(false);
        tagsRecycler.setAdapter(new MemberBottomAdapter(this, 1, MemberBottomAdapter.getFilterUrls(), new MemberBottomAdapter.ItemClickListener() {
            @Override
            public void onItemClick() {
                onBottomCardClick(1);
            }
        }));
        filterRecycler.setAdapter(new MemberBottomAdapter(this, 2, MemberBottomAdapter.getTagUrls(), new MemberBottomAdapter.ItemClickListener() {
            @Override
            public void onItemClick() {
                onBottomCardClick(2);
            }
        }));
        gifRecycler.setAdapter(new MemberBottomAdapter(this, 3, MemberBottomAdapter.getGifUrls(), new MemberBottomAdapter.ItemClickListener() {
            @Override
            public void onItemClick() {
                onBottomCardClick(3);
            }
        }));

        initBilling();
    }


    @SuppressLint("ClickableViewAccessibility")

    @Override
    protected void initViews() {
        tagsRecycler = (RecyclerView) findViewById(R.id.tags_recycler);
        filterRecycler = (RecyclerView) findViewById(R.id.filter_recycler);
        gifRecycler = (RecyclerView) findViewById(R.id.gif_recycler);
        firstCard = (ConstraintLayout) findViewById(R.id.middle_card_first);
        secondCard = (ConstraintLayout) findViewById(R.id.middle_card_second);
        thirdCard = (ConstraintLayout) findViewById(R.id.middle_card_third);
        fourthCard = (ConstraintLayout) findViewById(R.id.middle_card_fourth);
        firstCard.setOnClickListener(this);
        secondCard.setOnClickListener(this);
        thirdCard.setOnClickListener(this);
        fourthCard.setOnClickListener(this);
        firstCardBg = findViewById(R.id.middle_card_first_bg);
        firstCardBottomBg = (TextView) findViewById(R.id.middle_card_first_bottom_bg);
        firstCardSelect = findViewById(R.id.middle_card_first_select);
        firstCardSubtitle = (TextView) findViewById(R.id.middle_card_first_subtitle);
        firstCardTitle = (TextView) findViewById(R.id.middle_card_first_title);
        firstCardDiscountTitle = (TextView) findViewById(R.id.middle_card_first_discount_title);
        firstCardReBg = findViewById(R.id.middle_card_first_re_bg);

        secondCardBg = findViewById(R.id.middle_card_second_bg);
        secondCardSelect = findViewById(R.id.middle_card_second_select);
        secondCardSubtitle = (TextView) findViewById(R.id.middle_card_second_subtitle);
        secondCardTitle = (TextView) findViewById(R.id.middle_card_second_title);


        thirdCardBg = findViewById(R.id.middle_card_third_bg);
        thirdCardSelect = findViewById(R.id.middle_card_third_select);
        thirdCardSubtitle = (TextView) findViewById(R.id.middle_card_third_subtitle);
        thirdCardTitle = (TextView) findViewById(R.id.middle_card_third_title);
        thirdCardDiscountTitle = (TextView) findViewById(R.id.middle_card_third_discount_title);
        thirdCardReBg = findViewById(R.id.middle_card_third_re_bg);
        thirdCardDiscountRe = findViewById(R.id.middle_card_third_discount_re);

        fourthCardBg = findViewById(R.id.middle_card_fourth_bg);
        fourthCardSelect = findViewById(R.id.middle_card_fourth_select);
        fourthCardSubtitle = (TextView) findViewById(R.id.middle_card_fourth_subtitle);
        fourthCardTitle = (TextView) findViewById(R.id.middle_card_fourth_title);

        fourthCardDiscountTitle = (TextView) findViewById(R.id.middle_card_fourth_discount_title);
        findViewById(R.id.pay_return).setOnClickListener(this);
        findViewById(R.id.pay_return_vip_error).setOnClickListener(this);
        findViewById(R.id.pay_return_vip_max).setOnClickListener(this);
        subscribeButton = findViewById(R.id.pay_subscribe);
        subscribeButton.setOnClickListener(this);
        View firstCardClickBg = findViewById(R.id.title_bottom_bg);
        firstCardClickBg.setOnClickListener(this);
        firstCardDiscountTitle.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        scrollView = (NestedScrollView) findViewById(R.id.scroll_view);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_layout);
        bottomClassTags = findViewById(R.id.bottom_class_tags);


        topLeftLogo = findViewById(R.id.title_top_left_logo);
        topRightLogo = findViewById(R.id.title_top_right_logo);
        vipTitle = (TextView) findViewById(R.id.title_top_vip_title);
        errorView = (FrameLayout) findViewById(R.id.error_view);
        vipMaxView = (ScrollView) findViewById(R.id.vip_max_view);
        netErrorText = (TextView) findViewById(R.id.member_net_error_text);
        netLoadText = (TextView) findViewById(R.id.member_net_load_text);
        netErrorText.setOnClickListener(this);
        Intent intent = getIntent();
        // The analytics source for success events arrives as sub_statistics; without it
        // subStatistics stays 0 and no success event is logged.
        if (intent != null && intent.hasExtra("sub_statistics")) {
            subStatistics = intent.getIntExtra("sub_statistics", 0);
        }
        vipMaxView.smoothScrollTo(0, 0);

        scrollView.smoothScrollTo(0, 0);

        View serviceView = findViewById(R.id.service_recycler);

        serviceView.setOnClickListener(this);

        TextView textView = (TextView) findViewById(R.id.user_protocol);
        TextView privacyView = (TextView) findViewById(R.id.privacy_policy);
        textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacyView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        textView.setOnClickListener(this);
        privacyView.setOnClickListener(this);

        final TextView textTitle = (TextView) findViewById(R.id.pay_title);

        // 22dp in pixels; the header counts as collapsed once the scroll offset is within this
        // distance of the app bar's full scroll range.
        final float titleHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, getResources().getDisplayMetrics());
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
         appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                int offset = Math.abs(i);

                // Example: with a scroll range of 300 px and a titleHeight of 44 px (density 2.0),
                // offsets of 256 px or more show the app name and disable the jump-to-tags view.
                if (offset >= appBarLayout.getTotalScrollRange() - titleHeight) {
                    textTitle.setText(getString(R.string.app_name));


                    firstCardClickBg.setClickable(false);
                } else {
                    textTitle.setText("");


                    firstCardClickBg.setClickable(true);
                }
            }
        });

    }
}
