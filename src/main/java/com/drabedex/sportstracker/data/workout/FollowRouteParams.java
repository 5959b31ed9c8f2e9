package com.drabedex.sportstracker.data.workout;

import common.base.utils.system.android.parcel.ParcelField;
import common.base.utils.system.android.parcel.ReflectiveCreator;

import com.drabedex.utils.system.android.parcelable.BaseParcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class FollowRouteParams extends BaseParcelable
{
    public static final ReflectiveCreator CREATOR = new ReflectiveCreator(FollowRouteParams.class);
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
     * Both keys are required, since getString throws JSONException when one is missing; valueOf
     * throws IllegalArgumentException for a name that is not a RouteType constant.
     */
    public FollowRouteParams(JSONObject jsonObject) throws JSONException
    {
        type = RouteType.valueOf(jsonObject.getString("type"));
        source = jsonObject.getString("source");
    }

    @Override
    public boolean isJsonSerializable()
    {
        return true;
    }

    /**
     * Constants are parsed back by name, so renaming one stops JSON written with the old name from
     * loading.
     */
    public enum RouteType
    {
        HISTORY,
        FILE
    }
}
