package galvivo.dp.ua.sonnik.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    static final List<String> ENGLISH = Arrays.asList("Apple", "Bread", "Bridge", "cake", "Cat", "cat", "Door",
            "Egg", "Fire", "Garden", "House", "Key", "Lamp", "Moon", "River", "Snake", "Tree", "Water");

    @Before
    public void runTasksInline() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Starts the app from its launcher and returns the screen that the launcher opens. */
    static MainActivity start() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.isFinishing());
        MainActivity main = (MainActivity) next(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Builds the activity that the app started last, after checking its class. */
    static Activity next(Class<? extends Activity> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The titles of the rows that the list lays out. */
    static List<String> shown(RecyclerView list, int id) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return rows;
    }

    static Son open(MainActivity main, String term) {
        RecyclerView list = main.list;
        shown(list, R.id.tvTitle);
        list.getChildAt(main.words.indexOf(term)).performClick();
        list.findViewHolderForAdapterPosition(main.words.indexOf(term)).itemView.performClick();
        return (Son) next(Son.class);
    }

    @Test
    public void startShowsSortedEnglishBase() {
        MainActivity main = start();
        List<String> terms = shown(main.list, R.id.tvTitle);
        System.out.println("MainActivity lists: " + terms);
        assertEquals(ENGLISH, terms);
        assertFalse(main.progress.isShowing());
    }
}
