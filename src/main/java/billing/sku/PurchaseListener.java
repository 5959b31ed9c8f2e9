/*
 * Marker interface with no methods; PurchaseAdapter implements it so an ItemBinder can hold the
 * adapter.
 */
package billing.sku;

public interface PurchaseListener {

}
