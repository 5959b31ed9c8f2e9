package app.common.marketing.campaign.info;

import android.net.Uri;

/**
 * Campaign info attached to store links: the campaign name and the medium it came through.
 */
public class PromoInfo {
    public String campaign;
    public String medium;

    public PromoInfo(String campaign, String medium) {
        this.campaign = campaign;
        this.medium = medium;
    }

    /**
     * The campaign as an install referrer query, e.g. "utm_source=stpromo&utm_medium=appwall".
     */
    public String getQuery() {
        return "utm_source=" + campaign + "&utm_medium=" + medium;
    }

    /**
     * The referrer parameter to append to a store link after the app or developer id.
     */
    public String getCampaign() {
        return "&referrer=" + Uri.encode(getQuery());
    }
}
