/*
 * Shows a searchable, alphabetically indexed list of dream words loaded from one of two databases,
 * and opens a chosen word in the Son screen, sometimes behind an interstitial ad. onCreate starts
 * the Zagruzka task, which reads and sorts the word list off the main thread and then builds the
 * fast-scroller index and the SonAdapter. The search listeners later switch that adapter between
 * the full list and a filtered copy. A word click stores the choice in dream, so either the click
 * path or the ad-closed callback can open it. Lifecycle methods and billing callbacks decide
 * whether the banner container is visible, and analytics events record screens, searches, settings
 * and selections.
 */
package galvivo.dp.ua.sonnik.free;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.kobakei.ratethisapp.RateThisApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import galvivo.dp.ua.sonnik.free.inappbilling.BillingManager;
import galvivo.dp.ua.sonnik.free.receivers.AlarmReceiver;
import galvivo.dp.ua.sonnik.free.viethoa.RecyclerViewFastScroller;
import galvivo.dp.ua.sonnik.free.viethoa.models.AlphabetItem;

public class MainActivity extends AppCompatActivity implements SonAdapter.OnClick, BillingManager.BillingCallback {
    DBController db;
    DBControllerEng dbEng;
    ProgressDialog progress;
    /**
     * Full word list, replaced wholesale by the background load and sorted case-insensitively;
     * every search filters from it.
     */
    List<String> words;
    /**
     * Filtered results, cleared and refilled in place on each search, so the adapter is pointed at
     * the same list object every time.
     */
    List<String> search;
    RelativeLayout layout;
    RecyclerViewFastScroller bubble;
    SonAdapter adapter;
    RecyclerView list;
    private AdView adView;
    private static final String MY_AD_UNIT_ID = "YOUR_BANNER_AD_UNIT_ID";
    private static final String ADMOB_APP_ID = "YOUR_ADMOB_APP_ID";
    InterstitialAd mInterstitialAd;
    private Tracker mTracker;
    /**
     * Last word picked. It is kept in a field because, when the interstitial is shown, openDream
     * runs later from the ad listener rather than from onClick.
     */
    private String dream;

    Intent intent;
    boolean isFirst = false;
    AsyncTask<String, Void, Void> zagruzka;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intent = new Intent(this, Son.class);

        setContentView(R.layout.son_main);
        MobileAds.initialize(this, ADMOB_APP_ID);
        SonApplication application = (SonApplication) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("main_sonnik");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        list = findViewById(R.id.listView);


        bubble = findViewById(R.id.fast_scroller);
        bubble.setRecyclerView(list);

        adView = new AdView(this);
        adView.setAdUnitId(MY_AD_UNIT_ID);
        adView.setAdSize(AdSize.BANNER);

        words = new ArrayList<>();
        search = new ArrayList<>();
        layout = findViewById(R.id.linerLay);

