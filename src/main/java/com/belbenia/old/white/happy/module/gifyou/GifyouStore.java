/*
 * Static hand-off of a Gifyou list, a selected index and a face between screens. setData refills
 * the existing list in place, so anyone holding gifyous sees the new items.
 */
package com.belbenia.old.white.happy.module.gifyou;

import com.belbenia.old.white.happy.common.bean.Gifyou;
import com.belbenia.old.white.happy.common.bean.GifyouFace;

import java.util.ArrayList;

public class GifyouStore {
    public static GifyouFace currentFace;
    public static ArrayList<Gifyou> gifyous = new ArrayList<>();
    public static int currentIndex;

    public static void setData(ArrayList<Gifyou> list, int index, GifyouFace face) {
        gifyous.clear();
        gifyous.addAll(list);
        currentIndex = index;
        currentFace = face;
    }
}
