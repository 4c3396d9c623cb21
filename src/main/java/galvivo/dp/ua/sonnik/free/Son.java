/*
 * Shows the entries for one chosen item. It reads the son extra from the launching intent, picks
 * DBController or DBControllerEng by the default locale's language, loads the rows and closes both
 * controllers, then lists the rows with MyAdapter. A banner ad sits in linerLay, which
 * setupAdViews hides when settings mark ads as disabled. Billing inventory is checked on create,
 * start and resume, and tapping a row shares its text.
 */
package galvivo.dp.ua.sonnik.free;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.List;
import java.util.Locale;

import galvivo.dp.ua.sonnik.free.inappbilling.BillingManager;

public class Son extends AppCompatActivity implements MyAdapter.OnClick, BillingManager.BillingCallback {

    private Tracker mTracker;

    DBController db;
    DBControllerEng dbEng;
    List<Sonnik> sni;

    RecyclerView list;
    String sonName;
    private static final String MY_AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    private AdView adView;

    RelativeLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.son);

        // Obtain the shared Tracker instance.
        SonApplication application = (SonApplication) getApplication();
        mTracker = application.getDefaultTracker();

        mTracker.setScreenName("tolkovanie");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());


        db = new DBController(this);
        dbEng = new DBControllerEng(this);

        db.open();
        dbEng.open();

        // The launching intent must carry extras with a son entry; without extras, getExtras
        // returns null and this line throws.
        sonName = getIntent().getExtras().getString("son");
        String code = Locale.getDefault().getLanguage();
        // Language codes are matched with contains, so any code holding one of the listed codes
        // reads from db, and every other language, English included, reads from dbEng.
        // Locale.getDefault reflects the language set in SettingsActivity within the same process.
        if (code.contains("ru") || code.contains("uk") || code.contains("kk") || code.contains("be") || code.contains("uz") ||
                code.contains("tk") || code.contains("az") || code.contains("hy") ) {
            sni = db.readSon(sonName);
        } else {
            sni = dbEng.readSon(sonName);
        }
        // sni already holds the rows that were read, so both controllers are closed before the
        // list is built.
        db.close();
        dbEng.close();

        list = findViewById(R.id.listView);
        MyAdapter adapter = new MyAdapter(sni, this, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);

        // The banner is created in code and added to linerLay, so hiding that layout also hides
        // the ad.
        adView = new AdView(this);
        adView.setAdUnitId(MY_AD_UNIT_ID);
        adView.setAdSize(AdSize.BANNER);
        layout = findViewById(R.id.linerLay);
        layout.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        checkInventory();

        setTitle(sonName);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // setupAdViews runs on every start, after the inventory check, so the banner's visibility
        // follows the stored ad flag each time the screen comes back.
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
        getMenuInflater().inflate(R.menu.main_horo, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        boolean result;
        switch (item.getItemId()) {
            case R.id.action_settings1:
                Intent intent = new Intent(this, SettingsActivity.class);
                startActivity(intent);
                result = true;
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Open settings").build());
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Sends two analytics events, then shares the kniga and son text on separate lines followed by
     * the store link, through a system chooser.
     */
    @Override
    public void onClick(Sonnik sonnik) {
        mTracker.send(new HitBuilders.EventBuilder().setCategory("son").setAction("share").build());
        mTracker.send(new HitBuilders.EventBuilder().setCategory("sonnik").setAction("Отправил другу " + sonName + " " +  sonnik.getKniga()).build());

        Intent txtIntent = new Intent(Intent.ACTION_SEND);
        txtIntent.setType("text/plain");
        txtIntent.putExtra(Intent.EXTRA_SUBJECT, "Dream");
        txtIntent.putExtra(Intent.EXTRA_TEXT,
                sonnik.getKniga() + "\n" + sonnik.getSon() +
                        "\n" + "https://play.google.com/store/apps/details?id=galvivo.dp.ua.sonnik.free");
        startActivity(Intent.createChooser(txtIntent, "Share"));
    }
    protected void checkInventory() {
        SonApplication.billingManager.checkInventory(this);
    }

    @Override
    public void setDisabledAds(boolean disabled) {

    }

    @Override
    public void setupAdViews() {
        boolean adsDisabled = SonApplication.settings.isAdsDisabled();
        if(adsDisabled){
            // INVISIBLE hides the banner but keeps the layout's space on screen.
            layout.setVisibility(RelativeLayout.INVISIBLE);
        }else {
            layout.setVisibility(RelativeLayout.VISIBLE);
        }
    }

    @Override
    public void onPriceInLocalCurrency(String price) {

    }
}
