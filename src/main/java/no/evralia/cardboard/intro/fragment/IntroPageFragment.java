/*
 * Renders one intro page from an IntroductionPageConfig passed in its arguments: a picture, a
 * header and a body text, each hidden when absent. The view binding lives from onCreateView to
 * onDestroyView. smoothScroll is called by the hosting activity when the page is selected and
 * animates the page's scroll view downward.
 */
package no.evralia.cardboard.intro.fragment;

import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import no.evralia.cardboard.databinding.IntroductionPageLayoutBinding;
import no.evralia.cardboard.intro.page.IntroductionPageConfig;
import no.evralia.cardboard.utils.LayoutResizer;

public class IntroPageFragment extends Fragment {
    /**
     * Non-null only while the view exists; cleared in onDestroyView so the fragment does not keep
     * released views.
     */
    private IntroductionPageLayoutBinding binding;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = IntroductionPageLayoutBinding.inflate(inflater, container, false);
        IntroductionPageConfig config = getConfigFromArguments();
        populateViews(config);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    private IntroductionPageConfig getConfigFromArguments() {
        // requireArguments throws IllegalStateException if the fragment was created without
        // arguments. The key read below matches the one set by IntroductionActivity.
        Bundle args = requireArguments();
        return (IntroductionPageConfig) args.getSerializable("EXTRA_INTRO_PAGE_CONFIG");
    }

    private void populateViews(IntroductionPageConfig config) {
        populatePictureSection(config);
        populateHeaderContentSection(config);
        populateBodyContent(config);
    }

    /**
     * -1 marks a missing picture, and the container is then set to GONE so it takes no space.
     * Otherwise LayoutResizer sizes the container from the drawable before the drawable becomes
     * its background.
     */
    private void populatePictureSection(IntroductionPageConfig config) {
        if (config.drawableResource != -1) {
            final Drawable drawable = ContextCompat.getDrawable(requireContext(), config.drawableResource);
            LayoutResizer.configureLinearLayoutDimensions(requireActivity(), binding.introductionBrandImageContainer, drawable);
            binding.introductionBrandImageContainer.setBackground(drawable);
        } else {
            binding.introductionBrandImageContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Null or empty header text hides the view instead of leaving an empty text view in the
     * layout; the body section below follows the same rule.
     */
    private void populateHeaderContentSection(IntroductionPageConfig config) {
        if (!TextUtils.isEmpty(config.headerText)) {
            binding.introductionHeaderContent.setText(config.headerText);
        } else {
            binding.introductionHeaderContent.setVisibility(View.GONE);
        }
    }

    private void populateBodyContent(IntroductionPageConfig config) {
        if (!TextUtils.isEmpty(config.contentText)) {
            binding.introductionBodyContent.setText(config.contentText);
        } else {
            binding.introductionBodyContent.setVisibility(View.GONE);
        }
    }

    /**
     * Posting defers the animation until the scroll view has been laid out, so getBottom returns a
     * measured value. The ObjectAnimator then moves scrollY from its current value to that value
     * over 2000 ms. Calling this after onDestroyView fails, since binding is then null.
     */
    public void smoothScroll() {
        binding.introductionScrollView.post(() -> {
            ObjectAnimator animator = ObjectAnimator.ofInt(
                    binding.introductionScrollView,
                    "scrollY",
                    binding.introductionScrollView.getBottom());
            animator.setDuration(2000).start();
        });
    }
}
