package galvivo.dp.ua.sonnik.free.inappbilling;

/**
 * Stand-in for the Play in-app billing purchase: the sku that was bought.
 */
public class Purchase {
    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
