/*
 * Shows the content argument in the text view and hands the title argument to overrideTitle, once
 * the views are bound.
 */
package fr.zenberel.modules.common.ui;

import android.widget.TextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.R;

/**
 * A text to read, its title in the action bar.
 */
@EFragment(R.layout.lp_common_simple_text)
public class SimpleTextFragment extends AbstractModuleFragment {

    @FragmentArg
    String title;

    @FragmentArg
    String content;

    @ViewById
    TextView text;

    @AfterViews
    void afterViews() {
        // Assigned on each view creation from the title argument, so the value is null when the
        // builder gave no title.
        overrideTitle = title;
        text.setText(content);
    }
}
