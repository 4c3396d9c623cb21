/*
 * Looks up the entry for a given day of the year.
 */
package galvivo.dp.ua.sonnik.free.interfaces;

public interface DataProvider {
  Data getDataForDayOfYear(int dayOfYear);
}
