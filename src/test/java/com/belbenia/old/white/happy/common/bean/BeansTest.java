/*
 * Checks that Gson maps feed JSON onto beans whose field names differ from the server keys, that
 * MakeUpAssetMgr fills local make-up tabs from served tabs even when a tab has no list, that
 * ExpandableRecyclerViewAdapter turns group expansion into flat row counts and view types, and
 * that RtlViewPager keeps logical page indices while laying pages out right to left. Every test
 * builds its input inline and needs no server; process singletons are reset after each one.
 */
package com.belbenia.old.white.happy.common.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.view.View;
import android.view.ViewGroup;


import com.belbenia.old.white.happy.common.bean.asset.MakeUpAssetMgr;
import com.belbenia.old.white.happy.common.bean.bannerBean.HomeBannerData;
import com.belbenia.old.white.happy.common.bean.filter.FilterNetData;
import com.belbenia.old.white.happy.common.bean.makeup.MakeUpNetData;
import com.belbenia.old.white.happy.common.widget.expandable.ExpandableRecyclerViewAdapter;
import com.belbenia.old.white.happy.common.widget.rtlviewpaper.RtlViewPager;
import com.belbenia.old.white.happy.common.widget.expandable.models.ExpandableGroup;
import com.belbenia.old.white.happy.common.widget.expandable.models.ExpandableListPosition;
import com.belbenia.old.white.happy.common.widget.expandable.viewholders.ChildViewHolder;
import com.belbenia.old.white.happy.common.widget.expandable.viewholders.GroupViewHolder;
import com.google.gson.Gson;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.belbenia.old.white.happy.ProcessSingletons;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/** Feed-server beans read through their JSON names, and the expandable makeup list. */
@RunWith(RobolectricTestRunner.class)
public class BeansTest {

    @After
    public void resetProcess() {
        ProcessSingletons.reset();
    }

    @Test
    public void filterFeedIsReadThroughServerNames() {
        // Server keys differ from the bean fields: uid becomes uuid, isPaid needPay, showNotify
        // isRecommend, tabName tabTitle, and each item's list lands in filterBeans; intensity,
        // resUrl and imageUrl are read back through getters.
        String json = "{\"version\":\"7\",\"items\":[{\"title\":\"Food\",\"code\":\"food\",\"list\":[{"
                + "\"uid\":\"f1\",\"intensity\":65,\"resUrl\":\"https://res/f1.zip\",\"imageUrl\":\"https://img/f1.png\","
                + "\"isPaid\":true,\"tabName\":\"Food\",\"showNotify\":true,\"version\":3}]}]}";
        FilterNetData data = new Gson().fromJson(json, FilterNetData.class);
        FilterSceneItem item = data.items.get(0).filterBeans.get(0);
        assertEquals("f1", item.uuid);
        assertEquals(65, item.getDefaultIntensity());
        assertEquals("https://res/f1.zip", item.getDownloadUrl());
        assertEquals("https://img/f1.png", item.getImagePath());
        assertTrue(item.needPay);
        assertTrue(item.isRecommend);
        assertEquals("Food", item.tabTitle);
    }

    @Test
    public void homeFeedCardsAreKeptRawThenReadAsCards() {
        // Two levels of items: a section with position and code holds groups, and each group's
        // list holds card objects that are left untyped by this parse.
        String json = "{\"version\":\"2\",\"items\":[{\"position\":\"banner\",\"code\":\"b\",\"items\":[{\"title\":\"Top\","
                + "\"list\":[{\"bannerUrl\":\"https://img/1.png\",\"bannerTitle\":\"One\"}]}]}]}";
        HomeBannerData data = new Gson().fromJson(json, HomeBannerData.class);
        // as HomeListAdapter does: each raw card object becomes a HomeCardItem
        HomeCardItem card = new Gson().fromJson(data.items.get(0).items.get(0).list.get(0), HomeCardItem.class);
        // The card's bannerUrl key is read into bannerImageUrl, and bannerTitle into the field of
        // the same name.
        assertEquals("https://img/1.png", card.bannerImageUrl);
        assertEquals("One", card.bannerTitle);
    }

    // a served make-up tab with no looks crashed the camera instead of showing the other tabs' served looks
    @Test
    public void servedMakeupTabWithoutListKeepsOtherTabs() {
        // The blush tab has no list key, so its list stays null after parsing; only the lip tab
        // serves an item, lip_01 with makeupType lip.
        MakeUpNetData data = new Gson().fromJson("{\"items\":[{\"code\":\"makeup_tab_blush\"},"
                + "{\"code\":\"makeup_tab_lip\",\"list\":[{\"uid\":\"lip_01\",\"makeupType\":\"lip\"}]}]}", MakeUpNetData.class);
        // Local lip tab, empty, whose type matches the served item's makeupType; getTitleItems
        // must fill it in place.
        MakeUpTitleItem lip = new MakeUpTitleItem("lip", new ArrayList<MakeUpDataItem>());
        lip.type = "lip";
        MakeUpAssetMgr.getInstance().getTitleItems(data.items, new ArrayList<>(Arrays.asList(lip)));
        // Reaching this line shows the listless blush tab was passed over without failing, and the
        // served look sits first in the local tab.
        assertEquals("lip_01", lip.getItems().get(0).uid);
    }

