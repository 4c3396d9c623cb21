package galvivo.dp.ua.sonnik.free;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import galvivo.dp.ua.sonnik.free.inappbilling.BillingManager;

/**
 * Sets up the settings and billing that every screen and receiver reads, before any of them runs.
 */
public class SonApplication extends Application {
    private static final String TRACKING_ID = "YOUR_TRACKING_ID";

    public static SettingsHelper settings;
    public static BillingManager billingManager;
    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        settings = new SettingsHelper();
        settings.init(this);
        billingManager = new BillingManager();
        billingManager.init(this);
    }

    /**
     * The one tracker of the app, made on first use.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(TRACKING_ID);
        }
        return mTracker;
    }
}
