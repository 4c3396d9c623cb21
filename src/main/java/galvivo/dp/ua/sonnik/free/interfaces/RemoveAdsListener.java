/*
 * Single callback asking the implementer to remove ads.
 */
package galvivo.dp.ua.sonnik.free.interfaces;

public interface RemoveAdsListener {
  void removeAds();
}
