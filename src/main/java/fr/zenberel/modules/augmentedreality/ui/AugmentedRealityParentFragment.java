package fr.zenberel.modules.augmentedreality.ui;

import fr.zenberel.modules.augmentedreality.R;
import fr.zenberel.modules.common.AbstractModuleFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

/**
 * The augmented reality module's screen: holds the camera view in its data container.
 */
@EFragment(R.layout.lp_augmented_reality_parent_fragment)
public class AugmentedRealityParentFragment extends AbstractModuleFragment {

    @AfterViews
    void afterViews() {
        // Added once; a recreated view finds the child restored by the fragment manager.
        if (getChildFragmentManager().findFragmentById(R.id.data) == null) {
            getChildFragmentManager().beginTransaction()
                .add(R.id.data, AugmentedRealityFragment_.builder().sourceId(sourceId).build())
                .commit();
        }
    }
}
