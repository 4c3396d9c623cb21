package galvivo.dp.ua.sonnik.free.inappbilling;

/**
 * Stand-in for the Play in-app billing product details: its sku and its price as shown to the user.
 */
public class SkuDetails {
    private final String sku;
    private final String price;

    SkuDetails(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }
}
