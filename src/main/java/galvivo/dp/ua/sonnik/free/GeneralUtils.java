package galvivo.dp.ua.sonnik.free;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public class GeneralUtils {
    private static final Map<String, Typeface> typefaces = new HashMap<>();

    /**
     * The font of that name in assets, loaded once and then kept.
     */
    public static Typeface getTypeface(String name, Context context) {
        Typeface typeface = typefaces.get(name);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), name);
            typefaces.put(name, typeface);
        }
        return typeface;
    }
}
