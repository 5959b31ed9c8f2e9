/*
 * RecyclerView adapter that lists the places held by a PlacesDb, one row per place. Each bound row
 * shows the place's date and time and loads its image file, with a spinner shown until loading
 * ends. It also tints an icon for the workout's activity type and sets two click listeners: the
 * whole row opens the photo, and the container reports the place to the callback. The list is read
 * through places.getPlaces() on every count and bind instead of being kept in the adapter.
 */
package app.places.map;

import app.util.AppUtils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.strings.IdRes;
import app.strings.LayoutRes;

import com.drabedex.sportstracker.data.places.PlaceDb;
import com.drabedex.sportstracker.data.places.PlacesDb;
import com.drabedex.view.text.TextViewExtended;

import image.loader.FileImageSource;
import image.loader.ImageBase;
import image.loader.ImageRequest;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;

public class PlacesAdapter extends RecyclerView.Adapter {
  public final LayoutInflater inflater;
  /**
   * Shared by all rows, with both memory and disk caching switched on in the constructor.
   */
  public final ImageBase imageLoader;
  public final DateFormat dateFormat;
  public Context context;
  public PlacesDb places;
  public PlaceClickCallback clickCallback;

  public PlacesAdapter(Context context, PlacesDb places, PlaceClickCallback callback) {
    this.context = context;
    this.inflater = LayoutInflater.from(context);
    this.places = places;
    // The loader is built on the application context rather than the context passed in.
    this.imageLoader = new ImageBase(context.getApplicationContext());
    this.clickCallback = callback;
    this.imageLoader.memoryCacheEnabled = true;
    this.imageLoader.diskCacheEnabled = true;
    this.dateFormat = DateFormat.getDateTimeInstance();
  }

  @Override
  public int getItemCount() {
    return places.getPlaces().size();
  }

  @Override
  public void onBindViewHolder(final RecyclerView.ViewHolder holder, int offset) {
    PlaceViewHolder placeViewHolder = (PlaceViewHolder) holder;
    List<PlaceDb> placesList = places.getPlaces();

    // Guards against an offset past the end of the list; a row at such an offset is left as it
    // was.
    if (offset < placesList.size()) {
      final PlaceDb place = placesList.get(offset);
      placeViewHolder.nameText.setText(dateFormat.format(new Date(place.getDate())));

      // A failure resolving the file or starting the load is only printed, and the rest of the row
      // is still bound.
      try {
        File file = place.getFile(context);
        placeViewHolder.progressBar.setVisibility(View.VISIBLE);
        ImageBase loader = this.imageLoader;
        FileImageSource source = new FileImageSource(context, file);
        ImageRequest request = new ImageRequest(loader.context, loader, source);
        request.scaleType = ImageRequest.ScaleType.CENTER_CROP;
        request.fadeIn = false;
        // The callback shows the row's spinner when the load starts and hides it when the load
        // completes.
        request.into(placeViewHolder.iconImage, new ImageLoadCallback(this, placeViewHolder));
      } catch (Exception ex) {
        ex.printStackTrace();
      }

      placeViewHolder.itemView.setOnClickListener(new PhotoClickListener(this, place));

      int activityDescriptionRes = AppUtils.getActivityIconRes(place.getWorkout().getActivityType());
      Drawable drawable = DrawableCompat.wrap(context.getResources().getDrawable(activityDescriptionRes)).mutate();
      // 0xFFF0F0F0 is an opaque near-white. Calling mutate() above keeps the tint from applying to
      // other users of the same drawable.
      DrawableCompat.setTint(drawable, 0xFFF0F0F0);
      placeViewHolder.activityIcon.setBackground(drawable);
      placeViewHolder.container.setOnClickListener(new PlaceClickListener(this, place));
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View imgItem = inflater.inflate(LayoutRes.j6p_woi_fsjdoxk_aeloqte_rxwf, parent, false);
    return new PlaceViewHolder(imgItem);
  }

  /**
   * Told which place was tapped, with the tapped view.
   */
  public interface PlaceClickCallback {
    void onPlaceClick(View view, PlaceDb place);
  }

  public class PlaceViewHolder extends RecyclerView.ViewHolder {
    public ProgressBar progressBar;
    public ImageView iconImage;
    public TextViewExtended nameText;
    public LinearLayout container;
    public ImageView activityIcon;

    public PlaceViewHolder(View item) {
      super(item);
      this.progressBar = item.findViewById(IdRes.aopPqaoyPlgmo_grxgkyxs);
      this.iconImage = item.findViewById(IdRes.aopPqaoyPlgmo_zmjgx);
      this.nameText = item.findViewById(IdRes.aopPqaoyPlgmo_uace);
      this.container = item.findViewById(IdRes.aopPqaoyPlgmo_uecabfx);
      this.activityIcon = item.findViewById(IdRes.aopPqaoyPlgmo_uecabfxIoiw);
    }
  }
}
