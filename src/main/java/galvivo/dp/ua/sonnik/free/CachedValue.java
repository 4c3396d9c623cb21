package galvivo.dp.ua.sonnik.free;

import android.content.SharedPreferences;

/**
 * One preference of type Boolean, String, Integer or Long, read from the shared file once and then
 * kept in memory. initialize must be called before any value is read or written.
 */
public class CachedValue<T> {
    private static SharedPreferences sharedPref;

    private final String key;
    private final T defValue;
    private final Class<T> type;
    private T value;
    private boolean loaded;

    public static void initialize(SharedPreferences preferences) {
        sharedPref = preferences;
    }

    public CachedValue(String key, Class<T> type) {
        this(key, null, type);
    }

    public CachedValue(String key, T defValue, Class<T> type) {
        this.key = key;
        this.defValue = defValue;
        this.type = type;
    }

    public T getValue() {
        if (!loaded) {
            value = sharedPref.contains(key) ? type.cast(sharedPref.getAll().get(key)) : defValue;
            loaded = true;
        }
        return value;
    }

    public void setValue(T value) {
        this.value = value;
        loaded = true;
        SharedPreferences.Editor editor = sharedPref.edit();
        if (value == null) {
            editor.remove(key);
        } else if (type == Boolean.class) {
            editor.putBoolean(key, (Boolean) value);
        } else if (type == String.class) {
            editor.putString(key, (String) value);
        } else if (type == Integer.class) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putLong(key, (Long) value);
        }
        editor.apply();
    }
}
