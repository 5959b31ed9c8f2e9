/*
 * Displays one promoted app in a recycler list, either as a downloaded banner image or as an
 * app-info card built from fixed per-package data. The item field is not set here, so it must be
 * assigned before a click or either runnable uses it. LoadPromoRunnable always calls bindPromo to
 * show the card. ShowImageRunnable calls showImage when the file exists and otherwise falls back
 * to the card, and both paths switch the same three layouts. Tapping the image opens the app's
 * store listing with a campaign query from PromoInfoFactory.
 */
package app.promo.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.Bindable;
import app.common.marketing.campaign.info.PromoInfo;
import app.promo.factory.PromoInfoFactory;
import app.promo.model.PromoItem;
import app.promo.source.PromoSource;
import app.ui.resource.DrawableIds;
import app.ui.resource.StringIds;
import app.ui.resource.ViewIds;
import app.ui.resource.appinfo.AppInfo;
import app.ui.resource.appinfo.AppInfoView;

import java.io.File;

public class PromoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, Bindable {

    public final ImageView  imageView;
    public final a.j.a.c_2 context;
    /**
     * Passed to the AppInfoView on each bind, so a change takes effect on the next bindPromo call,
     * not immediately.
     */
    public boolean expanded;
    public PromoSource source;
    public PromoItem item;
    public final ProgressBar progressBar;
    public final FrameLayout controlLayout;
    public final ViewGroup imageLayout;

    public PromoViewHolder(View itemView, PromoSource promoSource) {

        super(itemView);

        // The source's activity becomes the holder's context; it seeds the campaign lookup and
        // launches the store intents on click.
        context = promoSource.getActivity();
        source = promoSource;
        imageView = itemView.findViewById(ViewIds.image);
        // Only the banner image is clickable; the app-info card gets no listener here.
        imageView.setOnClickListener(this);
        progressBar = itemView.findViewById(ViewIds.progress);
        controlLayout = itemView.findViewById(ViewIds.promo_control_layout);
        imageLayout = itemView.findViewById(ViewIds.promo_image_layout);
    }

    /**
     * Resets the row to info mode first, so a recycled holder that was showing an image or spinner
     * never leaves them visible. If the package has no AppInfo, the control layout stays visible
     * but nothing is added or updated.
     */
    public final void bindPromo(PromoItem item, Context context) {

        imageLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        controlLayout.setVisibility(View.VISIBLE);

        AppInfo appInfo = getAppInfo(context, item.packageName);
        if (appInfo != null) {
            // The first bind creates the AppInfoView, and later binds on a recycled holder reuse
            // child 0. That child must be an AppInfoView or the cast fails.
            if (controlLayout.getChildCount() == 0) {
                AppInfoView appInfoView = new AppInfoView(context, null);
                appInfoView.setExpanded(expanded);
                appInfoView.setAppInfo(appInfo);
                controlLayout.addView(appInfoView);
            } else {
                AppInfoView appInfoView = (AppInfoView) controlLayout.getChildAt(0);
                appInfoView.setExpanded(expanded);
                appInfoView.setAppInfo(appInfo);
            }
        }
    }

