package fr.zenberel.skiplus.modules.core;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.model.item.Module;
import fr.zenberel.modules.common.navigation.NavigationListener;
import fr.zenberel.modules.common.utils.DeviceUtils;
import fr.zenberel.modules.common.utils.TimeUtils;
import fr.zenberel.skiplus.modules.tracking.ui.activity.NewTrackingActivity_;
import fr.zenberel.skiplus.modules.trackingcore.core.services.TrackingService;

import org.joda.time.DateTime;

/**
 * Controleur pour le composant Flotantt
 */
public class FloatingTimerDelegate implements Application.ActivityLifecycleCallbacks {

  /**
   * Single shared instance, created on the first call; each attach overwrites its fields, so they
   * always refer to the most recently attached activity.
   */
  private static FloatingTimerDelegate INSTANCE;
  private Handler mFloatingHandler = new Handler();
  private View mFloatingView;
  private TextView mHoursMinutesView;
  private TextView mSecondsMillisView;
  private Activity activity;
  private TrackingChangedReceiver mTrackingChangedReceiver;

  private FloatingTimerDelegate() {
  }

  public static FloatingTimerDelegate getInstance() {
    if (INSTANCE == null) {
      INSTANCE = new FloatingTimerDelegate();
    }
    return INSTANCE;
  }

  /**
   * Ajoute le composant flottant à ce context d'activité
   */
  public void attach(Activity activity) {
    // A module id of 0 makes a tap on the timer open the tracking screen directly.
    this.attach(activity, 0);
  }

  /**
   * Ajoute le composant flottant à ce context d'activité
   */
  public void attach(Activity activity, long moduleId) {
    // Inflates only when this activity does not already hold the overlay, so attaching twice to
    // the same activity adds no second copy.
    if (activity.findViewById(R.id.floating_view_relative_layout) == null) {
      LayoutInflater inflater = activity.getLayoutInflater();
      inflater.inflate(R.layout.floating_timer, (ViewGroup) activity.getWindow().getDecorView().getRootView(), true);
    }
    this.activity = activity;

    if (DeviceUtils.isAndroidVersionAtLeast(Build.VERSION_CODES.N)) {
      View floatingLayout = activity.findViewById(R.id.floating_view_relative_layout);
      FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) floatingLayout.getLayoutParams();
      // The bottom margin equals the navigation bar height, keeping the timer above the soft
      // buttons.
      params.setMargins(0, 0, 0, getSoftButtonsBarHeight(this.activity));
      floatingLayout.setLayoutParams(params);
    }

