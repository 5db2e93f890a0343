/*
 * Runs a login-and-sync flow that links the stored profile to a SkiPlus account and then refreshes
 * the tracking database, reporting success, failure or cancellation to the listener.
 * synchroniseUserData is the entry point. It is re-entered after each user step: once a valid
 * email is saved, and once the terms are accepted. The acceptance date is kept in a field and
 * passed to each later login. A successful login stores the account as the current tracking user
 * and resets sync timestamps before the database update. That update runs on a background thread
 * and posts its outcome back to the UI thread.
 */
package fr.zenberel.modules.skiplus.core;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.ui.SimpleTextFragment;
import fr.zenberel.modules.common.ui.SimpleTextFragment_;
import fr.zenberel.modules.common.utils.DialogUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.utils.ThreadUtils;
import fr.zenberel.modules.login.core.LoginManager;
import fr.zenberel.modules.login.core.model.Profile;
import fr.zenberel.modules.skiplus.R;
import fr.zenberel.skiplus.modules.core.core.SkiPlusLoginManager;
import fr.zenberel.skiplus.modules.core.core.model.User;
import fr.zenberel.skiplus.modules.tracking.core.rest.exception.CGUNotAcceptedException;
import fr.zenberel.skiplus.modules.tracking.core.services.TrackingDBService;
import fr.zenberel.skiplus.modules.trackingcore.core.model.ConfigHelper;
import fr.zenberel.skiplus.modules.trackingcore.core.model.TrackingDBHelper;
import fr.zenberel.skiplus.modules.trackingcore.core.model.UserHelper;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class SkiPlusManager {

    OnAuthListener listener;
    Context context;
    LoginManager loginManager;
    SkiPlusLoginManager skiPlusLoginManager;
    TrackingDBService trackingDBService;
    /**
     * Reloaded on every synchroniseUserData call and read later by both dialogs.
     */
    Profile profile = null;

    /**
     * Null until the terms are accepted or acceptance is implied. Once set, nothing here clears
     * it, so every later login receives it.
     */
    private DateTime cguAcceptDate = null;

    /**
     * Chooses whether reading the terms opens a nested dialog or a full-screen text page.
     */
    boolean displayCguInDialog;

    public SkiPlusManager(Context context, boolean displayCguInDialog, OnAuthListener listener) {
        this.context = context;
        this.listener = listener;
        this.displayCguInDialog = displayCguInDialog;

        loginManager = new LoginManager();
        skiPlusLoginManager = new SkiPlusLoginManager(context);
        trackingDBService = new TrackingDBService(context);
    }

    public void synchroniseUserData() {

        profile = loginManager.loadProfile();
        // Without a stored profile there is nothing to log in with, so the flow ends as canceled.
        if (profile == null) {
            listener.onCanceled();
            return;
        }

        // The flow pauses in a dialog and restarts from the top once a valid email has been saved.
        if (profile.getEmail() == null) {
            askEmail();
            return;
        }

        skiPlusLoginManager.login(profile, cguAcceptDate, new SkiPlusLoginManager.LoginCallback() {
            @Override
            public void onSucceed(User user) {
                addSkiPlusUser(user);
                updateData();
            }

            @Override
            public void onFailed() {
                // A failed login still syncs if a tracking user was set as current earlier.
                if (UserHelper.hasCurrentUser(context)) {
                    updateData();
                } else {
                    listener.onFailed();
                }
            }

            @Override
            public void onCGUAcceptanceNeeded() {
                // The dialog may set cguAcceptDate and call synchroniseUserData again, which
                // retries the login.
                askCGUAcceptation();
            }
        });

    }

    private void updateData() {
        // Every outcome of the update, including the terms dialog, is posted back to the UI
        // thread.
        ThreadUtils.executeOnBackground(() -> {
            try {
                trackingDBService.updateDatabase(() -> {
                    ThreadUtils.executeOnUi(() -> listener.onSucceed());
                });

            } catch (CGUNotAcceptedException cguException) {
                // The update can also be refused until the terms are accepted, which leads to the
                // same dialog as at login.
                ThreadUtils.executeOnUi(() -> askCGUAcceptation());
            } catch (Throwable t) {
                // Any other error is logged and reported as a failure.
                Logger.warn("", t);
                ThreadUtils.executeOnUi(() -> listener.onFailed());
            }
        }, 0);
    }

    private void askEmail() {
        final EditText emailInput = new EditText(context);
        emailInput.setHint(R.string.lp_skiplus_missing_email_placeholder);
        emailInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);


        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle(R.string.lp_skiplus_missing_email_title);
        alert.setMessage(R.string.lp_skiplus_missing_email_detail);
        alert.setView(emailInput);
        // The real listener is attached on show instead of here. A listener set through the
        // builder would dismiss the dialog on every click, even when the email is invalid.
        alert.setPositiveButton(R.string.lp_skiplus_missing_email_done_btn, null);
        alert.setNegativeButton(R.string.lp_skiplus_missing_email_cancel_btn, (di, i) -> di.cancel());
        // Both the cancel button and dismissal by back or outside tap end the flow as canceled.
        alert.setOnCancelListener(di -> listener.onCanceled());

        final AlertDialog dialog = alert.create();
        dialog.setOnShowListener(di -> {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(view -> {
                if (StringUtils.isValidMail(emailInput.getText().toString())) {
                    dialog.dismiss();
                    // Saving before the retry means the reloaded profile carries the email, so the
                    // next pass goes on to login.
                    profile.setEmail(emailInput.getText().toString());
                    loginManager.saveProfile(profile);
                    synchroniseUserData();
                } else {
                    DialogUtils.simpleDialog(context, context.getString(R.string.lp_skiplus_missing_email_not_valide_title), context.getString(R.string.lp_skiplus_missing_email_not_valide_message));
                }
            });
        });

        dialog.show();
    }

    private void askCGUAcceptation() {
        // Only SkiPlus and Facebook users are asked to accept the CGU; others accept them implicitly
        if (!("SKIPLUS".equals(profile.getProviderType()) || "FACEBOOK".equals(profile.getProviderType()))) {

            // For other providers, acceptance is recorded as now in UTC and the login retries at
            // once, with no dialog.
            cguAcceptDate = DateTime.now().withZone(DateTimeZone.UTC);
            synchroniseUserData();
            return;
        }

        // Without a live Activity the flow stops here, and the listener gets no callback.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }

        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle(R.string.lp_skiplus_cgu_not_accepted_title);
        alert.setMessage(R.string.lp_skiplus_cgu_not_accepted_detail);

        alert.setPositiveButton(R.string.lp_skiplus_cgu_not_accepted_accept_btn, (di, i) -> {
            cguAcceptDate = DateTime.now().withZone(DateTimeZone.UTC);
            synchroniseUserData();
        });

        alert.setNeutralButton(R.string.lp_skiplus_cgu_not_accepted_read_btn, (di, i) -> {
            String title = context.getString(R.string.lp_skiplus_cgu_title);
            String content = context.getString(R.string.lp_skiplus_cgu_detail);
            if (displayCguInDialog) {
                AlertDialog.Builder cguAlert = new AlertDialog.Builder(context);
                cguAlert.setTitle(title);
                cguAlert.setMessage(content);
                // The neutral button has already dismissed the acceptance dialog, so closing the
                // terms text opens it again.
                cguAlert.setPositiveButton(android.R.string.ok, (cguDialog, which) -> askCGUAcceptation());

                cguAlert.create().show();
            } else {
                SimpleTextFragment fragment = SimpleTextFragment_.builder()
                        .title(title)
                        .content(content)
                        .build();
                // In this branch the terms page opens through Config.showUi, and this code does
                // not reopen the acceptance dialog.
                Config.showUi(context, fragment);
            }
        });

        alert.setNegativeButton(R.string.lp_skiplus_cgu_not_accepted_decline_btn, (di, i) -> di.cancel());
        alert.setOnCancelListener(di -> listener.onCanceled());

        alert.create().show();
    }

    private void addSkiPlusUser(User user) {
        fr.zenberel.skiplus.modules.trackingcore.core.model.User trackingUser = new fr.zenberel.skiplus.modules.trackingcore.core.model.User();
        trackingUser.setId(user.getId());
        trackingUser.setEmail(user.getEmail());
        trackingUser.setProviderUserId(user.getProviderUserId());
        trackingUser.setFirstname(user.getFirstname());
        trackingUser.setLastname(user.getName());
        trackingUser.setLanguage(user.getLang());


        // The user is added only when no row with this id exists, so repeated logins do not
        // duplicate it. An existing row keeps its old details.
        if (TrackingDBHelper.getInstance(context).searchUserWithId(trackingUser.getId()) == null) {
            TrackingDBHelper.getInstance(context).addUser(trackingUser);
        }
        // signIn user
        UserHelper.setCurrentUserId(trackingUser.getId(), context);

        // reset the sync timestamps
        ConfigHelper.getInstance(context).setTimestampForBadge(0L);
        ConfigHelper.getInstance(context).setTimestampForChallenge(0L);
        ConfigHelper.getInstance(context).setTimestampForStation(0L);
    }

    private fr.zenberel.skiplus.modules.trackingcore.core.model.User getSkiPlusUser(int id) {
        return TrackingDBHelper.getInstance(context).searchUserWithId(id);
    }

    /**
     * onCanceled covers a missing profile and dismissed email or terms dialogs. onFailed covers a
     * failed login with no current tracking user, and errors from the database update.
     */
    public interface OnAuthListener {
        void onSucceed();

        void onFailed();

        void onCanceled();
    }

}
