/*
 * Callback pair that shows and hides a progress indicator.
 */
package galvivo.dp.ua.sonnik.free.interfaces;

public interface ProgressShowListener {
  void showProgress();

  void hideProgress();
}
