/*
 * Runs the app under Robolectric from its launcher through the main list, search, the letter
 * scroller and the term screen, and checks what each screen shows. The other test classes share
 * start, next, shown and open. start returns a loaded main screen. next checks and builds the
 * activity the app asked for. shown forces a layout and reads the row texts. open taps a term and
 * builds its screen. Screens must be taken in the order the app starts them, because next consumes
 * each recorded intent.
 */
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Expected order of the English base on the main list; "cake" comes before "Cat" and "cat", so
     * case does not split terms into separate runs.
     */
    static final List<String> ENGLISH = Arrays.asList("Apple", "Bread", "Bridge", "cake", "Cat", "cat", "Door",
            "Egg", "Fire", "Garden", "House", "Key", "Lamp", "Moon", "River", "Snake", "Tree", "Water");

    /** Starts the app from its launcher and returns the screen that the launcher opens. */
    public static MainActivity start() {
        // Background tasks run at once on the calling thread, so the list's load finishes during
        // setup.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The launcher must have finished itself after handing over to the main screen.
        assertTrue(splash.isFinishing());
        MainActivity main = (MainActivity) next(MainActivity.class);
        // Runs the work queued on the main thread, where task results are delivered.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Builds the activity that the app started last, after checking its class. */
    public static Activity next(Class<? extends Activity> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Fails here when the app opened a different screen; a missing intent fails with a
        // NullPointerException instead.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The activity is built with the app's own intent, so extras such as the chosen term reach
        // it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The text of that view in each row, once the list has laid out all its rows. */
    public static List<String> shown(RecyclerView list, int id) {
        // Zero specs mean UNSPECIFIED; before a layout pass the list has no children, and the tall
        // 480 by 4000 layout lets every row of the test bases become one.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return rows;
    }

    /** Taps the term on the main list and builds the screen that the tap opens. */
    public static Son open(MainActivity main, String term) {
        // The list is laid out first because findViewHolderForAdapterPosition returns null for
        // rows that are not laid out.
        shown(main.list, R.id.tvTitle);
        // words maps the term to its adapter position; a term missing from words gives -1, and the
        // step fails here.
        main.list.findViewHolderForAdapterPosition(main.words.indexOf(term)).itemView.performClick();
        return (Son) next(Son.class);
    }

    @Test
    public void startShowsSortedEnglishBase() {
        MainActivity main = start();
        List<String> terms = shown(main.list, R.id.tvTitle);
        System.out.println("MainActivity lists: " + terms);
        assertEquals(ENGLISH, terms);
        // The loading dialog must be closed once the list is filled.
        assertFalse(main.progress.isShowing());
    }

    @Test
    public void rotatingWhileTheListLoadsLeavesTheOldScreenAlone() {
        List<Runnable> loads = new ArrayList<>();
        // Background tasks are queued instead of run, so the test decides when each load finishes.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Setting up the first main screen queues load 0; recreate builds a second instance, which
        // queues load 1.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity old = controller.get();
        controller.recreate();
        assertFalse(old.progress.isShowing());
        loads.get(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        // Finishing the old load must not fill the destroyed screen; the second load then fills
        // the recreated one.
        assertEquals(null, old.adapter);
        loads.get(1).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ENGLISH, shown(controller.get().list, R.id.tvTitle));
    }

    @Test
    public void tappingLetterScrollsToItsFirstTermAndShowsItInBubble() {
        MainActivity main = start();
        // Child 1 of the scroller is the letter column and child 0 is the bubble.
        ViewGroup letters = (ViewGroup) main.bubble.getChildAt(1);
        TextView letterF = (TextView) letters.getChildAt(6);
        assertEquals("F", letterF.getText().toString());
        letterF.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Fire sits at index 8, so the tap must bring row 8 to the top.
        assertEquals(ENGLISH.indexOf("Fire"), main.list.getChildAdapterPosition(main.list.getChildAt(0)));
        // The scroll caused by the tap refreshed the bubble with the letter of the first visible
        // row.
        assertEquals("F", ((TextView) main.bubble.getChildAt(0)).getText().toString());
    }

    @Test
    public void searchFiltersWhileTypingIgnoringCaseAndOnSubmitWithCase() {
        MainActivity main = start();
        Toolbar bar = main.findViewById(R.id.action_bar);
        MenuItem item = bar.getMenu().findItem(R.id.action_search);
        item.expandActionView();
        SearchView search = (SearchView) item.getActionView();
        // Setting the field's text acts like typing, so the list filters without a submit.
        EditText text = search.findViewById(R.id.search_src_text);
        text.setText("AT");
        // "AT" matches inside words regardless of case: Cat, cat and Water, but not cake.
        assertEquals(Arrays.asList("Cat", "cat", "Water"), shown(main.list, R.id.tvTitle));
        search.setQuery("c", true);
        // A submitted query keeps case, so a lowercase "c" finds cake and cat but not Cat.
        assertEquals(Arrays.asList("cake", "cat"), shown(main.list, R.id.tvTitle));
        search.findViewById(R.id.search_close_btn).performClick();
        // Closing the search restores the full list, and so does emptying the field below.
        assertEquals(ENGLISH, shown(main.list, R.id.tvTitle));
        text.setText("");
        assertEquals(ENGLISH, shown(main.list, R.id.tvTitle));
    }

    @Test
    public void termOpensAfterInterstitialWithOneRowPerBookAndShares() {
        MainActivity main = start();
        // The interstitial is loaded at start and used up by opening a term.
        assertTrue(main.mInterstitialAd.isLoaded());
        Son son = open(main, "Apple");
        assertFalse(main.mInterstitialAd.isLoaded());
        assertEquals("Apple", son.getTitle().toString());
        // One row for each book that has the term, in this order.
        assertEquals(Arrays.asList("English dream book Zedkielom (Morrison)", "Culinary Dream Interpretation",
                "Miller Dream Interpretation"), shown(son.list, R.id.tvTitle));
        assertEquals("Baking apples means guests are coming.", shown(son.list, R.id.tvText).get(1));

        // Shares the third row, the Miller book.
        son.list.getChildAt(2).findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(son).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is the book title, its text and the app's store address, joined by
        // newlines.
        assertEquals("Miller Dream Interpretation\nRipe apples on a branch foretell success.\n"
                + "https://play.google.com/store/apps/details?id=galvivo.dp.ua.sonnik.free",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * The device locale is Russian; with no stored language the launcher leaves it alone, so the
     * Russian base is read.
     */
    @Test
    @Config(qualifiers = "ru")
    public void russianLocaleReadsRussianBaseInBookOrder() {
        MainActivity main = start();
        assertEquals(Arrays.asList("Вода", "Дом", "Кот", "Луна", "Мост", "Яблоко"), shown(main.list, R.id.tvTitle));
        Son son = open(main, "Кот");
        assertEquals(Arrays.asList("Современный сонник", "Сонник Хассе", "Сонник Миллера"),
                shown(son.list, R.id.tvTitle));
        assertEquals("Кот снится к переменам дома.", shown(son.list, R.id.tvText).get(0));
    }

    @Test
    public void unknownTermShowsNoRows() {
        // The term is absent from the base, and start first puts the bases in place.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Son.class).putExtra("son", "Nothing");
        start();
        Son son = Robolectric.buildActivity(Son.class, intent).setup().get();
        // The screen still gets an adapter, only with no rows.
        assertEquals(0, son.list.getAdapter().getItemCount());
    }

    @Test
    public void settingsOpenFromBothMenusAndUpFinishesThem() {
        MainActivity main = start();
        shadowOf(main).clickMenuItem(R.id.action_settings1);
        Activity settings = next(SettingsActivity.class);
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(settings.isFinishing());

        // The term screen's menu has the same settings item.
        Son son = open(main, "Egg");
        shadowOf(son).clickMenuItem(R.id.action_settings1);
        next(SettingsActivity.class);
    }

    @Test
    public void ratePromptWaitsForLaunchesAndDays() {
        // 4 × 24 × 60 × 60 × 1000 = 345,600,000 ms, which is four days before now.
        long fourDaysAgo = System.currentTimeMillis() - 4 * 24 * 60 * 60 * 1000L;
        installedAt(fourDaysAgo);
        // Each start counts a launch. The first four stay silent with an old install date, the
        // fifth is held back by a fresh date, and the sixth, dated four days back again, shows the
        // prompt.
        for (int i = 0; i < 4; i++) {
            start();
            assertFalse(ratePromptShown());
        }
        installedAt(System.currentTimeMillis());
        start();
        assertFalse(ratePromptShown());
        installedAt(fourDaysAgo);
        start();
        assertTrue(ratePromptShown());
    }

    private static void installedAt(long time) {
        // Written straight into the rating prompt's own preference file; commit writes
        // synchronously, so the next start reads the new date.
        RuntimeEnvironment.getApplication().getSharedPreferences("rate_this_app", Context.MODE_PRIVATE).edit()
                .putLong("install_date", time).commit();
    }

    private static boolean ratePromptShown() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only an AppCompat alert that is still showing counts, so other dialog types and
            // dismissed dialogs are ignored.
            if (dialog instanceof android.support.v7.app.AlertDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void basesAreCopiedOnlyWhenMissing() {
        start();
        Context app = RuntimeEnvironment.getApplication();
        SQLiteDatabase base = SQLiteDatabase.openDatabase(app.getDatabasePath("sonnikeng.db").getPath(), null, 0);
        // Removes Water from the copied English base; the next start finds a base present and must
        // not copy it over again.
        base.delete("miller", "slovo = ?", new String[]{"Water"});
        base.close();
        assertFalse(shown(start().list, R.id.tvTitle).contains("Water"));
    }
}
