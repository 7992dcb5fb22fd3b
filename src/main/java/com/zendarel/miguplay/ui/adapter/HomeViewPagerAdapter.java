/*
 * Pager for the home screen whose page count is `size`. setItems copies the list and resets `size`
 * to its length, while setSize can change the count independently. Returning POSITION_NONE makes
 * the pager drop and recreate every page on each notifyDataSetChanged. Every page is built by
 * NewHomeContentFragment.getInstence(1), whatever its position.
 */
package com.zendarel.miguplay.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zendarel.miguplay.model.bean.homecontentbeen.NewHomeContentBeen;
import com.zendarel.miguplay.ui.fragment.NewHomeContentFragment;

import java.util.ArrayList;
import java.util.List;

public class HomeViewPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<NewHomeContentBeen> mGameList = new ArrayList<>();
    private int size;

    public HomeViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setItems(List<NewHomeContentBeen> strings) {
        mGameList.clear();
        mGameList.addAll(strings);
        size = mGameList.size();
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        return NewHomeContentFragment.getInstence(1);
    }

    @Override
    public int getCount() {
        return size;
    }

}
