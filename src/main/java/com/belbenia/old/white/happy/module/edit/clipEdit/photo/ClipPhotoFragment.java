/*
 * Builds the photo editor's crop-ratio panel: a horizontal list of six ratio choices, where a tap
 * sends the matching CropType to the inherited videoFragment. onCreateView binds the views, sets
 * up the title bar and the list, then puts the video fragment into free crop. The title bar's
 * onRefresh callback cancels the crop. The item list is shared with CropRatioTypeAdapter, which
 * flips each item's isSelected flag. The click handler here turns each item's integer code into a
 * CropType.
 */
package com.belbenia.old.white.happy.module.edit.clipEdit.photo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.butterflies.shopping.util.DensityUtil;
import com.butterflies.shopping.util.ScreenUtils;
import com.belbenia.old.white.happy.common.bean.edit.CropTypeItem;
import com.belbenia.old.white.happy.common.utils.DelayedTaskHelper;
import com.belbenia.old.white.happy.common.utils.Logger;
import com.belbenia.old.white.happy.module.capture2.view.CenterLayoutManager;
import com.belbenia.old.white.happy.module.edit.BaseEditFragment;
import com.belbenia.old.white.happy.module.edit.adapter.CorrectionColorItemDecoration;
import com.belbenia.old.white.happy.module.edit.crop.CropRatioTypeAdapter;
import com.belbenia.old.white.happy.module.edit.crop.CropType;
import com.belbenia.old.white.happy.module.edit.panel.EditPanel;
import com.belbenia.old.white.happy.module.edit.view.NoxCameraTitleBar;
import com.sweet.foryou.camera.R;

import java.util.ArrayList;

public class ClipPhotoFragment extends BaseEditFragment {
    private CropRatioTypeAdapter cropRatioAdapter;
    /**
     * Integer code of the most recently tapped item, one of 0, 1, 2, 4, 8 or 16 as set in
     * initCropTypeItems; it stays 0 until the first tap.
     */
    private int cropType;
    @BindView(R.id.title_bar)
    NoxCameraTitleBar mTitleBar;

    @BindView(R.id.crop_type_list)
    RecyclerView cropTypeList;

    /**
     * Passed by reference to the adapter, so the isSelected flags the adapter toggles belong to
     * these same objects; initCropTypeItems rebuilds it.
     */
    ArrayList<CropTypeItem> cropTypeItems = new ArrayList<>();
    private Unbinder unbinder;

    /**
     * Last CropType chosen by a tap; it starts as free and keeps its previous value when a tapped
     * code matches no case.
     */
    private CropType currentCropType = CropType.TYPE_FREE;

    private void setupCropList() {
        // Crop mode is turned on through a task posted with DelayedTaskHelper rather than inline,
        // and the runnable checks again that videoFragment is added and not detached at the moment
        // it runs.
        new DelayedTaskHelper().postIfAlive(getActivity(), new Runnable() {
            @Override
            public void run() {
                if (videoFragment != null && videoFragment.isAdded() && !videoFragment.isDetached()) {
                    videoFragment.setCropMode(true);
                }
            }
        });

        // The items must exist before the adapter is built, because the adapter keeps this same
        // list and reads its size for getItemCount.
        initCropTypeItems();
        cropRatioAdapter = new CropRatioTypeAdapter(activity, cropTypeItems);

        CenterLayoutManager mLayoutManager = new CenterLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        cropTypeList.setLayoutManager(mLayoutManager);
        cropTypeList.setAdapter(cropRatioAdapter);

        CorrectionColorItemDecoration itemDecoration = new CorrectionColorItemDecoration(DensityUtil.dp2px(56.0F), ScreenUtils.getScreenWidth(), 5);
        cropTypeList.addItemDecoration(itemDecoration);

        cropRatioAdapter.setClickListener(new CropRatioTypeAdapter.OnCropTypeClickListener() {
            @Override
            public void onItemClick(View v, CropTypeItem cropTypeItem, int position) {
                Logger.verbose(" cropTypeItem.colorText = " + cropTypeItem.colorText);
                // Scrolls the tapped item through the CenterLayoutManager set above.
                cropTypeList.smoothScrollToPosition(position);
                cropType = cropTypeItem.cropType;
                // Maps the item code to a CropType; for example, a tap on the 3:4 item carries
                // code 16 and sets TYPE_3_4. A code outside these six matches no case and leaves
                // currentCropType unchanged.
                switch (cropType) {
                    case 0://free
                        currentCropType = CropType.TYPE_ORIGINAL;
                        break;

                    case 1://16/9
                        currentCropType = CropType.TYPE_16_9;
                        break;

                    case 2://1/1
                        currentCropType = CropType.TYPE_1_1;
                        break;

                    case 4://9/16
                        currentCropType = CropType.TYPE_9_16;
                        break;

                    case 8://4/3
                        currentCropType = CropType.TYPE_4_3;
                        break;

                    case 16://3/4
                        currentCropType = CropType.TYPE_3_4;
                        break;
                }

                if (videoFragment != null) {
                    videoFragment.setCropType(currentCropType);
                    // For code 0 the fragment first receives TYPE_ORIGINAL and then TYPE_FREE, so
                    // free is the type it ends with.
                    if (currentCropType == CropType.TYPE_ORIGINAL) {
                        videoFragment.setCropType(CropType.TYPE_FREE);
                    }
                }
            }
        });
    }


