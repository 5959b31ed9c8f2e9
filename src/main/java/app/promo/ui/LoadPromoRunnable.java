/*
 * Deferred rebind of a holder's promo card, reading its item and context only when run.
 */
package app.promo.ui;

public class LoadPromoRunnable implements Runnable {

    public final PromoViewHolder holder;

    public LoadPromoRunnable(PromoViewHolder holder) {

        this.holder = holder;
    }

    @Override
    public void run() {

        holder.bindPromo(holder.item, holder.context);
    }
}
