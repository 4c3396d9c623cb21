/*
 * Drives the settings screen through its rows and dialogs: the daily reminder, the language
 * choice, support mail and the store links. It checks what each leaves behind in alarms,
 * notifications, stored settings, labels and started intents. The helpers open a row's dialog and
 * find the daily alarm through ReminderTest's lookup. The last test checks that values set through
 * SonApplication.settings are read back by a helper initialised separately.
 */
package galvivo.dp.ua.sonnik.free;

import static galvivo.dp.ua.sonnik.free.AppTest.shown;
import static galvivo.dp.ua.sonnik.free.AppTest.start;
import static galvivo.dp.ua.sonnik.free.receivers.ReminderTest.alarm;
import static galvivo.dp.ua.sonnik.free.receivers.ReminderTest.fire;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Looper;
import android.os.Parcelable;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.TimePicker;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import galvivo.dp.ua.sonnik.free.receivers.AlarmReceiver;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private SettingsActivity openSettings() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private static MaterialDialog clickForDialog(SettingsActivity settings, int row) {
        settings.findViewById(row).performClick();
        // The dialog that the click opened is the latest one shown.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static ShadowAlarmManager.ScheduledAlarm dailyAlarm() {
        // null once the reminder is off and its alarm is cancelled.
        return alarm(AlarmReceiver.class, "ACTION_SHOW_DAILY_REMINDER");
    }

    private void saveReminder(SettingsActivity settings, boolean on) {
        MaterialDialog dialog = clickForDialog(settings, R.id.daily_reminder);
        CheckBox switcher = dialog.getCustomView().findViewById(R.id.reminderSwitcher);
        // The switch starts checked each time the dialog opens, even while the stored reminder is
        // off.
        assertTrue(switcher.isChecked());
        switcher.setChecked(on);
        TimePicker picker = dialog.getCustomView().findViewById(R.id.datePicker);
        // Sets 7:05; the positive button saves it, and idling runs what the save queued.
        picker.setCurrentHour(7);
        picker.setCurrentMinute(5);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dailyReminderIsSavedScheduledAndNotifiesThenCancelled() {
        SettingsActivity settings = openSettings();
        TextView label = settings.findViewById(R.id.reminderTextValue);
        assertEquals("Off", label.getText().toString());

        saveReminder(settings, true);
        // Hour and minute are zero-padded and followed by a space.
        assertEquals("07:05 ", label.getText().toString());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(dailyAlarm().triggerAtTime);
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, at.get(Calendar.MINUTE));
        // The trigger is the next 7:05 that is still ahead of now, so it may fall tomorrow.
        assertTrue(at.getTimeInMillis() > System.currentTimeMillis());
        assertEquals(AlarmManager.INTERVAL_DAY, dailyAlarm().interval);

        fire(dailyAlarm());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        // Tapping the notification restarts the app through the launcher.
        assertEquals(SplashActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        notifications.cancelAll();
        fire(dailyAlarm());
        // A second firing after the clear posts one notification again, so the alarm stays in
        // place.
        assertEquals(1, shadowOf(notifications).size());

        saveReminder(settings, false);
        assertEquals("Off", label.getText().toString());
        // Switching off cancels the alarm, yet the chosen hour stays stored.
        assertEquals(null, dailyAlarm());
        assertEquals(7, SonApplication.settings.getReminderHour());
    }

    @Test
    public void choosingRussianStoresItSwitchesLocaleAndRestarts() {
        // A full start comes first so that the bases exist for the restart check below.
        start();
        SettingsActivity settings = openSettings();
        MaterialDialog dialog = clickForDialog(settings, R.id.language);
        // Index 1 of the language list is Russian.
        dialog.setSelectedIndex(1);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();

        assertEquals(1, SonApplication.settings.getLanguageIndex());
        assertEquals("ru", Locale.getDefault().getLanguage());
        assertEquals("Русский", ((TextView) settings.findViewById(R.id.languageTextValue)).getText().toString());
        assertEquals("Приложение перезапускается на новом языке", ShadowToast.getTextOfLatestToast());
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        // Exactly these flags, so the restart clears the old task and every screen is rebuilt.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        // A fresh start now lists the Russian base.
        assertEquals(Arrays.asList("Вода", "Дом", "Кот", "Луна", "Мост", "Яблоко"),
                shown(start().list, R.id.tvTitle));
    }

    @Test
    public void storedLanguageHoldsWhenTheAppStartsAnew() {
        // Stored without the dialog; the launcher applies it on the next start.
        SonApplication.settings.setLanguageIndex(1);
        assertEquals(Arrays.asList("Вода", "Дом", "Кот", "Луна", "Мост", "Яблоко"),
                shown(start().list, R.id.tvTitle));
    }

    /**
     * Registers a fake activity for the intent so that package manager queries return it.
     */
    private void addApp(Intent intent, String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Compose";
        info.nonLocalizedLabel = packageName;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void emailSupportOffersMailAppsWithVersionAndDeviceInSubject() {
        Intent mail = new Intent(Intent.ACTION_SEND).setType("message/rfc822");
        // Two apps answer a mail send, but only the first ends up in the chooser, as its target,
        // with no other initial intents.
        addApp(mail, "org.example.mail");
        addApp(mail, "com.skype.raider");
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.email).performClick();

        Intent chooser = shadowOf(settings).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("org.example.mail", send.getPackage());
        assertArrayEquals(new String[]{"support@example.com"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The subject is the app name, its version, the device brand, model and Android release,
        // separated by spaces.
        assertEquals("Dream Book support 1.0 " + Build.BRAND + " " + Build.MODEL + " " + Build.VERSION.RELEASE,
                send.getStringExtra(Intent.EXTRA_SUBJECT));
        Parcelable[] others = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals(0, others.length);
    }

    @Test
    public void reviewAndMoreAppsOpenTheStore() {
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.reviewApp).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=galvivo.dp.ua.sonnik.free",
                shadowOf(settings).getNextStartedActivity().getDataString());
        settings.findViewById(R.id.moreApps).performClick();
        Intent more = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        // More apps opens a market search as a VIEW intent.
        assertEquals("market://search?q=pub:Sample Apps", more.getDataString());
    }

    @Test
    public void settingsOutliveTheirHelper() {
        // Each Robolectric test gets a fresh application, so these are the untouched defaults: -1
        // and null.
        assertEquals(-1, SonApplication.settings.getLanguageIndex());
        assertEquals(null, SonApplication.settings.getAdsPriceInLocalCurr());
        SonApplication.settings.setReminder(true, 6, 45);
        SonApplication.settings.setAdsPriceInLocalCurr("1 $");
        SonApplication.settings.setDateReminder(123L);
        // A second helper on the same application reads the values back, so they were written to
        // storage and not only held in the first helper's memory.
        SettingsHelper again = new SettingsHelper();
        again.init(app);
        assertTrue(again.isReminderEnabled());
        assertEquals(45, again.getReminderMinutes());
        assertEquals("1 $", again.getAdsPriceInLocalCurr());
        assertEquals(123L, again.getDateReminder());
    }
}
