/*
 * Looks up the share layout's child views once and holds them in final fields. Other share classes
 * reach the map, the snapshot image, the titles and the stat labels through these fields.
 * SnapshotReadyHandler draws statsContainer into the exported image.
 */
package app.workout.share;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableRow;

import app.strings.IdRes;

import com.drabedex.sportstracker.ui.base.ValueLabelView;
import com.drabedex.sportstracker.ui.base.map.MapViewExtended;
import com.drabedex.view.text.TextViewExtended;

public class ShareViews {
    public final LinearLayout statsContainer;
    public final ImageView mapImage;
    public final MapViewExtended mapView;

    public final TextViewExtended titleLabel;
    public final TextViewExtended subtitleLabel;

    public final ValueLabelView durationLabel;
    public final ValueLabelView calorieLabel;

    public final ValueLabelView distanceLabel;
    public final ValueLabelView paceLabel;

    public final ValueLabelView speedLabel;
    public final ValueLabelView elevationLabel;

    /**
     * elevationRow and distanceRow are the table rows around the elevation and distance values,
     * kept apart from the elevationLabel and distanceLabel value views.
     */
    public final TableRow elevationRow;
    public final TableRow distanceRow;
    public final ProgressBar progressBar;

    /**
     * Each field is cast from findViewById on the given root. An id missing from the layout leaves
     * the field null. A view of another class throws ClassCastException here rather than later at
     * use.
     */
    public ShareViews(View root) {
        mapView = (MapViewExtended) root.findViewById(IdRes.vaiVnei);
        statsContainer = (LinearLayout) root.findViewById(IdRes.bttnxVuyf);
        mapImage = (ImageView) root.findViewById(IdRes.jcmcaifsTchxIffn);
        titleLabel = (TextViewExtended) root.findViewById(IdRes.jcmcaifs);
        subtitleLabel = (TextViewExtended) root.findViewById(IdRes.mamy);
        distanceLabel = (ValueLabelView) root.findViewById(IdRes.cifyViqq);
        distanceRow = (TableRow) root.findViewById(IdRes.voocsgTcviVbezRof);

        durationLabel = (ValueLabelView) root.findViewById(IdRes.voocsgTcviVbez);
        paceLabel = (ValueLabelView) root.findViewById(IdRes.milnfnoyVmwp);
        calorieLabel = (ValueLabelView) root.findViewById(IdRes.laeiwiqVrio);
        speedLabel = (ValueLabelView) root.findViewById(IdRes.jvxlfgqSyiwwVlvw);
        elevationLabel = (ValueLabelView) root.findViewById(IdRes.jvxlfgqPjgwVihn);
        elevationRow = (TableRow) root.findViewById(IdRes.jvxlfgqPjgwVihnRxw);

        progressBar = (ProgressBar) root.findViewById(IdRes.yrhaweemBej);
    }
}
