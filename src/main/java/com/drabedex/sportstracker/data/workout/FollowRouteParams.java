/*
 * Describes the route to follow as a RouteType, which says whether it comes from history or from a
 * file, plus a source string. It can be built directly, restored from a parcel, or read from a
 * JSON object with "type" and "source" keys.
 */
package com.drabedex.sportstracker.data.workout;

import app.common.utils.system.android.parcelable.ParcelableCreator;

import com.drabedex.utils.system.android.parcelable.BaseParcelable;
import com.drabedex.utils.system.android.parcelable.ParcelField;

import org.json.JSONException;
import org.json.JSONObject;

public class FollowRouteParams extends BaseParcelable
{
    public static final ParcelableCreator<FollowRouteParams> CREATOR = new ParcelableCreator<>(FollowRouteParams.class);
    @ParcelField
    public RouteType type;
    @ParcelField
    public String    source;

    public FollowRouteParams(RouteType type, String source)
    {
        this.type = type;
        this.source = source;
    }

    public FollowRouteParams()
    {
    }

    /**
     * Throws JSONException if either key is missing. valueOf throws IllegalArgumentException
     * unless the type string matches a constant name exactly, so "history" fails where "HISTORY"
     * works.
     */
    public FollowRouteParams(JSONObject jsonObject) throws JSONException
    {
        type = RouteType.valueOf(jsonObject.getString("type"));
        source = jsonObject.getString("source");
    }

    @Override
    public boolean isAutoParcelable()
    {
        return true;
    }

    public enum RouteType
    {
        HISTORY,
        FILE
    }
}
