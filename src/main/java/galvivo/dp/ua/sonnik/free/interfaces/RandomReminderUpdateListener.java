/*
 * Notified when the reminder switch state or count changes.
 */
package galvivo.dp.ua.sonnik.free.interfaces;

public interface RandomReminderUpdateListener {
  void onCountUpdated(boolean switchOn, int count);
}
