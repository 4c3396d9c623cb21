package galvivo.dp.ua.sonnik.free.inappbilling;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Play in-app billing inventory: the products' details and the purchases owned,
 * by sku. Only tests record anything, through the package's own calls.
 */
public class Inventory {
    private final Map<String, SkuDetails> skuDetails = new HashMap<>();
    private final Map<String, Purchase> purchases = new HashMap<>();

    public SkuDetails getSkuDetails(String sku) {
        return skuDetails.get(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    void addSkuDetails(SkuDetails details) {
        skuDetails.put(details.getSku(), details);
    }

    void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }

    void clear() {
        skuDetails.clear();
        purchases.clear();
    }
}
