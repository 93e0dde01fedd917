/*
 * Shared base for the gif page fragments. It holds the gifs shown, the face id the list was built
 * for, and the host activity captured on attach. setGifs copies the entries into the fragment's
 * own list, so adding to or removing from the caller's list later does not reach it.
 */
package com.belbenia.old.white.happy.module.gifyou.fragment;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.belbenia.old.white.happy.common.bean.Gifyou;

import java.util.ArrayList;

public abstract class BaseGifyouFragment extends Fragment {
    protected long selectedId;
    protected ArrayList<Gifyou> gifs = new ArrayList<>();
    protected Activity activity;

    public abstract void refreshContent();

    public void setSelectedId(long selectedId) {
        this.selectedId = selectedId;
    }

    public void setGifs(ArrayList<Gifyou> gifs) {
        this.gifs.clear();
        this.gifs.addAll(gifs);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }
}
