/*
 * One row or option of the purchase list, either copied from billing SkuDetails or made as a
 * header. Options live in subItems, which stays null on header rows, and compareTo sorts them by
 * price.
 */
package billing.sku;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.List;

public class SkuItem implements Comparable {
    public String description;
    public String price;
    public long priceAmountMicros;
    public String sku;
    public String title;
    public String productType;
    public String period;
    public int viewType;
    public List subItems;

    // Header row (view type 0)
    public SkuItem(String productType) {
        // The argument is stored as the header title, not as productType, and no sku is set.
        this.title = productType;
        this.viewType = 0;
    }

    public SkuItem(SkuDetails details, int viewType, String productType) {
        this.sku = details.getSku();
        this.title = details.getTitle();
        this.price = details.getPrice();
        this.description = details.getDescription();
        this.priceAmountMicros = details.getPriceAmountMicros();
        this.period = details.getSubscriptionPeriod();
        this.viewType = viewType;
        this.productType = productType;
        this.subItems = new ArrayList();
    }

    public SkuItem(SkuItem skuItem) {
        this.sku = skuItem.sku;
        this.title = skuItem.title;
        this.price = skuItem.price;
        this.description = skuItem.description;
        this.priceAmountMicros = skuItem.priceAmountMicros;
        this.period = skuItem.period;
        this.viewType = skuItem.viewType;
        this.productType = skuItem.productType;
        // The copy starts with an empty option list, so a row used as its own option does not
        // contain itself.
        this.subItems = new ArrayList();
    }

    /**
     * Refreshes the details but keeps viewType, productType and subItems, so a waiting group row
     * keeps the options collected so far.
     */
    public void update(SkuDetails productDetail) {
        this.sku = productDetail.getSku();
        this.title = productDetail.getTitle();
        this.price = productDetail.getPrice();
        this.description = productDetail.getDescription();
        this.priceAmountMicros = productDetail.getPriceAmountMicros();
        this.period = productDetail.getSubscriptionPeriod();
    }

    @Override
    public int compareTo(Object paramObject) {
        SkuItem skuItem = (SkuItem) paramObject;
        // Ascending by priceAmountMicros; for example, 990000 sorts before 2990000.
        return this.getPriceAmountMicros() > skuItem.getPriceAmountMicros() ? 1 : -1;
    }

    public long getPriceAmountMicros() {
        return this.priceAmountMicros;
    }

}