    mHoursMinutesView = activity.findViewById(R.id.hours_minutes);
    mSecondsMillisView = activity.findViewById(R.id.seconds_millis);
    mFloatingView = activity.findViewById(R.id.floating_view);
    if (mFloatingView != null) {
      mFloatingView.setOnClickListener((v) -> {
        // A non-zero module id is routed through Config only when the activity is a
        // NavigationListener; otherwise the tracking activity is started.
        if (moduleId != 0 && activity instanceof NavigationListener) {
          Config.showUi(activity, Config.getInstance().getDataModelUi(activity, new Module((int) moduleId), null));
        } else {
          Intent intent = new Intent(this.activity, NewTrackingActivity_.class);
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          this.activity.startActivity(intent);
        }
      });
    }
    // Registered only when no receiver is held, on the application context, so the activity
    // attached when it is destroyed unregisters it, whichever activity registered it.
    // The action is the package name with the suffix appended and no separator, and must match
    // the check in onReceive.
    if (mTrackingChangedReceiver == null) {
      mTrackingChangedReceiver = new TrackingChangedReceiver();
      ContextCompat.registerReceiver(activity.getApplicationContext(), mTrackingChangedReceiver,
        new IntentFilter(activity.getPackageName() + "INTENT_TRACKING_STATUS_CHANGE"), ContextCompat.RECEIVER_NOT_EXPORTED);
    }
    this.mFloatingHandler = new Handler();
    // Removed first, so attaching again keeps a single registration.
    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
    activity.getApplication().registerActivityLifecycleCallbacks(this);
  }

  /**
   * Récupere la hauteur des boutons de navigation pour mettre le compteur au-dessus
   */
  private int getSoftButtonsBarHeight(Activity activity) {
    // From API 30 the navigation bar inset is read, and on 23 to 29 the system window bottom
    // inset. Null insets, before the view is attached, give 0. Below 23 the height is real minus
    // usable, for example 1920 - 1794 = 126 px.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      int softButtonsBarHeight = 0;
      WindowInsets windowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
      if (windowInsets != null) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
          return windowInsets.getInsets(WindowInsets.Type.navigationBars()).bottom;
        }
        softButtonsBarHeight = windowInsets.getSystemWindowInsetBottom();
      }
      return softButtonsBarHeight;
    }
    else {
      // getRealMetrics is only available with API 17 and +
      DisplayMetrics metrics = new DisplayMetrics();
      activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
      int usableHeight = metrics.heightPixels;
      activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
      int realHeight = metrics.heightPixels;
      if (realHeight > usableHeight)
        return realHeight - usableHeight;
      else
        return 0;
    }
  }

  @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

  }

  @Override public void onActivityStarted(Activity activity) {

  }

  @Override public void onActivityResumed(Activity activity) {

  }

  @Override public void onActivityPaused(Activity activity) {

  }

  @Override public void onActivityStopped(Activity activity) {

  }

  @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

  }

  /**
   * Si on détruit le composant
   */
  @Override
  public void onActivityDestroyed(Activity activity) {
    // Only the currently attached activity triggers cleanup; other activities are ignored.
    if (this.activity == activity) {
      if (mTrackingChangedReceiver != null) {
        try {
          // Throws IllegalArgumentException when the receiver is not registered; the exception is
          // ignored.
          this.activity.getApplicationContext().unregisterReceiver(mTrackingChangedReceiver);
        } catch (IllegalArgumentException e) {
          // Non indispensable d'avoir le résultat, d'autant plus si l'erreur est levée
        }
        mTrackingChangedReceiver = null;
        this.activity.getApplication().unregisterActivityLifecycleCallbacks(this);
      }
      // The chrono stops with its activity, and the activity and its views are let go.
      mFloatingHandler.removeCallbacks(mUpdateChrono);
      mFloatingView = null;
      mHoursMinutesView = null;
      mSecondsMillisView = null;
      this.activity = null;
    }
  }

  private final Runnable mUpdateChrono = new Runnable() {
    @Override
    public void run() {
      refreshChrono();
      // Reschedules itself every 10 ms until onReceive or the activity's destruction removes it.
      mFloatingHandler.postDelayed(this, 10);
    }
  };

  /**
   * Met à jour l'affichage du chronomètre à partir du tracking service
   */
  private void refreshChrono() {
    TrackingService service = TrackingService.getInstance();
    if (service != null) {
      // Elapsed time of the current run plus time already recorded today. A start 60000 ms ago
      // with 120000 ms earlier today gives 180000 ms, which is 3 minutes.
      long duration = new DateTime().getMillis() - service.getStartDate() + service.getElapsedTimeToday();
      if (mHoursMinutesView != null) {
        mHoursMinutesView.setText(TimeUtils.formatTimeHourMinutes(duration));
      }
      if (mSecondsMillisView != null) {
        mSecondsMillisView.setText(TimeUtils.formatTimeSecondesMillis(duration));
      }
    }
  }

  /**
   * Ecouteur permettant de prendre le changement de status
   *  pou l'enregistrement du tracking
   */
  public class TrackingChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      // Broadcasts that arrive before a floating view exists are dropped.
      if (intent == null || intent.getAction() == null || mFloatingView == null) {
        return;
      }
      if (intent.getAction().equals(activity.getPackageName() + "INTENT_TRACKING_STATUS_CHANGE")) {
        // A missing extra counts as stopped, so the timer is hidden.
        boolean running = intent.getBooleanExtra("INTENT_TRACKING_STATUS_RUNNING_EXTRA", false);
        if (running) {
          mFloatingHandler.postDelayed(mUpdateChrono, 0);
          mFloatingView.setVisibility(View.VISIBLE);
        } else {
          mFloatingHandler.removeCallbacks(mUpdateChrono);
          mFloatingView.setVisibility(View.GONE);
        }
      }
    }
  }
}
