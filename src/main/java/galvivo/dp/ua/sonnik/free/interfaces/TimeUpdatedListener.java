/*
 * Notified with the switch state when a reminder time changes.
 */
package galvivo.dp.ua.sonnik.free.interfaces;

public interface TimeUpdatedListener {
  void onTimeUpdated(boolean switchOn);
}
