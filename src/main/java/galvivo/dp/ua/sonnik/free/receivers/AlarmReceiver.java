/*
 * Schedules and shows reminder notifications with AlarmManager, driven by the broadcast actions
 * handled in onReceive. Update actions (boot, date change, or the static updateDailyReminder and
 * updateRandomDailyReminder helpers) reschedule the alarms. When an alarm fires, its show action
 * posts a notification that opens SplashActivity and logs an analytics event. The daily reminder
 * uses the hour and minute from SonApplication.settings and is cancelled when disabled. The second
 * reminder starts at 8:30 two days ahead and is gated by a timestamp kept in settings.
 */
package galvivo.dp.ua.sonnik.free.receivers;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Calendar;
import java.util.Date;

import galvivo.dp.ua.sonnik.free.R;
import galvivo.dp.ua.sonnik.free.SonApplication;
import galvivo.dp.ua.sonnik.free.SplashActivity;

public class AlarmReceiver extends BroadcastReceiver {

  private static final int ALARM_HOUR_START = 9;
  private static final int ALARM_HOUR_END = 19;
  private static final String ACTION_SHOW_DAILY_REMINDER = ".ACTION_SHOW_DAILY_REMINDER";
  private static final String ACTION_SHOW_DAILY_RANDOM_REMINDER = ".ACTION_SHOW_RANDOM_DAILY_REMINDER";
  public static final String UPDATE_REMINDER = ".UPDATE_REMINDER";
  public static final String UPDATE_RANDOM_REMINDER = ".UPDATE_RANDOM_REMINDER";
  public static final String ACTION_SHOW_TODAYS_VERSE = ".ACTION_SHOW_TODAYS_VERSE";
  private static final String INDEX_INTENT = "index";

  /**
   * Used as the request code of the daily alarm and of the tap intent, and as the notification id.
   * Both reminders notify under this id, so a new notification replaces one still showing.
   */
  private static final int ALARM_ID = 100218;
  /**
   * Request code of the second reminder's alarm, kept apart from ALARM_ID so scheduling one alarm
   * does not replace the other.
   */
  private static final int RANDOM_ALARM_BASE_ID = 210223;

  @Override
  public void onReceive(Context context, Intent intent) {
    // Broadcasts without an action are ignored.
    if (intent == null || intent.getAction() == null) {
      return;
    }
    Context applicationContext = context.getApplicationContext();
    switch (intent.getAction()) {
      // AlarmManager alarms are cleared on reboot, so boot reschedules both reminders.
      case Intent.ACTION_BOOT_COMPLETED:
        updateRandomReminder(applicationContext);
        // falls through: boot also reschedules the daily reminder
      case Intent.ACTION_DATE_CHANGED:
      case UPDATE_REMINDER:
        updateReminder(applicationContext);
        break;
      case UPDATE_RANDOM_REMINDER:
        updateRandomReminder(applicationContext);
        break;
      case ACTION_SHOW_DAILY_REMINDER:
        // The switch is checked again when the alarm fires, so an alarm still scheduled after
        // disabling shows nothing.
        if (SonApplication.settings.isReminderEnabled()) {
          showDailyReminderNotification(applicationContext);
          SonApplication application = ((SonApplication)applicationContext.getApplicationContext());

          Tracker mTracker = application.getDefaultTracker();
          mTracker.send(new HitBuilders.EventBuilder()
              .setCategory("son")
              .setAction("Alarm")
              .build());
        }
        break;
      // The stored time is written only when this alarm is scheduled, so once it has passed, each
      // later daily repeat also shows the notification until the alarm is rescheduled.
      case ACTION_SHOW_DAILY_RANDOM_REMINDER:
        // Shows the notification only once the time read from settings.getDateReminder() has
        // passed. An early alarm is ignored.
        if (SonApplication.settings.getDateReminder() <= System.currentTimeMillis()) {
          showDailyReminderNotification(applicationContext);
          SonApplication application = ((SonApplication)applicationContext.getApplicationContext());

          Tracker mTracker = application.getDefaultTracker();
          mTracker.send(new HitBuilders.EventBuilder()
              .setCategory("son")
              .setAction("Remind")
              .build());
        }
        break;

    }
  }

  /**
   * Both helpers send an explicit broadcast to this receiver, so all scheduling runs through
   * onReceive.
   */
  public static void updateDailyReminder(Context context) {
    Intent intent = new Intent(context, AlarmReceiver.class);
    intent.setAction(UPDATE_REMINDER);
    context.sendBroadcast(intent);
  }

  public static void updateRandomDailyReminder(Context context) {
    Intent intent = new Intent(context, AlarmReceiver.class);
    intent.setAction(UPDATE_RANDOM_REMINDER);
    context.sendBroadcast(intent);
  }


  /**
   * Cancelling works because createDailyReminderIntent rebuilds an equal PendingIntent (same
   * component, action and request code) to the one that was scheduled.
   */
  private void updateReminder(Context context) {
    if (SonApplication.settings.isReminderEnabled()) {
      scheduleDailyReminderAlarm(context);
    } else {
      PendingIntent pendingIntent = createDailyReminderIntent(context);
      cancelAlarm(context, pendingIntent);
    }
  }