    /**
     * Display order is free, 1:1, 3:4, 4:3, 9:16, 16:9, while the codes run 0, 2, 16, 8, 4, 1, so
     * the click handler goes by cropType and not by list position; clearing first keeps repeated
     * calls from duplicating items.
     */
    private void initCropTypeItems() {
        cropTypeItems.clear();
        //添加数据
        CropTypeItem cropTypeItem = new CropTypeItem();
        cropTypeItem.isSelected = false;
        cropTypeItem.colorText = getString(R.string.free);
        cropTypeItem.drawableId = R.drawable.ratio_origin;
        cropTypeItem.cropType = 0;
        cropTypeItems.add(cropTypeItem);

        CropTypeItem cropTypeItem2 = new CropTypeItem();
        cropTypeItem2.isSelected = false;
        cropTypeItem2.colorText = getString(R.string.oneTone);
        cropTypeItem2.drawableId = R.drawable.ratio_1v1;
        cropTypeItem2.cropType = 2;
        cropTypeItems.add(cropTypeItem2);

        CropTypeItem cropTypeItem3 = new CropTypeItem();
        cropTypeItem3.isSelected = false;
        cropTypeItem3.colorText = getString(R.string.threeTFour);
        cropTypeItem3.drawableId = R.drawable.ratio_3v4;
        cropTypeItem3.cropType = 16;
        cropTypeItems.add(cropTypeItem3);

        CropTypeItem cropTypeItem4 = new CropTypeItem();
        cropTypeItem4.isSelected = false;
        cropTypeItem4.colorText = getString(R.string.fourTThree);
        cropTypeItem4.drawableId = R.drawable.ratio_4v3;
        cropTypeItem4.cropType = 8;
        cropTypeItems.add(cropTypeItem4);


        CropTypeItem cropTypeItem5 = new CropTypeItem();
        cropTypeItem5.isSelected = false;
        cropTypeItem5.colorText = getString(R.string.nineTSixteen);
        cropTypeItem5.drawableId = R.drawable.ratio_9v16;
        cropTypeItem5.cropType = 4;
        cropTypeItems.add(cropTypeItem5);

        CropTypeItem cropTypeItem6 = new CropTypeItem();
        cropTypeItem6.isSelected = false;
        cropTypeItem6.colorText = getString(R.string.sixteenTNine);
        cropTypeItem6.drawableId = R.drawable.ratio_16v9;
        cropTypeItem6.cropType = 1;
        cropTypeItems.add(cropTypeItem6);
    }

    /**
     * Asks the video fragment to cancel cropping, and does nothing when there is none.
     */
    protected void onTitleBarBack() {
        if (videoFragment != null) {
            videoFragment.cancelCrop();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Binding has to come before setupTitleBar and setupCropList, since both use the bound
        // fields mTitleBar and cropTypeList.
        View mainView = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, mainView);
        setupTitleBar();
        setupCropList();
        // Each new view starts in free-crop mode, whatever item was chosen last.
        if (videoFragment != null) {
            videoFragment.setCropType(CropType.TYPE_FREE);
        }

        return mainView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields; a second unbind on the same Unbinder throws
        // IllegalStateException.
        unbinder.unbind();
    }

    protected void setupTitleBar() {
        mTitleBar.setTextCenter(R.string.clip);
        // Only onRefresh does any work; the other EditPanel callbacks are empty.
        mTitleBar.setOnTitleBarClickListener(new EditPanel() {
            @Override
            public void onEditStart() {
            }

            @Override
            public void onEditStop() {
            }

            @Override
            public void onEditEnd() {
            }

            @Override
            public void onRefresh() {
                onTitleBarBack();
            }
        });
    }

    /**
     * Layout inflated by onCreateView; it must contain title_bar and crop_type_list or binding
     * fails.
     */
    protected int getLayoutId() {
        return R.layout.activity_photo_movement;
    }


}
