/*
 * Keeps the app's persistent settings as typed CachedValue fields backed by one private
 * SharedPreferences file, with getters and setters that the activities reach through
 * SonApplication.settings. init must run before any accessor, because every field is null until it
 * builds them, and it hands the preferences to CachedValue.initialize before creating any field.
 * The int, long and boolean getters unbox the stored values.
 */
package galvivo.dp.ua.sonnik.free;

import android.content.Context;

public class SettingsHelper {


    private CachedValue<Boolean> adsDisabled;
    private CachedValue<String> adsPrice;
    private CachedValue<Boolean> reminderEnabled;
    private CachedValue<Integer> reminderHour;
    private CachedValue<Integer> reminderMinute;
    private CachedValue<Boolean> firstLaunch;
    private CachedValue<Integer> lastVerse;
    private CachedValue<Long> dateReminder;

    private CachedValue<Integer> languageIndex;
    private CachedValue<String> language;

    /**
     * These defaults are what readers get before anything is saved: ads shown, reminder off at
     * 9:00, no language chosen (-1), first launch true, no last verse (-1) and a reminder date of
     * 0. adsPrice is the only field created without a default.
     */
    public void init(Context context) {
        CachedValue.initialize(context.getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE));
        adsDisabled = new CachedValue<Boolean>(ADS_DISABLED, false, Boolean.class);
        adsPrice = new CachedValue<String>(ADS_PRICE, String.class);
        reminderEnabled = new CachedValue<Boolean>(REMINDER_ENABLED, false, Boolean.class);
        reminderHour = new CachedValue<Integer>(REMINDER_HOUR, 9, Integer.class);
        reminderMinute = new CachedValue<Integer>(REMINDER_MINUTE, 0, Integer.class);
        languageIndex = new CachedValue<Integer>(LANGUAGE_INDEX, -1, Integer.class);
        firstLaunch = new CachedValue<Boolean>(FIRST_LAUNCH, true, Boolean.class);
        lastVerse = new CachedValue<Integer>(LAST_VERSE, -1, Integer.class);
        dateReminder = new CachedValue<Long>(REMINDER, 0L, Long.class);
    }

    public boolean isReminderEnabled() {
        return reminderEnabled.getValue();
    }

    public String getAdsPriceInLocalCurr() {
        return adsPrice.getValue();
    }

    public boolean isAdsDisabled() {
        return adsDisabled.getValue();
    }

    public void setDisabledAds(boolean disabled) {
        adsDisabled.setValue(disabled);
    }

    /**
     * Writes all three reminder values in one call, so the enabled flag and the time are saved
     * together.
     */
    public void setReminder(boolean isReminderOn, int hour, int minutes) {
        reminderEnabled.setValue(isReminderOn);
        reminderHour.setValue(hour);
        reminderMinute.setValue(minutes);
    }

    public int getReminderHour() {
        return reminderHour.getValue();
    }

    public int getReminderMinutes() {
        return reminderMinute.getValue();
    }

    public int getLanguageIndex() {
        return languageIndex.getValue();
    }

    public void setLanguageIndex(int index) {
        languageIndex.setValue(index);
    }

    /**
     * Returns true only when the stored language index is above 0; for example, 1 gives true,
     * while 0 and -1 give false.
     */
    public boolean isRandomReminderEnabled() {
        return languageIndex.getValue() > 0;
    }

    public void setAdsPriceInLocalCurr(String price) {
        adsPrice.setValue(price);
    }

    public int getLastVerse() {
        return lastVerse.getValue();
    }

    public void setLastVerse(int dayOfYear) {
        lastVerse.setValue(dayOfYear);
    }

    public boolean isFirstLaunch() {
        return firstLaunch.getValue();
    }

    /**
     * Clears the first-launch flag, so isFirstLaunch returns false from then on.
     */
    public void wasFirstLaunch() {
        firstLaunch.setValue(false);
    }

    public long getDateReminder(){
        return dateReminder.getValue();
    }

    public void setDateReminder(long date){
        dateReminder.setValue(date);
    }

    /**
     * These strings name the preference file and the keys already written on devices; changing one
     * leaves the stored value behind under the old name.
     */
    private static final String APP_PREFERENCES = "DailyBibleInspirations";

    private static final String ADS_DISABLED = "removeAds";
    private static final String REMINDER_ENABLED = "dailyReminderOn";
    private static final String REMINDER_HOUR = "dailyReminderHour";
    private static final String REMINDER_MINUTE = "dailyReminderMinute";
    private static final String ADS_PRICE = "removeAdsPriceInLocalCurrency";
    private static final String LANGUAGE_INDEX = "randomRemindersCount";
    private static final String FIRST_LAUNCH = "firstLaunch";
    private static final String LAST_VERSE = "lastVerse";
    private static final String CURRENT_LANGUAGE = "bibleTranslation";
    private static final String REMINDER = "reminder";
}
