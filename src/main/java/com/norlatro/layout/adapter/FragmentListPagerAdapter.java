/*
 * Backs a ViewPager with a mutable list of fragments through FragmentStatePagerAdapter. Every list
 * change calls notifyDataSetChanged. Because getItemPosition always answers POSITION_NONE, the
 * pager then treats each page as gone and calls destroyItem for it. destroyItem lets the base
 * teardown run only while the list is null or empty, or for the fragment named by removeFragment.
 * Every other fragment is therefore not removed by the base class.
 */
package com.norlatro.layout.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentListPagerAdapter extends FragmentStatePagerAdapter {
    List<Fragment> fragments;
    private Fragment activeFragment = null;
    private FragmentManager mFragmentManager;

    public FragmentListPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
        mFragmentManager = fragmentManager;
        fragments = new ArrayList<Fragment>();
    }

    public void removeFragment(Fragment fragment) {
        // activeFragment must be set before notifyDataSetChanged, because that call drives the
        // destroyItem pass that matches against it.
        activeFragment = fragment;
        fragments.remove(fragment);
        this.notifyDataSetChanged();
    }

    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        this.notifyDataSetChanged();
    }

    public void setFragments(List<Fragment> fragments, ArrayList<String> titles) {
        // The given list is kept by reference, so later edits to it change what the pager shows.
        this.fragments = fragments;
        this.notifyDataSetChanged();
    }

    public void setFragments(List<Fragment> fragments, List<String> titles) {
        this.fragments = fragments;
        this.notifyDataSetChanged();
    }

    public void clearFragments() {
        // This clears the current list in place, so a list handed to setFragments is emptied too.
        // With the list then empty, destroyItem lets every page go through the base teardown.
        this.fragments.clear();
        this.notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // With fragments present, only the one passed to removeFragment is destroyed
        if (fragments == null || fragments.size() == 0
                 || (activeFragment != null && activeFragment
                        .equals(object))) {
            super.destroyItem(container, position, object);
            // Cleared so that a later destroyItem pass does not match the same fragment again.
            activeFragment = null;
        }
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }
}
