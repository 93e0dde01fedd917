/*
 * Shows a list of filters in a MediaMakeFilterView and turns each tap into an EffectSaveBean
 * handed to editListener, then asks videoFragment to render a new frame. The selected index is
 * kept per instance, but the selected item is a static field read by needsPayment, so the latest
 * selection from any instance decides the payment check. onCreateView registers with EventBus and
 * onDestroyView unregisters, and between the two an EditFilterDataEvent reloads the list.
 */
package com.belbenia.old.white.happy.module.edit.filter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belbenia.old.white.happy.MainApplication;
import com.belbenia.old.white.happy.common.ad.AdManager;
import com.belbenia.old.white.happy.common.bean.EffectSaveBean;
import com.belbenia.old.white.happy.common.bean.FilterSceneItem;
import com.belbenia.old.white.happy.common.bean.edit.EditFilterDataEvent;
import com.belbenia.old.white.happy.module.capture2.view.bottomctrl.MediaMakeFilterView;
import com.belbenia.old.white.happy.module.edit.BaseEditFragment;
import com.belbenia.old.white.happy.module.pay.billing.BillingManager;
import com.sweet.foryou.camera.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FilterFragment extends BaseEditFragment {
  private MediaMakeFilterView filterView;
  /**
   * -1 means nothing has been chosen yet, so getIntensity returns no row's saved intensity until
   * onFilterSelected sets a real index.
   */
  private int selectedPosition = -1;
  /**
   * Static, so it is shared by every instance and can be read by needsPayment without one.
   */
  public static FilterSceneItem selectedItem;

  /**
   * Returns true only if an item is selected, BillingManager reports billing unavailable, the item
   * needs payment, and AdManager holds no key for its uuid. Any one of these failing returns
   * false.
   */
  public static boolean needsPayment()
  {
    if( selectedItem == null)
      return false;

    if(BillingManager.getInstance(MainApplication.getInstance()).isBillingAvailable()){
      return false;
    }

    if( selectedItem.isNeedPay() == false ||
        AdManager.getInstance().hasKey(selectedItem.uuid))
      return false;

    return true;
  }

  /**
   * filterView stays null until this runs from onCreateView, and handleRequestEvent and
   * onHiddenChanged both depend on it.
   */
  protected void setupFilterView(View rootView) {
    filterView = rootView.findViewById(R.id.filterView);
    filterView.initFilterList();

    filterView.applyTheme(3, 0);
    filterView.setOnFilterListener(new MediaMakeFilterView.OnFilterListener() {
      @Override
      public int getIntensity(FilterSceneItem filterSceneItem, int i) {
        if (editDataManager != null) {
          // The selected row shows the saved effect's intensity, which is stored as a 0–1 fraction
          // and scaled to percent, so 0.75 gives 75. Other rows, or no saved effect, get the
          // item's default. Without an editDataManager the result is 0.
          if (i == selectedPosition) {
            EffectSaveBean effectSaveBean = editDataManager.getFilterEffect();
            if (effectSaveBean != null) {
              // The cast truncates, so 0.755 becomes 75, not 76.
              return (int) (effectSaveBean.intensity * 100);
            }
          }
          return filterSceneItem.getDefaultIntensity();
        }
        return 0;
      }

      @Override
      public boolean shouldBlock() {
        if (editListener != null)
          return editListener.shouldBlockFilter();
        // Falls back to the OnFilterListener base implementation when there is no editListener.
        return super.shouldBlock();
      }

      @Override
      public void onRestoreSelection() {
        filterView.setSelectedPosAndShowIndicate(selectedPosition);
      }

      @Override
      public void onIntensityChanged( float ratio) {
        if( videoFragment == null)
          return;

        // Intensity changes are dropped while the video fragment is not added or is detached, so
        // no frame is requested for a view that is gone.
        if ( !videoFragment.isAdded()
          || videoFragment.isDetached() ){
          return;
        }

        editListener.setFilterIntensity(ratio);
        videoFragment.requestRenderFrame();
      }

      @Override
      public void onFilterSelected(FilterSceneItem filterSceneItem, int i) {
        selectedPosition = i;
        // Set before the listener checks so that needsPayment and updateSaveButton see the new
        // item even when no effect gets applied.
        selectedItem = filterSceneItem;

        if( videoFragment != null && videoFragment.isAdded())
          videoFragment.updateSaveButton();

        if(editListener == null)
          return;

        // A null item clears the current effect.
        if (filterSceneItem == null) {
          editListener.setFilterEffect(null);
          return;
        }

        // The default intensity is stored in percent and the bean takes a fraction, so 80 becomes
        // 0.8f.
        final EffectSaveBean effectSaveBean = new EffectSaveBean(filterSceneItem.getUuid(),
                filterSceneItem.getPath(),
                filterSceneItem.getDefaultIntensity() / 100f);

        // If the video fragment is unusable, the bean is discarded and the previous effect stays
        // in editListener.
        if ( videoFragment == null || !videoFragment.isAdded()
          || videoFragment.isDetached()){
          return;
        }

        editListener.setFilterEffect(effectSaveBean);
        videoFragment.requestRenderFrame();
      }
    });
  }

  /**
   * Delivered on the main thread because it touches filterView.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void handleRequestEvent(EditFilterDataEvent event) {
    filterView.reloadFilters();
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    // Paired with the unregister in onDestroyView, so events reach only a fragment whose view has
    // been built.
    EventBus.getDefault().register(this);
    View view = inflater.inflate(getLayoutId(), container, false);
    setupFilterView(view);

    return view;
  }

  @Override
  public void onDestroyView() {
    EventBus.getDefault().unregister(this);
    super.onDestroyView();
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // onShow runs on every unhide, not just the first.
    if (!hidden) {
      filterView.onShow();
    }
  }

  protected int getLayoutId() {
    return R.layout.activity_filter;
  }
}
