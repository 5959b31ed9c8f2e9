package billing.sku;

import b.a.a.a.j;

import java.util.ArrayList;
import java.util.List;

/**
 * One list row. subItems holds the options of a view type 2 row and is kept in ascending price
 * order by the callers.
 */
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
        this.title = productType;
        this.viewType = 0;
    }

    public SkuItem(j details, int viewType, String productType) {
        this.sku = details.c();
        this.title = details.d();
        this.price = details.b_4.optString("price");
        this.description = details.a();
        this.priceAmountMicros = details.b();
        this.period = details.b_4.optString("subscriptionPeriod");
        this.viewType = viewType;
        this.productType = productType;
        this.subItems = new ArrayList();
    }

    /**
     * Copies every field but starts an empty option list, so a row and its copy never share
     * options.
     */
    public SkuItem(SkuItem skuItem) {
        this.sku = skuItem.sku;
        this.title = skuItem.title;
        this.price = skuItem.price;
        this.description = skuItem.description;
        this.priceAmountMicros = skuItem.priceAmountMicros;
        this.period = skuItem.period;
        this.viewType = skuItem.viewType;
        this.productType = skuItem.productType;
        this.subItems = new ArrayList();
    }

    /**
     * viewType, productType and subItems are kept; only the values taken from details are
     * replaced.
     */
    public void update(j productDetail) {
        this.sku = productDetail.c();
        this.title = productDetail.d();
        this.price = productDetail.b_4.optString("price");
        this.description = productDetail.a();
        this.priceAmountMicros = productDetail.b();
        this.period = productDetail.b_4.optString("subscriptionPeriod");
    }

    @Override
    public int compareTo(Object paramObject) {
        SkuItem skuItem = (SkuItem) paramObject;
        // Ascending by priceAmountMicros, so Collections.sort puts the cheapest option first.
        return this.getPriceAmountMicros() > skuItem.getPriceAmountMicros() ? 1 : -1;
    }

    public long getPriceAmountMicros() {
        return this.priceAmountMicros;
    }

}
