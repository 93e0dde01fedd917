/*
 * Runs the album picker. initViews puts one GalleryPhotoFragment in an RtlViewPager, configured
 * from the intent's photo mode and optional home_type. The popup_click area opens a folder popup,
 * and onItemSelected switches the fragment's folder when a different Album is chosen. The fragment
 * reports loading through onLoadStart and onLoadFinish, which show and dismiss a shared
 * ProgressDialog. The activity stays registered on EventBus from onCreate to onDestroy and
 * finishes on a PhotoResultEvent of type 2.
 */
package com.belbenia.old.white.happy.module.gallery;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.belbenia.old.white.happy.core.listener.ViewClickListener;
import com.belbenia.old.white.happy.common.base.BaseActivity;
import com.belbenia.old.white.happy.common.bean.RefreshAvatar;
import com.belbenia.old.white.happy.common.bean.event.PhotoResultEvent;
import com.belbenia.old.white.happy.common.utils.LoadingDialogs;
import com.belbenia.old.white.happy.common.widget.rtlviewpaper.RtlViewPager;
import com.belbenia.old.white.happy.module.gallery.adapter.GalleryAdapter;
import com.belbenia.old.white.happy.module.gallery.adapter.ItemSelectListener;
import com.belbenia.old.white.happy.module.gallery.fragment.GalleryPhotoFragment;
import com.belbenia.old.white.happy.module.gallery.model.Album;
import com.sweet.foryou.camera.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//相册选择页
public class GalleryActivity extends BaseActivity implements View.OnClickListener, ItemSelectListener, GalleryPhotoFragment.LoadingListener{
    private TabLayout tabLayout;
    private RtlViewPager viewPager;
    private ArrayList<String> titles = new ArrayList<>();
    private GalleryAdapter adapter;
    private GalleryPhotoFragment photoFragment;
    private ImageView backButton;
    private ImageView titleImage; //标题栏图标
    private TextView titleView; //标题栏标题
    private ProgressDialog progressDialog;
    /**
     * Photo mode from the intent extra keySelectedPhotoMode, 0 when absent, handed to the
     * fragment.
     */
    public int selectedPhotoMode;
    /**
     * Folder path currently shown; it starts as all and is reloaded after request 117 succeeds.
     */
    private String currentCategory;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The two checks are independent. Request 117 with RESULT_OK reloads the current folder,
        // while request 1111 with the custom result 1113 forwards the returned path.
        if (requestCode == 117 && resultCode == Activity.RESULT_OK) {
            photoFragment.loadPhotos(currentCategory);
        }
        if (requestCode == 1111 && resultCode == 1113) {
            String resultFilePath = data.getStringExtra("key_result_pic_path");
            RefreshAvatar bean = new RefreshAvatar();
            bean.path = resultFilePath;
            // Subscribers get the new path through a RefreshAvatar event before this screen
            // closes.
            EventBus.getDefault().post(bean);
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleRequestEvent(PhotoResultEvent event) {
        // Delivered on the main thread. The finishing and destroyed checks prevent a second finish
        // and transition on a screen that is already closing.
        if (event.type == 2 && !isFinishing() && !isDestroyed()) {
            finish();
            overridePendingTransition(R.anim.enter_anim, R.anim.out_anim);
        }
    }

    @Override
    public void onLoadStart() {
        // The reference is kept so onLoadFinish or onDestroy can dismiss the dialog that is
        // showing; a new start replaces the earlier reference.
        progressDialog = LoadingDialogs.createRotatingDialog(this, true);
    }

    @Override
    public void onLoadFinish() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        ViewClickListener.reset();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set after super so the custom animation replaces the default exit transition.
        overridePendingTransition(R.anim.enter_anim, R.anim.out_anim);
    }

    protected void initViews() {
        currentCategory = "all";
        backButton = findViewById(R.id.fl_gallery_back);
        titleView = findViewById(R.id.tv_gallery_title);
        titleImage = findViewById(R.id.gallery_title_img);
        tabLayout = findViewById(R.id.tab_layout_gallery);
        viewPager = findViewById(R.id.rtl_view_paper_gallery);
        selectedPhotoMode = getIntent().getIntExtra("keySelectedPhotoMode", 0);
        View popupLayout = findViewById(R.id.popup_click);

        popupLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        titles.add(getResources().getString(R.string.gallery_title_photo));
        titles.add(getResources().getString(R.string.gallery_title_video));

        ArrayList<Fragment> fragmentList = new ArrayList<>();
        photoFragment = new GalleryPhotoFragment();
        photoFragment.setMode(selectedPhotoMode);
        photoFragment.setLoadListener(this);
        Intent intent = getIntent();
        // home_type is forwarded as fragment arguments only when the intent carries it.
        if (intent.hasExtra("home_type")) {
            Bundle bundle = new Bundle();
            bundle.putString("home_type", intent.getStringExtra("home_type"));
            photoFragment.setArguments(bundle);
        }
        fragmentList.add(photoFragment);

        adapter = new GalleryAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(adapter);
    }

    //切换相册分类
    @Override
    public void onItemSelected(Album album) {
        // Choosing the folder already shown does nothing, which avoids a reload. The title shows
        // the album name, while currentCategory keeps the path.
        if (!album.folderPath.equals(currentCategory)) {
            currentCategory = album.folderPath;
            titleView.setText(album.name);
            photoFragment.showFolder(currentCategory);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fl_gallery_back:
                onBackPressed();
                break;
            case R.id.popup_click:
                // The popup opens only after the fragment reports that it has loaded, so a tap
                // during loading does nothing.
                if (photoFragment.isLoaded()) {
                    GalleryWindowUtils.showGalleryPullPopup(this, backButton,
                    photoFragment.getFolderMap(), this, titleImage);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check avoids a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        GalleryWindowUtils.setStatusBarColor(this, Color.WHITE);
        // The layout must be set before initViews looks up its views.
        setContentView(com.sweet.foryou.camera.R.layout.activity_gallery);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Dismissed here so the loading dialog does not outlive the activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
