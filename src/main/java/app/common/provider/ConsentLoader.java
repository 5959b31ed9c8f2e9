package app.common.provider;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Creates the app's implementation of an abstract type. The application's manifest names it in a
 * meta-data entry whose name is the type's class name and whose value is the implementing class.
 */
public final class ConsentLoader {
    private ConsentLoader() {
    }

    public static <T> T load(Context context, Class<T> type) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            String className = metaData == null ? null : metaData.getString(type.getName());
            if (className == null)
                throw new IllegalStateException("no implementation of " + type.getName() + " in the manifest");
            return type.cast(Class.forName(className).getDeclaredConstructor().newInstance());
        } catch (PackageManager.NameNotFoundException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
