/*
 * Settings screen that shows the reminder time, chosen language and ad-removal offer from the
 * shared SettingsHelper, and wires each row to an action: the reminder dialog, a support e-mail
 * chooser, the billing flow, store pages and a language picker. The reminder row is redrawn by
 * onTimeUpdated, which runs on create, on every resume and when DialogHelper reports a change
 * through the TimeUpdatedListener. Billing results arrive through onActivityResult and come back
 * as BillingCallback calls that write the ad flag and local price into settings. Every tap and
 * reminder refresh also sends a Google Analytics event through the application's Tracker.
 */
package galvivo.dp.ua.sonnik.free;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import galvivo.dp.ua.sonnik.free.inappbilling.BillingManager;
import galvivo.dp.ua.sonnik.free.interfaces.TimeUpdatedListener;

public class SettingsActivity extends AppCompatActivity implements TimeUpdatedListener, BillingManager.BillingCallback {

    /**
     * Taken from the application in onCreate; every click handler below uses it, so it must be set
     * before any listener can run.
     */
    private Tracker mTracker;
    TextView reminderTextView, languageTextView, removeAdsText;
    /**
     * Read from SonApplication when the activity instance is created, so SonApplication.settings
     * must already be initialised by then; every read and write on this screen goes through it.
     */
    protected SettingsHelper settings = SonApplication.settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settindgs);
        // Obtain the shared Tracker instance.
        SonApplication application = (SonApplication) getApplication();
        mTracker = application.getDefaultTracker();

        // Each creation of the screen records one screen view under the name settings.
        mTracker.setScreenName("settings");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        removeAdsText = findViewById(R.id.removeAdsText);
        reminderTextView = findViewById(R.id.reminderTextValue);
        languageTextView = findViewById(R.id.languageTextValue);
        setLangText();
        initToolbar();

        // The ad-removal label is only rewritten while ads are still shown; once the flag is set,
        // the layout's own text stays. With a null or empty stored price the plain label is used,
        // otherwise the price saved by onPriceInLocalCurrency is put into the detail string.
        if (!settings.isAdsDisabled()) {
            String text;
            if (TextUtils.isEmpty(settings.getAdsPriceInLocalCurr())) {
                text = getString(R.string.removeAds);
            } else
                text = getString(R.string.removeAdsDetail, settings.getAdsPriceInLocalCurr());
            removeAdsText.setText(text);
        }
        //settings
        onTimeUpdated(settings.isReminderEnabled());
        // This activity is passed both as the context and as the TimeUpdatedListener, so the
        // dialog's result comes back through onTimeUpdated and redraws the reminder row.
        LinearLayout dailyReminder = findViewById(R.id.daily_reminder);
        dailyReminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTracker.send(new HitBuilders.EventBuilder().setCategory("son").setAction("Open reminder dialog").build());
                DialogHelper.showReminderDialog(settings, SettingsActivity.this ,SettingsActivity.this);
            }
        });

        RelativeLayout email = findViewById(R.id.email);
        email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTracker.send(new HitBuilders.EventBuilder().setCategory("son").setAction("Send email").build());
                // The app version, device brand, model and OS release are appended in that order,
                // each after a space, so support mail carries the device details.
                StringBuilder subject = new StringBuilder(getString(R.string.emailSupportSubject));
                subject.append(" ").append(getPackageVersion(SettingsActivity.this));
                subject.append(" ").append(Build.BRAND);
                subject.append(" ").append(Build.MODEL);
                subject.append(" ").append(Build.VERSION.RELEASE);
                sendEmail(getString(R.string.emailSupport), subject.toString());
            }
        });

        //FrameLayout
        FrameLayout removeAds = findViewById(R.id.removeAds);
        removeAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTracker.send(new HitBuilders.EventBuilder().setCategory("son").setAction("Remove ad").build());
                removeAds();
            }
        });
        FrameLayout reviewApp = findViewById(R.id.reviewApp);
        reviewApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTracker.send(new HitBuilders.EventBuilder().setCategory("son").setAction("Rate").build());
                startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        });
        FrameLayout moreApp = findViewById(R.id.moreApps);
        moreApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTracker.send(new HitBuilders.EventBuilder().setCategory("son").setAction("More apps").build());
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://search?q=pub:Sample Apps"));
                startActivity(intent);
            }
        });
        LinearLayout language = findViewById(R.id.language);
        language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTracker.send(new HitBuilders.EventBuilder().setCategory("son").setAction("Languege dialog").build());
                // The language choice is stored as an index of R.array.languages. The
                // preselected row is the stored index, and the default of -1 preselects nothing.
                new MaterialDialog.Builder(SettingsActivity.this)
                        .title(R.string.languageTranslation)
                        .items(R.array.languages)
                        .itemsCallbackSingleChoice(settings.getLanguageIndex(), new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                // The index is saved before the locale is changed, so setLangText
                                // and SonAdapter read the new choice on the next start.
                                settings.setLanguageIndex(which);
                                // Only indexes 0 and 1 have a case; each sets the process default
                                // locale and updates the base context's resources, which also
                                // changes which database Son reads, because Son checks
                                // Locale.getDefault().
                                switch (which) {
                                    case 0:
                                        languageTextView.setText(getResources().getStringArray(R.array.languages)[0]);
                                        Locale locale = new Locale("en", "US");
                                        Locale.setDefault(locale);
                                        Configuration config = new Configuration();
                                        config.locale = locale;
                                        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
                                        mTracker.send(new HitBuilders.EventBuilder().setCategory("son").setAction("set english").build());
                                        break;
                                    case 1:
                                        languageTextView.setText(getResources().getStringArray(R.array.languages)[1]);
                                        Locale localeRU = new Locale("ru", "RU");
                                        Locale.setDefault(localeRU);
                                        Configuration configRus = new Configuration();
                                        configRus.locale = localeRU;
                                        getBaseContext().getResources().updateConfiguration(configRus, getBaseContext().getResources().getDisplayMetrics());
                                        mTracker.send(new HitBuilders.EventBuilder().setCategory("son").setAction("set russian").build());
                                        break;
                                }
                                // The splash screen is started so screens are rebuilt under the
                                // new locale, and the toast asks the user to restart the app.
                                SplashActivity.startActivity(SettingsActivity.this);
                                Toast.makeText(SettingsActivity.this, getString(R.string.restart_app), Toast.LENGTH_SHORT).show();
                                return true;
                            }
                        })
                        .positiveText(R.string.choose)
                        .show();
            }
        });
    }

    /**
     * Shows the stored language name; with the default index of -1 nothing is set and the layout's
     * text remains. The index goes straight into R.array.languages, so it must stay within that
     * array.
     */
    private void setLangText(){
        int lang = settings.getLanguageIndex();
        if(lang > -1){
            languageTextView.setText(getResources().getStringArray(R.array.languages)[lang]);
        }
    }

    /**
     * Enables the up arrow in the action bar; its tap arrives as android.R.id.home in
     * onOptionsItemSelected, which closes the screen.
     */
    private void initToolbar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true); //for back key
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the reminder row on each return to the screen, which also sends a reminder
        // analytics event each time.
        onTimeUpdated(settings.isReminderEnabled());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A purchase result reaches the billing listener only through here.
        SonApplication.billingManager.handleActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * With the reminder on, takes today's date with the stored hour and minute (9 and 0 by
     * default) and shows it through DateUtils.formatTime; that displayed text also forms the
     * analytics action. With it off, shows the off string. The argument only picks the branch, and
     * the time always comes from settings.
     */
    @Override
    public void onTimeUpdated(boolean isUpdate) {
        if (isUpdate) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, settings.getReminderHour());
            calendar.set(Calendar.MINUTE, settings.getReminderMinutes());
            reminderTextView.setText(DateUtils.formatTime(calendar.getTime()));
            mTracker.send(new HitBuilders.EventBuilder().setCategory("son").setAction("Set time " + reminderTextView.getText()).build());
        } else {
            reminderTextView.setText(R.string.off);
            mTracker.send(new HitBuilders.EventBuilder().setCategory("son").setAction("Set off reminder").build());
        }
    }

    /**
     * Looks up versionName for the package of the generated R class; if the lookup throws for any
     * reason, UNKNOWN is returned and the e-mail action still goes ahead.
     */
    public String getPackageVersion(Context context) {
        String version = "UNKNOWN";
        try {
            String thisPackage = R.class.getPackage().getName();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(thisPackage, 0);
            version = packageInfo.versionName;
        } catch (Exception e) {
        }
        return version;
    }


    /**
     * Builds an e-mail chooser limited to apps that accept message/rfc822 sends, leaving out any
     * whose package name contains one of the listed substrings. Each remaining app gets its own
     * explicit intent with the fixed support address and the given subject, labelled with the
     * app's name and icon. The first intent becomes the chooser's main target and the rest go into
     * EXTRA_INITIAL_INTENTS; with three matching apps, one is the target and two are extras. With
     * none left, the chooser wraps an empty intent.
     */
    private void sendEmail(String title, String subject) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("message/rfc822");
        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(sendIntent, 0);
        List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
        for (int i = 0; i < resInfo.size(); i++) {
            ResolveInfo ri = resInfo.get(i);
            String packageName = ri.activityInfo.packageName;
            if (packageName.contains("com.estrongs.android.pop") || packageName.contains("com.skype") ||
                    packageName.contains("com.google.android.apps.docs") || packageName.contains("com.anydo")
                    || packageName.contains("com.flyingottersoftware.mega") || packageName.contains("com.evernote")
                    || packageName.contains("com.google.android.apps.docs")) {
            } else {
                Intent intent1 = new Intent();
                intent1.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                intent1.setAction(Intent.ACTION_SEND);
                intent1.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.emailAddress)});
                intent1.putExtra(Intent.EXTRA_SUBJECT, subject);
                intent1.setType("message/rfc822");
                intent1.setPackage(packageName);
                intentList.add(new LabeledIntent(intent1, packageName, ri.loadLabel(getPackageManager()), ri.icon));
            }
        }
        Intent chooserIntent;
        if (intentList.isEmpty()) {
            chooserIntent = Intent.createChooser(new Intent(), title);
        } else {
            // remove(0) takes the main target out of the list so it is not offered again among the
            // extras.
            chooserIntent = Intent.createChooser(intentList.remove(0), title);
            LabeledIntent[] extraIntents = intentList.toArray(new LabeledIntent[intentList.size()]);
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
        }
        startActivity(chooserIntent);
    }

    /**
     * Called by the billing manager; persisting the flag lets Son hide its banner the next time
     * its setupAdViews runs.
     */
    @Override
    public void setDisabledAds(boolean disabled) {
        settings.setDisabledAds(disabled);
    }

    @Override
    public void setupAdViews() {

    }

    /**
     * Starts the purchase only while ads are still enabled, with this activity as both host and
     * callback, so results return through onActivityResult and the BillingCallback methods.
     */
    protected void removeAds() {
        if (!settings.isAdsDisabled())
            SonApplication.billingManager.removeAds(this, this);
    }

    /**
     * Stores the price reported by billing; onCreate reads it to build the ad-removal label the
     * next time the screen is created.
     */
    @Override
    public void onPriceInLocalCurrency(String price) {
        settings.setAdsPriceInLocalCurr(price);
    }
}
