/*
 * Sets up the launcher screen: a ViewPager whose adapter builds one fragment page for each tab
 * title in R.array.tabs. The activity also implements HabariFragment's completion callback, which
 * it leaves empty.
 */
package com.jaltavik.mwanamsimbazi;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * The start: the four news lists as pages with tabs.
 */
public class MainActivity extends AppCompatActivity implements HabariFragment.OnCompleteListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        final String[] tabs = getResources().getStringArray(R.array.tabs);
        ViewPager pager = findViewById(R.id.pager);
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page is resumed, and
        // neighbouring pages are created but held at started.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Every position past 2 falls to the default, so an array with more than four
                // titles would show FullTimeFragment again for each extra page.
                switch (position) {
                    case 0:
                        return HabariFragment.newInstance("DISABLE");
                    case 1:
                        return new TopNewsFragment();
                    case 2:
                        return new First11Fragment();
                    default:
                        return new FullTimeFragment();
                }
            }

            @Override
            public int getCount() {
                // The page count comes from the string array, not from the switch, so the array's
                // length alone decides how many pages exist.
                return tabs.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabs[position];
            }
        });
    }

    @Override
    public void onComplete() {
        // HabariFragment hides its own progress; the pages need nothing more from the host.
    }
}
