/*
 * Supplies the wiring for the annotated parent. onCreate reads the title and photo arguments and
 * registers this fragment on its own view notifier; onCreateView inflates the layout;
 * onViewCreated fires the notifier; and onViewChanged binds the image view and calls afterViews.
 * The builder writes the arguments under the same keys, and build returns this subclass, so the
 * parent's fields are filled only when it is created this way.
 */
package fr.zenberel.modules.common.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.model.item.Photo;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that reads the fragment arguments into fields, binds the image and runs afterViews.
 */
public final class FullScreenImageFragment_
    extends FullScreenImageFragment
    implements HasViews, OnViewChangedListener
{

    public static final String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public static final String PHOTO_ARG = "photo";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is made current while registering so that it listens to that
        // notifier alone; the previous one is restored afterwards so other registrations are not
        // redirected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Runs before super.onCreate so the fields are already set when the parent's onCreate
        // runs.
        injectFragmentArguments_();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before the view exists and after it is destroyed.
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Inflates the layout only when the parent returns no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.lp_common_full_screen_image, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // References are cleared so a destroyed view is not held while the fragment lives on, for
        // example on the back stack; the next onViewCreated binds again.
        contentView_ = null;
        image = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding and afterViews run each time the view is created, including on return from the
        // back stack.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        image = hasViews.internalFindViewById(R.id.image);
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // A missing key leaves its field unchanged.
            if (args_.containsKey(OVERRIDE_TITLE_ARG)) {
                overrideTitle = args_.getString(OVERRIDE_TITLE_ARG);
            }
            if (args_.containsKey(PHOTO_ARG)) {
                photo = (Photo) args_.getSerializable(PHOTO_ARG);
            }
        }
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, FullScreenImageFragment>
    {

        @Override
        public FullScreenImageFragment build() {
            FullScreenImageFragment_ fragment_ = new FullScreenImageFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ overrideTitle(String overrideTitle) {
            args.putString(OVERRIDE_TITLE_ARG, overrideTitle);
            return this;
        }

        public FragmentBuilder_ photo(Photo photo) {
            args.putSerializable(PHOTO_ARG, photo);
            return this;
        }
    }
}
