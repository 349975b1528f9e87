/*
 * Shows a swipeable series of intro pages with one action button that either advances through them
 * or ends the intro. Page fragments are built from parallel resource arrays of headers, body texts
 * and pictures. Each fragment receives its config as a Serializable argument that
 * IntroPageFragment reads back. Selecting a page updates the button label, records currentPage and
 * asks that page's fragment to scroll down. When the button does not advance, the intro id is
 * stored and StartupActivity replaces this activity.
 */
package no.evralia.cardboard.intro;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import no.evralia.cardboard.StartupActivity;
import no.evralia.cardboard.databinding.IntroductionBinding;
import no.evralia.cardboard.intro.fragment.IntroPageFragment;
import no.evralia.cardboard.intro.page.IntroductionPageConfig;
import no.evralia.parko.lund.R;

public class IntroductionActivity extends AppCompatActivity{
    /**
     * Index of the selected pager page; onContinueClicked uses it to choose between advancing and
     * leaving the intro.
     */
    private int currentPage = 0;
    /**
     * Built once in initViewPager and reused; scrollActivePageToBottom looks fragments up in it by
     * index.
     */
    private IntroPagerAdapter pagerAdapter;
    private IntroductionBinding binding;
    public static Intent createLauncherIntent(Context context) {
        return new Intent(context, IntroductionActivity.class);
    }

    /**
     * The binding must be inflated and set as content before the button and pager are configured,
     * since both are reached through it. The button shows the next label until a page is selected.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = IntroductionBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.introductionActionButton.setText(getString(R.string.action_button_text_next));
        binding.introductionActionButton.setOnClickListener(view -> onContinueClicked());
        initViewPager();
    }

    @Override
    public void onBackPressed() {
        // Sends the whole task to the background instead of finishing, so back does not leave the
        // intro for a previous screen.
        moveTaskToBack(true);
    }

    private void initViewPager() {
        if (pagerAdapter == null) {
            // No intro pages are configured
            pagerAdapter = createAndAddFragments(0);
        }
        binding.introViewPager.setOffscreenPageLimit(0);
        binding.introViewPager.setAdapter(pagerAdapter);
        // Only page selection is acted on; the scroll callbacks are required by the interface but
        // left empty.
        binding.introViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onIntroPageSelected(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * For each index below introPageCount, reads the header, content text and picture at that
     * index. Both string arrays therefore need at least that many entries, or an
     * ArrayIndexOutOfBoundsException follows.
     */
    private IntroPagerAdapter createAndAddFragments(int introPageCount) {
        IntroPagerAdapter adapter = new IntroPagerAdapter(getSupportFragmentManager());
        String[] headerTexts = getResources().getStringArray(R.array.intro_header_texts);
        String[] contentTexts = getResources().getStringArray(R.array.intro_content_texts);
        TypedArray pictures = getResources().obtainTypedArray(R.array.intro_pictures);
        for (int i = 0; i < introPageCount; i++) {
            Fragment introPageFragment = new IntroPageFragment();
            IntroductionPageConfig config = createPageConfig(headerTexts, contentTexts, pictures, i);
            Bundle arguments = createArgumentsForPageFragment(config);
            introPageFragment.setArguments(arguments);
            adapter.addFragment(introPageFragment);
        }
        // A TypedArray from obtainTypedArray must be recycled once read, and it is released only
        // after the loop has taken every page's resource id.
        pictures.recycle();
        return adapter;
    }

    /**
     * The key must match the one IntroPageFragment reads in getConfigFromArguments, and the config
     * must be Serializable to be stored this way.
     */
    public Bundle createArgumentsForPageFragment(IntroductionPageConfig introPageConfig) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("EXTRA_INTRO_PAGE_CONFIG", introPageConfig);
        return bundle;
    }

    private IntroductionPageConfig createPageConfig(String[] headerTexts, String[] contentTexts, TypedArray pictures, int index) {
        IntroductionPageConfig config = new IntroductionPageConfig();
        config.headerText = headerTexts[index];
        config.contentText = contentTexts[index];
        // A missing picture yields -1, which IntroPageFragment treats as the signal to hide its
        // image container.
        config.drawableResource = pictures.getResourceId(index, -1);
        return config;
    }

    public void onIntroPageSelected(int position) {
        String text = getString(R.string.action_button_text_get_started);
        if (position < -1) {
            text = getString(R.string.action_button_text_continue);
        }
        binding.introductionActionButton.setText(text);
        currentPage = position;
        scrollActivePageToBottom();
    }
    private void scrollActivePageToBottom() {
        // getItem returns the fragment stored at that index, and smoothScroll uses that fragment's
        // binding, so the page's view must already exist.
        IntroPageFragment fragment = (IntroPageFragment) pagerAdapter.getItem(currentPage);
        fragment.smoothScroll();
    }
    private void onContinueClicked() {
        if (currentPage < -1) {
            binding.introViewPager.setCurrentItem(currentPage + 1);
        } else {
            // Stores the intro id first, then starts StartupActivity and finishes this activity so
            // it is removed from the back stack.
            updateIntroStore();
            launchNextActivity();
        }
    }

    private void updateIntroStore() {
        IntroductionStore store = new IntroductionStore(this);
        store.setIntroId("PARKO_INTRO_01");
    }

    private void launchNextActivity() {
        startActivity(StartupActivity.createLaunchIntent(this));
        finish();
    }

    public static boolean shouldShowIntro(Context context) {
        new IntroductionStore(context);
        return false;
    }
}