  /**
   * Nothing is checked here; this alarm is always scheduled, and the stored date decides at fire
   * time whether anything is shown.
   */
  private void updateRandomReminder(Context context) {
    scheduleRandomReminderAlarms(context);
  }

  private void cancelAlarm(Context context, PendingIntent pendingIntent) {
    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    alarmManager.cancel(pendingIntent);
  }

  private void showDailyReminderNotification(Context context) {
    NotificationManager notifyMgr = (NotificationManager) context
        .getSystemService(Context.NOTIFICATION_SERVICE);
    Intent launchApp = new Intent(context, SplashActivity.class);
    // The tap intent can be used once, and FLAG_UPDATE_CURRENT refreshes any pending one with the
    // same request code.
    PendingIntent pendingIntent = PendingIntent.getActivity(context, ALARM_ID, launchApp,
        PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
    Notification notification = createNotification(context, context.getString(R.string.notificationMessage), pendingIntent);
    notifyMgr.notify(ALARM_ID, notification);
  }

  private Notification createNotification(Context context, String text, PendingIntent pendingIntent) {
    NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
    Resources resources = context.getResources();
    builder.setLargeIcon(BitmapFactory.decodeResource(resources, R.drawable.ic_launcher));
    builder.setContentTitle(context.getString(R.string.app_name));
    builder.setSmallIcon(R.drawable.ic_launcher);
    // Only the default sound is used, and auto-cancel removes the notification when it is tapped.
    builder.setDefaults(NotificationCompat.DEFAULT_SOUND);
    builder.setWhen(System.currentTimeMillis());
    builder.setContentIntent(pendingIntent);
    builder.setContentText(text);
    builder.setAutoCancel(true);
    return builder.build();
  }

  private void scheduleDailyReminderAlarm(Context context) {
    int hour = SonApplication.settings.getReminderHour();
    int minute = SonApplication.settings.getReminderMinutes();
    PendingIntent alarmIntent = createDailyReminderIntent(context);
    scheduleAlarm(context, alarmIntent, hour, minute);
  }

  private void scheduleRandomReminderAlarms(Context context) {
    int hour = 8;
    int minute = 30;

    PendingIntent alarmIntent = createRandomReminderIntent(context);
    scheduleAlarmTwoDays(context, alarmIntent, hour, minute);
  }

  /**
   * Example: called at 14:00 with a 09:30 reminder, today's 09:30 is already past, so the first
   * alarm is tomorrow at 09:30 and then every 24 hours. Reusing the same PendingIntent replaces an
   * earlier alarm rather than adding one.
   */
  private void scheduleAlarm(Context context, PendingIntent pendingIntent, int hourOfDay, int minute) {
    Calendar reminderTime = Calendar.getInstance();
    reminderTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
    reminderTime.set(Calendar.MINUTE, minute);
    reminderTime.set(Calendar.SECOND, 0);

    if (reminderTime.before(Calendar.getInstance())) {
      reminderTime.add(Calendar.DAY_OF_MONTH, 1);
    }

    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, reminderTime.getTimeInMillis(),
        AlarmManager.INTERVAL_DAY, pendingIntent);
  }

  /**
   * Example: called Monday at 10:00, the first alarm is Wednesday at 08:30 and repeats daily. The
   * stored gate time becomes Tuesday 10:00, which has already passed when the first alarm fires,
   * so that alarm shows the notification.
   */
  private void scheduleAlarmTwoDays(Context context, PendingIntent pendingIntent, int hourOfDay, int minute) {
    Calendar calendar  = Calendar.getInstance();
    Date today = calendar.getTime();
    System.out.println("today:    " + today);

    // Moves two days ahead.
    calendar.add(Calendar.DAY_OF_YEAR, 2);
    Date tomorrow = calendar.getTime();

    Calendar reminderTime = Calendar.getInstance();
    // The whole date is taken, so two days on crosses into the next month or year.
    reminderTime.setTime(tomorrow);
    reminderTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
    reminderTime.set(Calendar.MINUTE, minute);
    reminderTime.set(Calendar.SECOND, 0);


    if (reminderTime.before(Calendar.getInstance())) {
      reminderTime.add(Calendar.DAY_OF_MONTH, 1);
    }

    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, reminderTime.getTimeInMillis(),
        AlarmManager.INTERVAL_DAY, pendingIntent);

    // One day from now.
    SonApplication.settings.setDateReminder(System.currentTimeMillis() + AlarmManager.INTERVAL_DAY);
  }

  /**
   * The action and request code differ from createRandomReminderIntent's, so the two reminders are
   * separate PendingIntents and cancelling one leaves the other scheduled.
   */
  private PendingIntent createDailyReminderIntent(Context context) {
    Intent intent = new Intent(context, AlarmReceiver.class);
    intent.setAction(ACTION_SHOW_DAILY_REMINDER);
    return PendingIntent.getBroadcast(context, ALARM_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
  }

  private PendingIntent createRandomReminderIntent(Context context) {
    Intent intent = new Intent(context, AlarmReceiver.class);
    intent.setAction(ACTION_SHOW_DAILY_RANDOM_REMINDER);
    return PendingIntent.getBroadcast(context, RANDOM_ALARM_BASE_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
  }
}
