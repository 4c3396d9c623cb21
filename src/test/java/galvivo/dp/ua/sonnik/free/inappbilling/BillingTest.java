/*
 * Covers the remove-ads row of settings against the static store on IabHelper, which each test
 * fills with price details or purchases. The row's label, the stored ads flag and the ad area on
 * later screens show the outcome.
 */
package galvivo.dp.ua.sonnik.free.inappbilling;

import static galvivo.dp.ua.sonnik.free.AppTest.next;
import static galvivo.dp.ua.sonnik.free.AppTest.open;
import static galvivo.dp.ua.sonnik.free.AppTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import galvivo.dp.ua.sonnik.free.MainActivity;
import galvivo.dp.ua.sonnik.free.R;
import galvivo.dp.ua.sonnik.free.SettingsActivity;
import galvivo.dp.ua.sonnik.free.SonApplication;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * The store is static, so it is cleared after each test to keep its items out of later tests.
     */
    @After
    public void forgetStore() {
        IabHelper.store.clear();
    }

    private static SettingsActivity tapRemoveAds() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.removeAds).performClick();
        return settings;
    }

    private static String removeAdsLabel(SettingsActivity settings) {
        return ((TextView) settings.findViewById(R.id.removeAdsText)).getText().toString();
    }

    @Test
    public void priceFromStoreShowsOnLabel() {
        IabHelper.store.addSkuDetails(new SkuDetails("ad", "0,99 €"));
        // The price is read from a second screen opened after the first tap; the tap alone does
        // not turn ads off.
        tapRemoveAds();
        assertFalse(SonApplication.settings.isAdsDisabled());
        assertEquals("Remove ads for 0,99 €", removeAdsLabel(tapRemoveAds()));
    }

    @Test
    public void removeAdsFromAppStartStaysUnpaidUntilAPurchaseIsRecorded() {
        MainActivity main = start();
        shadowOf(main).clickMenuItem(R.id.action_settings1);
        SettingsActivity settings = (SettingsActivity) next(SettingsActivity.class);
        settings.findViewById(R.id.removeAds).performClick();
        assertFalse(SonApplication.settings.isAdsDisabled());
        // With no purchase, the label carries no price and the next main screen still shows its ad
        // area.
        assertEquals("Remove ads", removeAdsLabel(settings));
        assertEquals(View.VISIBLE, start().findViewById(R.id.linerLay).getVisibility());

        IabHelper.store.addPurchase(new Purchase("ad"));
        settings.findViewById(R.id.removeAds).performClick();
        // Once a purchase is recorded, the tap marks ads as disabled. The main screen then hides
        // its ad area with GONE and the term screen with INVISIBLE.
        assertTrue(SonApplication.settings.isAdsDisabled());
        main = start();
        assertEquals(View.GONE, main.findViewById(R.id.linerLay).getVisibility());
        assertEquals(View.INVISIBLE, open(main, "Moon").findViewById(R.id.linerLay).getVisibility());
    }
}