    @Override
    public void onClick(View view) {

        // A fresh PromoInfo per click carries the host app's campaign name. Its medium is then
        // switched from the factory's appwall to imageappwall to mark clicks that came from the
        // banner.
        PromoInfo promoInfo = new PromoInfoFactory().create(context);
        promoInfo.medium = "imageappwall";
        // The same query is appended to both the market link and the web fallback, so either path
        // carries the campaign data.
        String query = promoInfo.getQuery();

        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + item.packageName + query)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + item.packageName + query)));
        }
    }

    /**
     * Looks the package up case-insensitively in a fixed table of promoted apps. Name and
     * description come from string resources through the given context, while rating and install
     * counts are constants. Unknown packages return null, so a package missing from this chain
     * makes bindPromo show an empty card.
     */
    private AppInfo getAppInfo(Context context, String packageName) {

        AppInfo result = null;

        if (packageName.equalsIgnoreCase("com.drabedex.sportstracker")) {
            result = new AppInfo();
            result.icon = DrawableIds.icon_st;
            result.name = context.getString(StringIds.promo_st_app_name);
            result.description = context.getString(StringIds.promo_st_app_name_description);
            result.rating = 4.34d;
            result.installs = "250 000+";
            result.packageName = "com.drabedex.sportstracker";
        } else if (packageName.equalsIgnoreCase("com.drabedex.a6w")) {
            result = new AppInfo();
            result.icon = DrawableIds.icon_a6w;
            result.name = context.getString(StringIds.promo_a6w_app_name);
            result.description = context.getString(StringIds.promo_a6w_app_name_description);
            result.rating = 4.15;
            result.installs = "35 000 000+";
            result.packageName = "com.drabedex.a6w";
        } else if (packageName.equalsIgnoreCase("com.drabedex.abs.ii")) {
            result = new AppInfo();
            result.icon = DrawableIds.icon_abs;
            result.name = context.getString(StringIds.promo_abs_app_name);
            result.description = context.getString(StringIds.promo_abs_app_name_description);
            result.rating = 4.09;
            result.installs = "2 100 000+";
            result.packageName = "com.drabedex.abs.ii";
        } else if (packageName.equalsIgnoreCase("com.drabedex.hiit")) {
            result = new AppInfo();
            result.icon = DrawableIds.icon_hiit;
            result.name = context.getString(StringIds.promo_hiit_app_name);
            result.description = context.getString(StringIds.promo_hiit_app_name_description);
            result.rating = 3.82;
            result.installs = "2 800 000+";
            result.packageName = "com.drabedex.hiit";
        } else if (packageName.equalsIgnoreCase("com.drabedex.dailymeasurements")) {
            result = new AppInfo();
            result.icon = DrawableIds.icon_bm;
            result.name = context.getString(StringIds.promo_bmi_app_name);
            result.description = context.getString(StringIds.promo_bmi_app_name_description);
            result.rating = 4.08d;
            result.installs = "2 000+";
            result.packageName = "com.drabedex.dailymeasurements";
        } else if (packageName.equalsIgnoreCase("com.drabedex.alarmclock")) {
            result = new AppInfo();
            result.icon = DrawableIds.icon_alarmclock;
            result.name = context.getString(StringIds.promo_alarmclock_app_name);
            result.description = context.getString(StringIds.promo_alarmclock_app_name_description);
            result.rating = 4.15d;
            result.installs = "1 300 000+";
            result.packageName = "com.drabedex.alarmclock";
        } else if (packageName.equalsIgnoreCase("com.drabedex.hourlychime")) {
            result = new AppInfo();
            result.icon = DrawableIds.icon_chime;
            result.name = context.getString(StringIds.promo_hourlychime_app_name);
            result.description = context.getString(StringIds.promo_hourlychime_app_name_description);
            result.rating = 4.08d;
            result.installs = "385 000+";
            result.packageName = "com.drabedex.hourlychime";
        } else if (packageName.equalsIgnoreCase("com.drabedex.home.workouts")) {
            result = new AppInfo();
            result.icon = DrawableIds.icon_hw;
            result.name = context.getString(StringIds.promo_hw_app_name);
            result.description = context.getString(StringIds.promo_hw_app_name_description);
            result.rating = 4.33d;
            result.installs = "1 000 000+";
            result.packageName = "com.drabedex.home.workouts";
        }
        return result;
    }

    /**
     * decodeFile returns null for an unreadable or non-image file, which clears the image view
     * instead of failing. Adjusting view bounds keeps the bitmap's aspect ratio, and requestLayout
     * remeasures the row for the new size.
     */
    public final void showImage(File file) {

        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        imageView.setImageBitmap(bitmap);
        imageView.setAdjustViewBounds(true);
        imageView.requestLayout();
    }
}
