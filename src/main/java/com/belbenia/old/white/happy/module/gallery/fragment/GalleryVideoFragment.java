/*
 * Lists the device's video files in a three-column grid. When the view is created, the fragment
 * finds the RecyclerView, attaches an adapter built over its own videoList, and then starts a
 * background media store query for video paths, newest first by modification time. Rows whose file
 * is missing or empty are skipped. The results replace the list's contents, and the adapter is
 * notified so the grid redraws.
 */
package com.belbenia.old.white.happy.module.gallery.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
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

public class GalleryVideoFragment extends Fragment {

    private RecyclerView recyclerView;
    private PhotoAdapter photoAdapter;
    /**
     * Passed to the adapter in initRecyclerView and refilled in place by onSuccess rather than
     * reassigned.
     */
    private ArrayList<MediaData> videoList = new ArrayList<MediaData>();


    private void loadVideos() {
        AsyncTaskUtils.execute(new AsyncTaskUtils.Task<ArrayList<MediaData>>() {
            @Override
            public ArrayList<MediaData> doInBackground() {
                ArrayList<MediaData> found = new ArrayList<MediaData>(); // the shown list changes on the main thread only
                // Only the file path column is requested, sorted so the most recently modified
                // videos come first.
                Cursor cursor = getContext().getContentResolver().query(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Video.Media.DATA},
                        null,
                        null,
                        MediaStore.Video.Media.DATE_MODIFIED + " DESC");

                while (cursor.moveToNext()) {
                    String videoPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    File file = new File(videoPath);
                    // Drops rows whose file has been deleted or is zero bytes, so only
                    // playable-looking entries reach the grid.
                    if (file.exists() && file.length() > 0) {
                        MediaData data = new MediaData();
                        data.setPath(videoPath);
                        found.add(data);
                    }
                }
                cursor.close();
                return found;
            }

            @Override
            public void onSuccess(ArrayList<MediaData> result) {
                videoList.clear(); // a rebuilt view scans again
                videoList.addAll(result);
                photoAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initRecyclerView() {
        // The span count of 3 here matches the one given to the spacing decoration below, so
        // change both together.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        photoAdapter = new PhotoAdapter(getActivity(), videoList, null, 0);
        recyclerView.setAdapter(photoAdapter);
        // The 10 dp gap is converted to pixels for the current screen density.
        RecyclerView.ItemDecoration des = new SpaceItemDecoration(DensityUtil.dp2px(10.0F), 3);
        recyclerView.addItemDecoration(des);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_gallery_video, container, false);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.rv_gallery_video);
        // The adapter must exist before loadVideos runs, because onSuccess calls
        // notifyDataSetChanged on it.
        initRecyclerView();
        loadVideos();

    }
}
