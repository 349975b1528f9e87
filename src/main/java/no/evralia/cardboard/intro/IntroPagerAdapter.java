/*
 * Holds introduction page fragments in a list and serves them to a ViewPager by position.
 * addFragment does not call notifyDataSetChanged, so pages are expected to be added before the
 * pager reads the adapter.
 */
package no.evralia.cardboard.intro;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the introduction, in the order they were added.
 */
public class IntroPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();

    public IntroPagerAdapter(FragmentManager fragmentManager) {
        // With this behaviour only the page on screen is resumed; the other pages stop at started.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