    @Test
    public void expandableListTogglesGroupsAndMapsFlatPositions() {
        // lip has two children; blush starts empty and gets one through addItems.
        MakeUpTitleItem lip = new MakeUpTitleItem("lip", new ArrayList<>(Arrays.asList(new MakeUpDataItem(), new MakeUpDataItem())));
        MakeUpTitleItem blush = new MakeUpTitleItem("blush", new ArrayList<MakeUpDataItem>());
        blush.addItems(Arrays.asList(new MakeUpDataItem()));
        TestAdapter adapter = new TestAdapter(new ArrayList<>(Arrays.asList(lip, blush)));

        // Both groups start collapsed, so only the two group rows count.
        assertEquals(2, adapter.getItemCount());
        assertFalse(adapter.toggleGroup(blush));           // was collapsed: now expanded
        assertTrue(adapter.isGroupExpanded(blush));
        // Flat rows are now lip 0, blush 1 and blush's child 2, so row 2 is a child.
        assertEquals(3, adapter.getItemCount());
        assertEquals(ExpandableListPosition.CHILD, adapter.getItemViewType(2));

        assertFalse(adapter.onGroupClick(0));              // click on the lip row expands it
        // Rows: lip 0, its children 1 and 2, blush 3, blush's child 4.
        assertEquals(5, adapter.getItemCount());
        assertEquals(ExpandableListPosition.GROUP, adapter.getItemViewType(3)); // blush row moved down
        // toggleGroup returns true here, where it collapses, and returned false above, where it
        // expanded.
        assertTrue(adapter.toggleGroup(lip));              // was expanded: now collapsed
        // Collapsing lip drops its two child rows: 5 minus 2 is 3.
        assertEquals(3, adapter.getItemCount());
    }

    @Test
    public void rtlPagerShowsFirstPageRightmostAndKeepsLogicalPositions() {
        // Without FLAG_SUPPORTS_RTL Android resolves an RTL layout direction to LTR, so the pager
        // would lay pages out left to right.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_SUPPORTS_RTL;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RtlViewPager pager = new RtlViewPager(activity);
        pager.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        // views keeps each page's view by logical position for the geometry check; selected holds
        // the last position onPageSelected reported.
        final View[] views = new View[5];
        final int[] selected = {-1};
        pager.setAdapter(new PagerAdapter() {
            @Override public int getCount() { return 5; }
            @Override public boolean isViewFromObject(@NonNull View view, @NonNull Object object) { return view == object; }
            @NonNull @Override public Object instantiateItem(@NonNull ViewGroup container, int position) {
                views[position] = new View(container.getContext());
                container.addView(views[position]);
                return views[position];
            }
            @Override public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override public void onPageSelected(int position) { selected[0] = position; }
        });
        activity.setContentView(pager); // pages are only made once the pager is in a window
        // An exact 100 by 100 measure and layout give the page views real left edges to compare.
        pager.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 100, 100);

        // In RTL the first logical page is still index 0, though it sits to the right of page 1.
        assertEquals(0, pager.getCurrentItem());
        assertTrue(views[0].getLeft() > views[1].getLeft()); // page 1 comes in from the left
        // Jumping without animation reports logical index 1 to both getCurrentItem and the
        // listener.
        pager.setCurrentItem(1, false);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, selected[0]);
    }

    /**
     * Minimal adapter with blank views and no-op binding, since the test reads only counts, view
     * types and expansion state.
     */
    private static class TestAdapter extends ExpandableRecyclerViewAdapter<GroupViewHolder, ChildViewHolder> {
        TestAdapter(java.util.List<? extends ExpandableGroup> groups) {
            super(groups);
        }

        @Override
        public GroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
            return new GroupViewHolder(new View(parent.getContext())) { };
        }

        @Override
        public ChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
            return new ChildViewHolder(new View(parent.getContext()));
        }

        @Override
        public void onBindChildViewHolder(ChildViewHolder holder, int flatPosition, ExpandableGroup group, int childIndex) {
        }

        @Override
        public void onBindGroupViewHolder(GroupViewHolder holder, int flatPosition, ExpandableGroup group) {
        }
    }
}
