package app.ads;

import app.strings.R;

/**
 * View ids of the ads, declared in res/values/commerce.xml.
 */
public final class ViewIds {
    public static final int mopub_id2 = R.id.mopub_id2;
}