        // The list gets no adapter here, and adapter stays null until the task's onPostExecute has
        // run.
        zagruzka = new Zagruzka().execute("");
        layout.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        // Closing the ad is where the delayed navigation happens: onClick only shows the ad, and
        // this callback then opens the stored dream.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                openDream();
            }
        });
        // In this class the interstitial is requested only here, once per activity creation.
        requestNewInterstitial();
    }

    /**
     * Builds a fresh Intent with dream under the "son" extra. Because the field is read at call
     * time, the ad path opens the word chosen most recently.
     */
    private void openDream() {

        Intent intent = new Intent(this, Son.class);
        intent.putExtra("son", dream);
        startActivity(intent);
    }
    @Override
    protected void onDestroy() {
        AlarmReceiver.updateRandomDailyReminder(this);
        // A load still running must not reach this destroyed screen; its dialog goes with it.
        zagruzka.cancel(false);
        progress.dismiss();
        super.onDestroy();
    }
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    protected void onStart() {
        super.onStart();
        RateThisApp.onStart(this);
        RateThisApp.showRateDialogIfNeeded(this);
        // Inventory is checked here and again in onResume, and the banner visibility is refreshed
        // from the stored ads setting.
        checkInventory();
        setupAdViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkInventory();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        final MenuItem menuSearch = menu.findItem(R.id.action_search);

        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));



        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submit matches case-sensitively with String.contains, while the typing filter
                // below lowercases both sides. Returning false lets SearchView go on with its
                // default submit handling.
                mTracker.send(new HitBuilders.EventBuilder().setCategory("son").setAction("search").build());
                search.clear();
                for (String s : words) {
                    if (s.contains(query))
                        search.add(s);
                }
                adapter.setArray(search);

                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });


        ImageView closeButton = searchView.findViewById(R.id.search_close_btn);
        final EditText et = searchView.findViewById(R.id.search_src_text);
        // Filters on every edit of the query field, so typing alone updates the list. For example
        // "Co" keeps both "cow" and "Coffee". An empty query matches every word, because contains
        // of an empty string is true.
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable text) {
                mTracker.send(new HitBuilders.EventBuilder().setCategory("son").setAction("search").build());
                search.clear();
                for (String s : words) {
                    if (s.toLowerCase().contains(text.toString().toLowerCase()))
                        search.add(s);
                }
                adapter.setArray(search);
            }

        });


        //Set the click listener
        closeButton.setOnClickListener(new View.OnClickListener() {

            @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            @Override
            public void onClick(View v) {
                // Clearing the text below runs the watcher above, which refills search with every
                // word and points the adapter at that copy. The list ends up complete either way.
                adapter.setArray(words);
                et.setText("");

                //Collapse the action view
                searchView.setQuery("", false);
                searchView.onActionViewCollapsed();
                //Collapse the search widget
                menuSearch.collapseActionView();
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Returning false lets the SearchView do its own clearing and collapsing after the
                // full list is restored.
                adapter.setArray(words);
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_settings1:
                Intent intent = new Intent(this, SettingsActivity.class);
                startActivity(intent);
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Action")
                        .setAction("Open settings")
                        .build());
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(String word) {

        dream = word;
        // The ad is shown only when one has finished loading and ads are not disabled; in every
        // other case the word opens at once. The analytics events below are sent in both branches,
        // right after the ad is shown or the screen is opened.
        if (mInterstitialAd.isLoaded() && !SonApplication.settings.isAdsDisabled()) {
            mInterstitialAd.show();
        }else{
            openDream();
        }
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("son")
                .setAction("open son")
                .build());
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("sonnik")
                .setAction("выбрали сон "+word)
                .build());
    }

    @Override
    public void setDisabledAds(boolean disabled) {

    }

    protected void checkInventory() {
        SonApplication.billingManager.checkInventory(this);
    }

    @Override
    public void setupAdViews() {
        // Hides the whole container that onCreate added the banner to, not the AdView alone.
        boolean adsDisabled = SonApplication.settings.isAdsDisabled();
        if (adsDisabled) {
            layout.setVisibility(View.GONE);
        } else {

            layout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onPriceInLocalCurrency(String price) {

    }

    public class Zagruzka extends AsyncTask<String, Void, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The true argument makes the dialog indeterminate; it stays up until onPostExecute or
            // onDestroy dismisses it.
            progress = ProgressDialog.show(MainActivity.this, getString(R.string.wait), getString(R.string.prep), true);

        }


        @Override
        protected Void doInBackground(String... params) {
            // Both databases are opened although only one is read, and both are closed before the
            // sort.
            db = new DBController(MainActivity.this);
            db.open();
            dbEng = new DBControllerEng(MainActivity.this);
            dbEng.open();
            // Russian-language base for CIS locales, English base otherwise
            String code = Locale.getDefault().getLanguage();
            // The test uses contains on the language code, not equality. For example "uk" or "hy"
            // selects DBController, while "en" or "de" selects DBControllerEng.
            if (code.contains("ru") || code.contains("uk") || code.contains("kk") || code.contains("be")||code.contains("uz")||code.contains("tk")||code.contains("az")||code.contains("hy")) {
                words = db.readBase();
            } else
                    words = dbEng.readBase();
            db.close();
            dbEng.close();
            // Comparing lowercase forms keeps words that differ only in case side by side, so
            // their letters' index entries come out next to each other.
            Collections.sort(words, new Comparator<String>() {
                @Override
                public int compare(String lhs, String rhs) {


                    return lhs.toLowerCase().compareTo(rhs.toLowerCase());
                }
            });

            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Words are scanned in sorted order, so the first index seen for a letter is where
            // that letter starts. The check is case-sensitive: sorted ["apple", "Apricot", "bee"]
            // gives entries at 0 for "a", 1 for "A" and 2 for "b". Null or blank names add no
            // entry.
            ArrayList<AlphabetItem> mAlphabetItems = new ArrayList<>();
            List<String> strAlphabets = new ArrayList<>();
            for (int i = 0; i < words.size(); i++) {
                String name = words.get(i);
                if(name!=null && !name.trim().isEmpty()) {
                    String word = name.substring(0, 1);

                    if (!strAlphabets.contains(word)) {
                        strAlphabets.add(word);
                        mAlphabetItems.add(new AlphabetItem(i, word, false));
                    }
                }


            }

            bubble.setUpAlphabet(mAlphabetItems);
            // The adapter is created only now, after the alphabet is set up; the search listeners
            // later call setArray on this instance.
            adapter = new SonAdapter(words,MainActivity.this,MainActivity.this);
            LinearLayoutManager llm = new LinearLayoutManager(MainActivity.this);
            llm.setOrientation(LinearLayoutManager.VERTICAL);
            list.setLayoutManager(llm);

            list.setAdapter(adapter);
            progress.dismiss();
        }
    }

}
