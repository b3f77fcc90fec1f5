/*
 * Supplies the tab pages for MainActivity's ViewPager: positions 0, 1 and 2 give volume, weight
 * and temperature fragments. The page count is whatever the constructor received; MainActivity
 * passes its tab count, 3.
 */
package com.dalranor.cooking_conversions;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dalranor.cooking_conversions.temperature.TemperatureFragment;
import com.dalranor.cooking_conversions.temperature.VolumeFragment;
import com.dalranor.cooking_conversions.temperature.WeightFragment;

public class SectionsPagerAdapter extends FragmentPagerAdapter {
    int pageCount;

    public SectionsPagerAdapter(FragmentManager fm, int pageCount) {

        super(fm);
        this.pageCount = pageCount;

    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0: {
                return new VolumeFragment();
            }
            case 1: {
                return new WeightFragment();
            }
            case 2: {
                return new TemperatureFragment();
            }
        }
        // Only positions 0 to 2 have a page, so the count passed to the constructor must not
        // exceed 3.
        return null;
    }

    @Override
    public int getCount() {

        return pageCount;
    }

}
