/*
 * Loads an asset file by name, reads it fully as UTF-8 text, parses it as a JSON object and maps
 * it onto the requested class through AppUtils.fromJson.
 */
package app.common.assets;

import android.content.Context;

import app.common.json.JsonSerializationException;
import app.util.AppUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Reads an object from a JSON file that ships with the app.
 */
public class AssetLoader {
    public enum Source {
        ASSETS
    }

    public final Context context;
    public final Source source;

    public AssetLoader(Context context, Source source) {
        this.context = context;
        this.source = source;
    }

    public <T> T load(Class<T> cls, String name) throws JsonSerializationException {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; )
                out.write(buffer, 0, n);
            return AppUtils.fromJson(cls, new JSONObject(out.toString("UTF-8")));
        } catch (JsonSerializationException e) {
            throw e;
        } catch (Exception e) {
            throw new JsonSerializationException(e);
        }
    }
}
