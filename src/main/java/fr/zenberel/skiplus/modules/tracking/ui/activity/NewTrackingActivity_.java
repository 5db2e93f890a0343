/*
 * Extends NewTrackingActivity with the wiring the AndroidAnnotations runtime expects: it reads
 * intent extras into fields, binds views and click handlers once content is set, and sends some
 * methods to the UI thread or a background executor. onCreate registers this activity as a
 * view-change listener and injects the extras before super.onCreate, then sets the tracking
 * layout. Setting the layout notifies onViewChanged, which looks up every view field, attaches the
 * two button listeners and then calls afterViews. IntentBuilder_ builds the launching intent using
 * the same extra keys that injectExtras_ reads.
 */
package fr.zenberel.skiplus.modules.tracking.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import fr.zenberel.skiplus.modules.rossignol.ui.view.RossignolLiveTrackingView;
import fr.zenberel.skiplus.modules.tracking.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewTrackingActivity_ extends NewTrackingActivity
    implements BeanHolder, HasViews, OnViewChangedListener {

  /**
   * IntentBuilder_.sourceId writes this key and injectExtras_ reads it back as a long.
   */
  public static final String SOURCE_ID_EXTRA = "sourceIdArg";

  /**
   * IntentBuilder_.overriddenTitle writes this key and injectExtras_ reads it back as a String.
   */
  public static final String OVERRIDDEN_TITLE_EXTRA = "moduleTitleArg";

  /**
   * Every setContentView override fires this notifier. It reaches onViewChanged because init_
   * registered this activity on it.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  /**
   * Holds one bean per class for BeanHolder; a putBean call for a class already present replaces
   * the earlier bean, and getBean returns null for a class never put.
   */
  private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Makes this activity's notifier the current one so the registration in init_ lands on it; the
    // previous notifier is put back once super.onCreate returns.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Extras are injected before super.onCreate, so the parent's onCreate already sees sourceId
    // and overriddenTitle.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // This triggers onViewChanged and so afterViews; extras were injected in init_, so afterViews
    // already sees sourceId and overriddenTitle.
    setContentView(R.layout.fragment_tracking);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // onViewChanged looks views up through this HasViews method; it returns null for ids not in
    // the current content view.
    return findViewById(id);
  }

  private void init_(Bundle savedInstanceState) {
    // Registers with whichever notifier is current, which at this point is onViewChangedNotifier_
    // because of the swap in onCreate.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectExtras_();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // The notifier fires after the parent has set the content, so onViewChanged finds the new
    // views; each content change rebinds every field and runs afterViews again.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static NewTrackingActivity_.IntentBuilder_ intent(Context context) {
    return new NewTrackingActivity_.IntentBuilder_(context);
  }

  public static NewTrackingActivity_.IntentBuilder_ intent(Fragment fragment) {
    return new NewTrackingActivity_.IntentBuilder_(fragment);
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T> T getBean(Class<T> clazz) {
    return (T) beans_.get(clazz);
  }

  @Override
  public <T> void putBean(Class<T> clazz, T bean) {
    beans_.put(clazz, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // A field for a view that is absent from the current layout ends up null; nothing fails at
    // this point.
    startButton = hasViews.internalFindViewById(R.id.startButton);
    endButton = hasViews.internalFindViewById(R.id.endButton);
    explainationText = hasViews.internalFindViewById(R.id.explainationText);
    dataView = hasViews.internalFindViewById(R.id.dataView);
    recImage = hasViews.internalFindViewById(R.id.recImage);
    rossignolLiveTrackingView = hasViews.internalFindViewById(R.id.rossignol_live_tracking);
    distanceTextView = hasViews.internalFindViewById(R.id.distanceTextView);
    altitudeTextView = hasViews.internalFindViewById(R.id.altitudeTextView);
    maxAltitudeTextView = hasViews.internalFindViewById(R.id.maxAltitudeTextView);
    maxSpeedTextView = hasViews.internalFindViewById(R.id.maxSpeedTextView);
    nbDownTextView = hasViews.internalFindViewById(R.id.nbDownTextView);
    deniveleTextView = hasViews.internalFindViewById(R.id.deniveleTextView);
    distanceUnitTextView = hasViews.internalFindViewById(R.id.distanceUnitTextView);
    altitudeUnitTextView = hasViews.internalFindViewById(R.id.altitudeUnitTextView);
    deniveleUnitTextView = hasViews.internalFindViewById(R.id.deniveleUnitTextView);
    maxSpeedUnitTextView = hasViews.internalFindViewById(R.id.maxSpeedUnitTextView);
    maxAltitudeUnitTextView = hasViews.internalFindViewById(R.id.maxAltitudeUnitTextView);
    distanceLabelTextView = hasViews.internalFindViewById(R.id.distanceLabelTextView);
    altitudeLabelTextView = hasViews.internalFindViewById(R.id.altitudeLabelTextView);
    maxSpeedLabelTextView = hasViews.internalFindViewById(R.id.maxSpeedLabelTextView);
    nbDownLabelTextView = hasViews.internalFindViewById(R.id.nbDownLabelTextView);
    deniveleLabelTextView = hasViews.internalFindViewById(R.id.deniveleLabelTextView);
    maxAltitudeLabelTextView = hasViews.internalFindViewById(R.id.maxAltitudeLabelTextView);
    timer = hasViews.internalFindViewById(R.id.timer);
    maxSpeedCell = hasViews.internalFindViewById(R.id.maxSpeedCell);
    // A listener is attached only when its button exists, so a layout without the button leaves
    // the field null and has no click handling.
    if (startButton != null) {
      startButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          NewTrackingActivity_.this.startButtonClicked();
        }
      });
    }
    if (endButton != null) {
      endButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          NewTrackingActivity_.this.endButtonClicked();
        }
      });
    }
    // afterViews is called last, after every field and listener is set, so it can use all of them.
    afterViews();
  }

  private void injectExtras_() {
    Bundle extras_ = getIntent().getExtras();
    // If there are no extras, or a key is absent, the matching field keeps its current value.
    if (extras_!= null) {
      if (extras_.containsKey(SOURCE_ID_EXTRA)) {
        sourceId = extras_.getLong(SOURCE_ID_EXTRA);
      }
      if (extras_.containsKey(OVERRIDDEN_TITLE_EXTRA)) {
        overriddenTitle = extras_.getString(OVERRIDDEN_TITLE_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    // Re-reads the extras so sourceId and overriddenTitle follow the new intent; the views are not
    // rebound and afterViews does not run again.
    super.setIntent(newIntent);
    injectExtras_();
  }

  @Override
  public void setLoadingState(final boolean active) {
    // On the main thread the parent's method runs at once. From any other thread it is posted to
    // the UI thread with no delay, so this call returns before the parent's method runs.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.setLoadingState(active);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          NewTrackingActivity_.super.setLoadingState(active);
        }
      }
      , 0);
    }
  }

  @Override
  protected void startFragmentWithTag(final String fragmentTag, final Fragment fragment, final boolean animated, final boolean isNavigationDrawer) {
    // Dispatches the same way as setLoadingState: it runs directly on the main thread and is
    // posted to the UI thread from any other thread.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.startFragmentWithTag(fragmentTag, fragment, animated, isNavigationDrawer);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          NewTrackingActivity_.super.startFragmentWithTag(fragmentTag, fragment, animated, isNavigationDrawer);
        }
      }
      , 0);
    }
  }

  @Override
  protected void alertNoGPS() {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.alertNoGPS();
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          NewTrackingActivity_.super.alertNoGPS();
        }
      }
      , 0);
    }
  }

  @Override
  protected void checkIfTrackingServiceIsLaunched() {
    // The parent's check always runs on the background executor, even when called from the main
    // thread, so this call returns before the check completes.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          NewTrackingActivity_.super.checkIfTrackingServiceIsLaunched();
        } catch (Throwable e) {
          // A failure inside the task goes to the default uncaught exception handler on the
          // background thread.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    }
    );
  }

  @Override
  protected void checkStartTracking() {
    // Dispatches the same way as checkIfTrackingServiceIsLaunched, so callers cannot wait on its
    // outcome.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          NewTrackingActivity_.super.checkStartTracking();
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    }
    );
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<NewTrackingActivity_.IntentBuilder_> {

    /**
     * Only the Fragment constructor sets this; when it is set, startForResult starts through the
     * fragment so the result goes back to it.
     */
    private Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, NewTrackingActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      // The context is the fragment's host activity as getActivity returns it when the builder is
      // made.
      super(fragment.getActivity(), NewTrackingActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // The order of preference is the fragment, then an Activity context with lastOptions, then a
      // plain start.
      if (fragmentSupport_!= null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else {
        if (context instanceof Activity) {
          ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
        } else {
          // A non-Activity context cannot receive a result, so the intent starts without the
          // request code.
          context.startActivity(intent);
        }
      }
      return new PostActivityStarter(context);
    }

    public NewTrackingActivity_.IntentBuilder_ sourceId(long sourceId) {
      return super.extra(SOURCE_ID_EXTRA, sourceId);
    }

    public NewTrackingActivity_.IntentBuilder_ overriddenTitle(String overriddenTitle) {
      return super.extra(OVERRIDDEN_TITLE_EXTRA, overriddenTitle);
    }
  }
}
