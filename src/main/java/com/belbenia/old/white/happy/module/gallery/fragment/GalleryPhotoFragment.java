/*
 * Loads the device's images from MediaStore on a background task, groups them by parent folder,
 * and shows one folder or all of them in a three-column grid. onViewCreated sets up the grid and
 * starts a load of "all". loadPhotos rebuilds folderMap off the main thread, and on success it
 * calls showFolder, which refills mediaList in place so the adapter, which holds that same list,
 * sees the change. The mode must be set before the view is created, because it goes to the adapter
 * when the grid is built and also decides whether showFolder inserts a camera entry. A
 * LoadingListener, if one is set, is told when each load starts and ends.
 */
package com.belbenia.old.white.happy.module.gallery.fragment;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.butterflies.shopping.util.AsyncTaskUtils;
import com.butterflies.shopping.util.DensityUtil;
import com.belbenia.old.white.happy.common.bean.edit.MediaData;
import com.belbenia.old.white.happy.module.gallery.adapter.PhotoAdapter;
import com.belbenia.old.white.happy.module.gallery.adapter.SpaceItemDecoration;
import com.sweet.foryou.camera.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class GalleryPhotoFragment extends Fragment {

    private RecyclerView recyclerView;
    private PhotoAdapter photoAdapter;
    /**
     * False while a load runs; set true when the load ends, whether it succeeded or failed.
     */
    private boolean loaded;
    private View noDataTip;
    private LoadingListener loadListener;
    private int mode;
    /**
     * The adapter displays this same list instance; showFolder clears and refills it rather than
     * replacing it.
     */
    private List<MediaData> mediaList = new ArrayList<MediaData>();
    /**
     * Maps each absolute parent-folder path to that folder's images, kept in query order, newest
     * modified first.
     */
    private HashMap<String, List<MediaData>> folderMap = new HashMap<String, List<MediaData>>();
    public String homeType;

    public interface LoadingListener {
        void onLoadStart();
        void onLoadFinish();
    }



    private void initRecyclerView() {
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),
                3));
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Read from the fragment arguments and passed on to the adapter; it stays null when
            // the arguments or the key are missing.
            homeType = bundle.getString("home_type", null);
        }
        photoAdapter = new PhotoAdapter(getActivity(), mediaList, homeType, mode);
        recyclerView.setAdapter(photoAdapter);
        // 3 dp gaps to match the three columns set above.
        RecyclerView.ItemDecoration des = new SpaceItemDecoration(DensityUtil.dp2px(3.0F), 3);
        recyclerView.addItemDecoration(des);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView,
                                             int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

        });

    }

    public boolean isLoaded() {
        return loaded;
    }

    public HashMap<String, List<MediaData>> getFolderMap() {
        return folderMap;
    }

    public void loadPhotos(final String folder) {
        // Set false before the task starts, so isLoaded reports false until onSuccess or onFail
        // runs.
        loaded = false;
        if (loadListener != null) loadListener.onLoadStart();
        AsyncTaskUtils.execute(new AsyncTaskUtils.Task<Object>() {
            @Override
            public Object doInBackground() {
                Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

                String[] projections = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_MODIFIED};

                ContentResolver resolver = getContext().getContentResolver();
                Cursor cursor = resolver.query(uri, projections, null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");

                // Each load starts from an empty map, so folders whose images are gone do not
                // linger.
                folderMap.clear();
                if (cursor != null) {

                    // Group existing images (no gif/mp4) by their parent folder
                    while (cursor.moveToNext()) {
                        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        File file = new File(path);
                        // Keeps files that exist and whose name does not end in gif or mp4. For
                        // example, photo.jpg is kept and anim.gif is dropped. The test is on the
                        // raw suffix, so a name ending in xgif is dropped too.
                        if (file.exists() && (TextUtils.isEmpty(file.getName()) || (!file.getName().endsWith("gif") && !file.getName().endsWith("mp4")))) {
                            MediaData data = new MediaData();
                            data.setPath(path);
                            String dateModifyText = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));
                            // Rows without a modification date are skipped before the item reaches
                            // any folder.
                            if (dateModifyText == null) continue;
                            long dataModify = Long.parseLong(dateModifyText);
                            data.setData(dataModify);
                            File parentPath = file.getParentFile();
                            String folderPath = parentPath.getAbsolutePath();
                            if (folderMap.containsKey(folderPath)) {
                                folderMap.get(folderPath).add(data);
                            } else {
                                List<MediaData> newFolder = new ArrayList<MediaData>();
                                newFolder.add(data);
                                folderMap.put(folderPath, newFolder);
                            }
                        }
                    }

                    cursor.close();
                }

                return null;
            }

            @Override
            public void onFail(Throwable t) {
                // Once the fragment is being removed or is detached, the result is ignored, and
                // neither the listener nor loaded is touched.
                if (isRemoving() || isDetached()) return;
                if (loadListener != null) loadListener.onLoadFinish();
                loaded = true;
            }

            @Override
            public void onSuccess(Object result) {
                if (isRemoving() || isDetached()) return;
                // Shows the folder the caller asked for, now that folderMap holds fresh data.
                showFolder(folder);


                if (loadListener != null) loadListener.onLoadFinish();
                loaded = true;
            }
        });
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_gallery_photo,
                container,
                false);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (photoAdapter != null) {
            // Asks the adapter to dismiss its loading state before the fragment goes away.
            photoAdapter.dismissLoading();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view,
                              @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.rv_gallery_photo);
        noDataTip = view.findViewById(R.id.no_data_tip);
        initRecyclerView();
        loadPhotos("all");

    }

    public void setLoadListener(LoadingListener loadListener) {
        this.loadListener = loadListener;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void showFolder(String folder) {
        // The list is cleared first in every case, so an empty or unknown folder leaves the grid
        // empty.
        mediaList.clear();

        // Nothing is listed when no images were grouped or the folder name is null or empty; the
        // else branch then just shows the tip.
        if (folderMap != null && folderMap.size() != 0 && !TextUtils.isEmpty(folder)) {
            if (folder.equals("all")) {
                Iterator<String> keyIterator = folderMap.keySet().iterator();
                while (keyIterator.hasNext()) {
                    String key = keyIterator.next();
                    mediaList.addAll(Objects.requireNonNull(folderMap.get(key)));
                }
                // Folders are merged in map order, so the whole list needs a sort. Any exception
                // the sort throws is caught, and the list is still shown.
                try {
                    // Newest first, nulls last
                    Collections.sort(mediaList, new Comparator<MediaData>() {
                        @Override
                        public int compare(MediaData o1, MediaData o2) {
                            if (o1 == null && o2 == null) {
                                return 0;
                            } else if (o1 == null) {
                                return 1;
                            } else if (o2 == null) {
                                return -1;
                            } else {
                                // Sorts by modification time, newest first: if o1 is 100 and o2 is
                                // 200, the result is 100, so o2 comes first. Null items go to the
                                // end.
                                return (int) (o2.getData() - o1.getData());
                            }
                        }
                    });
                } catch (Exception e){

                }
            } else {
                Iterator<String> keyIterator = folderMap.keySet().iterator();
                while (keyIterator.hasNext()) {
                    String key = keyIterator.next();
                    // Only the key equal to the requested folder path is copied; a path that is
                    // not in the map gives an empty list.
                    if (key.equals(folder)) {
                        mediaList.addAll(Objects.requireNonNull(folderMap.get(key)));
                    }
                }
            }

            // Mode 1 shows a camera entry as the first item
            if (mode == 1) {
                // The camera entry is an otherwise empty MediaData flagged isCamera and placed at
                // index 0. In mode 1 the list is therefore never empty here, and the no-data tip
                // stays hidden.
                MediaData mediaData = new MediaData();
                mediaData.isCamera = true;
                mediaList.add(0, mediaData);
            }

            photoAdapter.notifyDataSetChanged();
            if (mediaList.size() == 0) {
                noDataTip.setVisibility(View.VISIBLE);
            } else {
                noDataTip.setVisibility(View.GONE);
            }

        } else {
            noDataTip.setVisibility(View.VISIBLE);
            // The adapter is still notified, because mediaList was just cleared above.
            photoAdapter.notifyDataSetChanged();
        }
    }
}
