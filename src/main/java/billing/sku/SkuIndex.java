/*
 * Wraps the sku-to-renderer map and lists, in the map's key order, the skus whose renderer reports
 * a given product type.
 */
package billing.sku;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SkuIndex {

    public final Map<String, ItemRenderer> skuMap;

    public SkuIndex(Map<String, ItemRenderer> skuMap) {
        this.skuMap = skuMap;
    }

    public final List<String> getSkuIdsByType(final String productType) {
        List<String> skuIds = new ArrayList<>();
        for (String sku : skuMap.keySet()) {
            // Every renderer must return a non-null type, because equals is called on it.
            if (skuMap.get(sku).getSubscriptionType().equals(productType)) {
                skuIds.add(sku);
            }
        }
        return skuIds;
    }
}
