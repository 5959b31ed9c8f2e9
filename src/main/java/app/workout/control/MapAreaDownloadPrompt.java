/*
 * Shows a confirmation dialog that asks whether to download the map area and previews the
 * screenshot passed to accept inside it. Each button gets a listener that holds the same bitmap,
 * so whichever button is tapped decides what happens to it.
 */
package app.workout.control;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import app.common.ValueCallback;
import app.strings.IdRes;
import app.strings.LayoutRes;
import app.strings.StringIds;

public class MapAreaDownloadPrompt implements ValueCallback {
    public final RouteMapFragment host;

    public MapAreaDownloadPrompt(RouteMapFragment host) {

        this.host = host;
    }

    @Override
    public void accept(Object o) {
        // The value must be a Bitmap; anything else fails with a ClassCastException before any
        // dialog is built.
        Bitmap screen= (Bitmap) o;

        AlertDialog.Builder builder=new AlertDialog.Builder(host.getContext());
        builder.setMessage("Do you want to download map area?");

        // Inflated with no parent, then set on the builder as the dialog's custom view below the
        // message.
        View view= LayoutInflater.from(host.getContext()).inflate(LayoutRes.bt_xtwzfxev_auva_qnyxtuiw_vbaofg, null);

        ((ImageView)view.findViewById(IdRes.bt_xtwzfxev_auva_qnyxtuiw_vbaofg_ifule)).setImageBitmap(screen);
        builder.setView(view);

        // Both buttons receive the same screenshot. Declining recycles it, while accepting hands
        // it to BitmapRecycleClickListener, which also resumes the map.
        builder.setPositiveButton(host.getContextHelper().getString(StringIds.lx_vztfiw_vhwqcojd),new BitmapRecycleClickListener(this,screen));
        builder.setNegativeButton(host.getContextHelper().getString(StringIds.lx_vztfiw_utnfvl),new BitmapRecycleListener(this,screen));
        builder.show();
    }
}
