/*
 * Checks the alarms that the boot, date-change and midnight broadcasts schedule, and when a random
 * reminder actually posts a notification. SettingsTest shares alarm and fire: alarm searches the
 * scheduled alarms, and fire triggers one and runs what it queued.
 */
package galvivo.dp.ua.sonnik.free.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;

import galvivo.dp.ua.sonnik.free.SonApplication;
import galvivo.dp.ua.sonnik.free.SplashActivity;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The scheduled alarm whose intent goes to that receiver with an action ending so, if any. */
    public static ScheduledAlarm alarm(Class<?> receiver, String action) {
        for (ScheduledAlarm alarm : shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            // String.valueOf turns a missing action into "null", so an alarm without an action is
            // found by passing "null".
            if (intent.getComponent().getClassName().equals(receiver.getName())
                    && String.valueOf(intent.getAction()).endsWith(action)) {
                return alarm;
            }
        }
        return null;
    }

    public static void fire(ScheduledAlarm alarm) {
        shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE))
                .fireAlarm(alarm);
        // Idling runs the main-thread work that the firing queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size();
    }

    private static void assertAt(ScheduledAlarm alarm, int daysOn, int hour, int minute) {
        Calendar expected = Calendar.getInstance();
        // Moves now by daysOn days and compares by year and day of year; seconds are not checked.
        expected.add(Calendar.DAY_OF_YEAR, daysOn);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(expected.get(Calendar.YEAR), at.get(Calendar.YEAR));
        assertEquals(expected.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
        assertEquals(hour, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(minute, at.get(Calendar.MINUTE));
    }

    @Test
    public void bootAndDateChangeReschedule() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // After boot the random reminder is set two days on at 8:30; the daily one is absent
        // because the reminder is off by default.
        assertAt(alarm(AlarmReceiver.class, "ACTION_SHOW_RANDOM_DAILY_REMINDER"), 2, 8, 30);
        assertNull(alarm(AlarmReceiver.class, "ACTION_SHOW_DAILY_REMINDER"));

        SonApplication.settings.setReminder(true, 23, 59);
        app.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // With the reminder on at 23:59, a date change schedules it for today.
        assertAt(alarm(AlarmReceiver.class, "ACTION_SHOW_DAILY_REMINDER"), 0, 23, 59);
    }

    @Test
    public void midnightAlarmSchedulesRandomReminderThatNotifiesOnlyWhenDue() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The launcher's midnight alarm carries no action, hence the "null" search, and it is due
        // tomorrow at 00:00.
        ScheduledAlarm midnight = alarm(TimeChangeReceiver.class, "null");
        assertAt(midnight, 1, 0, 0);
        fire(midnight);
        ScheduledAlarm random = alarm(AlarmReceiver.class, "ACTION_SHOW_RANDOM_DAILY_REMINDER");
        assertAt(random, 2, 8, 30);
        // Firing it schedules the random reminder and stores a due date in the future.
        assertTrue(SonApplication.settings.getDateReminder() > System.currentTimeMillis());

        fire(random);
        // Firing before the stored date posts nothing; once the date is one millisecond past, the
        // next firing posts one notification.
        assertEquals(0, notifications());
        SonApplication.settings.setDateReminder(System.currentTimeMillis() - 1);
        fire(alarm(AlarmReceiver.class, "ACTION_SHOW_RANDOM_DAILY_REMINDER"));
        assertEquals(1, notifications());
    }

    @Test
    public void broadcastWithoutActionIsIgnored() {
        app.sendBroadcast(new Intent(app, AlarmReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        // An intent with a receiver but no action schedules no alarm at all.
        assertEquals(0, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
    }
}
