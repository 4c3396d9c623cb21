/*
 * Read-only view of one day-of-year entry: its text, share variants, title, id and URLs.
 */
package galvivo.dp.ua.sonnik.free.interfaces;

public interface Data {
  String getContent();

  String getUpperCaseContent();

  String getShareText();

  String getShareText(int version);

  String getShareTextForEmail();

  String getTitle();
  
  String getEntryId();

  String getImageUrl();

  String getPermanentUrl();

  String getBaseUrl();

  int getDayOfYear();
}
