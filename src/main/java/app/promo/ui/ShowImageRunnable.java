/*
 * Shows a promo card's downloaded image when the file exists, otherwise falls back to the app-info
 * card through bindPromo.
 */
package app.promo.ui;

import android.view.View;

import java.io.File;

public class ShowImageRunnable implements Runnable {

    public final File imageFile;
    public final PromoViewHolder holder;

    public ShowImageRunnable(PromoViewHolder holder, File imageFile) {

        this.holder = holder;
        this.imageFile = imageFile;
    }

    @Override
    public void run() {

        if (imageFile == null || !imageFile.exists())
            holder.bindPromo(holder.item, holder.context);
        else {
            // All three layouts are set explicitly, so only the image remains visible.
            holder.progressBar.setVisibility(View.GONE);
            holder.controlLayout.setVisibility(View.GONE);
            holder.imageLayout.setVisibility(View.VISIBLE);
            holder.showImage(imageFile);
        }
    }
}
