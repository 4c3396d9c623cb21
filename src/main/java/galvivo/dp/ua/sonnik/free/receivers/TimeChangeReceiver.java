/*
 * Reschedules the second reminder whenever it receives a broadcast. scheduleDayChangeAlarm sets an
 * inexact daily alarm aimed at the next midnight that targets this receiver, so the reminder is
 * planned again about once a day.
 */
package galvivo.dp.ua.sonnik.free.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class TimeChangeReceiver extends BroadcastReceiver {

  private static final int DAY_CHANGE_ALARM_ID = 100220;

  @Override
  public void onReceive(Context context, Intent intent) {
    // The intent's action is not checked; any broadcast delivered here triggers the update.
    AlarmReceiver.updateRandomDailyReminder(context);
  }

  /**
   * Example: called at 15:20 on the 5th, the first alarm aims at 00:00:00 on the 6th. Because the
   * alarm is inexact, the system may shift the delivery time.
   */
  public static void scheduleDayChangeAlarm(Context context) {
    Calendar calendar = Calendar.getInstance();
    calendar.set(Calendar.HOUR_OF_DAY, 0);
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.SECOND, 0);
    calendar.add(Calendar.DAY_OF_YEAR, 1);
    AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    Intent intent = new Intent(context, TimeChangeReceiver.class);
    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, DAY_CHANGE_ALARM_ID, intent,
        PendingIntent.FLAG_UPDATE_CURRENT);
    am.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
        AlarmManager.INTERVAL_DAY, pendingIntent);
  }
}
