/*
 * Fetches a named JSON document by trying its sources in the given order and mapping the first one
 * that parses to the requested class through AppUtils.fromJson. The HTTP path may serve or refresh
 * a copy in the app cache folder, governed by useCache, cacheEnabled and cacheMaxAge. The assets
 * path opens the file of that name.
 */
package app.core.common.data;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.util.AppUtils;

/**
 * Loads a JSON object stored under a name from the first source that is enabled and answers:
 * HTTP (baseUrl + name, kept in the cache folder for cacheMaxAge ms when caching is on) or the
 * app's assets (the file of that name).
 */
public class DataLoader
{
    public enum Source
    {
        HTTP,
        ASSETS
    }

    public final Context context;
    public final Source[] sources;
    public String baseUrl;
    public boolean useCache;
    public int cacheMaxAge;
    public boolean cacheEnabled = true;

    public DataLoader(Context context, Source... sources)
    {
        this.context = context;
        this.sources = sources;
    }

    public boolean isSourceEnabled(Source source)
    {
        // Every source counts as enabled here, though load still asks before each one.
        return true;
    }

    public void setCacheEnabled(boolean cacheEnabled)
    {
        this.cacheEnabled = cacheEnabled;
    }

    /** The object from the first source that gives one; the last source's error when none does. */
    public <T> T load(Class<T> cls, String name) throws Exception
    {
        // This error is thrown when no source is tried, for example when the sources array is
        // empty.
        Exception error = new IOException("No source enabled for " + name);
        for (Source source : sources)
        {
            if (!isSourceEnabled(source))
                continue;
            try
            {
                String text = source == Source.HTTP ? loadHttp(name) : loadAsset(name);
                return AppUtils.fromJson(cls, new JSONObject(text));
            }
            catch (Exception e)
            {
                // Any failure, including bad JSON or a failed mapping, moves on to the next source
                // and becomes the error thrown if all fail. If HTTP times out and ASSETS parses,
                // the asset object is returned.
                error = e;
            }
        }
        throw error;
    }

    private String loadHttp(String name) throws IOException
    {
        boolean caching = useCache && cacheEnabled;
        File cached = new File(context.getCacheDir(), "data_" + name);
        // The cached copy counts only when it is younger than cacheMaxAge ms. With 60000, a file
        // written 30 s ago is served; with the default 0 it never is.
        if (caching && cached.exists() && System.currentTimeMillis() - cached.lastModified() < cacheMaxAge)
        {
            return read(new FileInputStream(cached));
        }
        // The URL is plain concatenation, so baseUrl must carry any trailing separator.
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + name).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try
        {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + name);
            String text = read(connection.getInputStream());
            if (caching)
            {
                // A failure while writing the cache throws out of loadHttp and fails this source,
                // even though the text was fetched.
                try (FileOutputStream out = new FileOutputStream(cached))
                {
                    out.write(text.getBytes("UTF-8"));
                }
            }
            return text;
        }
        finally
        {
            connection.disconnect();
        }
    }

    private String loadAsset(String name) throws IOException
    {
        return read(context.getAssets().open(name));
    }

    private static String read(InputStream in) throws IOException
    {
        try (InputStream input = in)
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Loops until read returns -1 at the end of the stream. The bytes are decoded as UTF-8
            // only once complete, so a multi-byte character split across buffers stays intact.
            for (int n; (n = input.read(buffer)) > 0; )
                out.write(buffer, 0, n);
            return out.toString("UTF-8");
        }
    }
}
