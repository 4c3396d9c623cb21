package galvivo.dp.ua.sonnik.free;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import galvivo.dp.ua.sonnik.free.receivers.TimeChangeReceiver;

/**
 * Launcher. Puts the dream bases from assets in place when they are missing, schedules the
 * day-change alarm, applies the language chosen in settings and opens the main list.
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * Starts the app anew in a fresh task, so every screen is rebuilt.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DBController db = new DBController(this);
        db.open();
        boolean hasBase = db.checkbase();
        db.close();
        if (!hasBase) {
            copyBase("sonnik.db");
        }
        DBControllerEng dbEng = new DBControllerEng(this);
        dbEng.open();
        boolean hasEngBase = dbEng.checkbase();
        dbEng.close();
        if (!hasEngBase) {
            copyBase("sonnikeng.db");
        }
        TimeChangeReceiver.scheduleDayChangeAlarm(this);
        // The stored index of R.array.languages, as SettingsActivity's language dialog applies it;
        // 0 is English, 1 Russian; -1 (never chosen) keeps the device's locale.
        int lang = SonApplication.settings.getLanguageIndex();
        if (lang == 0 || lang == 1) {
            Locale locale = lang == 0 ? new Locale("en", "US") : new Locale("ru", "RU");
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        }
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Replaces the empty file that opening the helper made with the base shipped in assets.
     */
    private void copyBase(String name) {
        deleteDatabase(name);
        try (InputStream in = getAssets().open(name);
             OutputStream out = new FileOutputStream(getDatabasePath(name))) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
