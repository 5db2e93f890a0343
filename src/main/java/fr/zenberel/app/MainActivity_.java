/*
 * Wires MainActivity at creation: the baseItem extra is copied into its field before
 * super.onCreate, and setting the layout fires the view-change notifier, which finds the three
 * views by id and then calls afterViews. A new intent re-reads the extra.
 */
package fr.zenberel.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import fr.zenberel.modules.common.model.item.BaseItem;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that reads the extras into fields, sets the layout, binds the views and runs afterViews.
 */
public final class MainActivity_
    extends MainActivity
    implements HasViews, OnViewChangedListener
{

    public static final String BASE_ITEM_EXTRA = "baseItem";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this activity's own notifier while init_ runs makes the listener register on
        // it, and the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Fires the notifier after super.onCreate and after the extras are read, so afterViews
        // already sees baseItem. Any later setContentView call binds the views and runs afterViews
        // again.
        setContentView(R.layout.main_activity);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) this.findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.modules = hasViews.internalFindViewById(R.id.modules);
        this.content = hasViews.internalFindViewById(R.id.content);
        this.progress = hasViews.internalFindViewById(R.id.progress);
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // A missing bundle or key leaves baseItem as it was, so a new intent without the extra
            // keeps the earlier item.
            if (extras_.containsKey(BASE_ITEM_EXTRA)) {
                this.baseItem = ((BaseItem) extras_.getSerializable(BASE_ITEM_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }
}
