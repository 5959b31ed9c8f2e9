package com.drabedex.sportstracker.fragments.history;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zzi;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.zzan;
import com.google.android.gms.maps.internal.zzbu;
import com.google.android.gms.maps.internal.zzp;
import com.google.android.gms.maps.internal.zzv;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for Google Maps' renderer, whose service never answers under Robolectric: a GoogleMap
 * over a proxy of its delegate. It keeps the markers and lines drawn and where the camera was
 * moved to (bounds or a camera position); it reports the map loaded and the camera's moves as the
 * renderer does (on the main looper), and answers a snapshot with a plain bitmap of the map view's
 * size.
 */
public final class GoogleMapStandIn {
    public final List<MarkerOptions> markers = new ArrayList<>();
    final List<PolylineOptions> lines = new ArrayList<>();
    public Object camera;
    public final GoogleMap map;
    private final Handler main = new Handler(Looper.getMainLooper());
    private zzp idle;
    private zzv moveStarted;

    public GoogleMapStandIn(View view) {
        // The camera updates and marker icons are made by factories the map library sets up.
        CameraUpdateFactory.zza(proxy(ICameraUpdateFactoryDelegate.class, (p, m, a) -> ObjectWrapper.wrap(a[0])));
        com.google.android.gms.maps.model.BitmapDescriptorFactory.zza(proxy(zzi.class, (p, m, a) -> ObjectWrapper.wrap(a[0])));
        map = new GoogleMap(proxy(IGoogleMapDelegate.class, (p, m, a) -> {
            switch (m.getName()) {
                case "clear": markers.clear(); lines.clear(); break;
                case "addMarker": markers.add((MarkerOptions) a[0]); break;
                case "addPolyline": lines.add((PolylineOptions) a[0]); break;
                case "setOnCameraIdleListener": idle = (zzp) a[0]; break;
                case "setOnCameraMoveStartedListener": moveStarted = (zzv) a[0]; break;
                case "setOnMapLoadedCallback": main.post(() -> call(() -> ((zzan) a[0]).zzb())); break;
                case "moveCamera":
                    camera = ObjectWrapper.unwrap((IObjectWrapper) a[0]);
                    if (moveStarted != null) moveStarted.zzb(GoogleMap.OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
                    if (idle != null) main.post(() -> call(idle::zzb));
                    break;
                case "snapshot":
                    Bitmap shot = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
                    main.post(() -> call(() -> ((zzbu) a[0]).zzb(shot)));
                    break;
                default:
            }
            // A drawn line is a handle the code may keep; it answers nothing.
            return m.getReturnType().isInterface() ? proxy(m.getReturnType(), (q, n, b) -> null) : null;
        }));
    }

    private interface Remote {
        void run() throws Exception;
    }

    private static void call(Remote r) {
        try {
            r.run();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static <T> T proxy(Class<T> type, InvocationHandler h) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, h));
    }
}
