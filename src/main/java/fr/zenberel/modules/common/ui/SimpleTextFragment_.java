/*
 * Supplies the wiring for the annotated parent. onCreate reads the title and content arguments and
 * registers this fragment on its own view notifier; onCreateView inflates the text layout;
 * onViewCreated fires the notifier; and onViewChanged binds the text view and runs afterViews. The
 * builder stores the strings under the keys that injectFragmentArguments_ reads, and build returns
 * this subclass.
 */
package fr.zenberel.modules.common.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.zenberel.modules.common.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that reads the fragment arguments into fields, binds the text and runs afterViews.
 */
public final class SimpleTextFragment_
    extends SimpleTextFragment
    implements HasViews, OnViewChangedListener
{

    public static final String TITLE_ARG = "title";
    public static final String CONTENT_ARG = "content";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is made current only during registration, and the previous one
        // is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are read before super.onCreate so title and content are set when the parent's
        // onCreate runs.
        injectFragmentArguments_();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null whenever no view exists, before creation or after destruction.
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Inflates the layout only when the parent returns no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.lp_common_simple_text, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the references keeps a destroyed view from being held; they are bound again
        // when the view is recreated.
        contentView_ = null;
        text = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers binding and afterViews on every view creation.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        text = hasViews.internalFindViewById(R.id.text);
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // A missing key leaves its field null.
            if (args_.containsKey(TITLE_ARG)) {
                title = args_.getString(TITLE_ARG);
            }
            if (args_.containsKey(CONTENT_ARG)) {
                content = args_.getString(CONTENT_ARG);
            }
        }
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, SimpleTextFragment>
    {

        @Override
        public SimpleTextFragment build() {
            SimpleTextFragment_ fragment_ = new SimpleTextFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ title(String title) {
            args.putString(TITLE_ARG, title);
            return this;
        }

        public FragmentBuilder_ content(String content) {
            args.putString(CONTENT_ARG, content);
            return this;
        }
    }
}
