/*
 * Callback for each new LocationPoint; @Keep keeps it from being stripped by shrinking.
 */
package com.drabedex.sportstracker.service;

import androidx.annotation.Keep;

import com.drabedex.sportstracker.service.session.path.LocationPoint;

@Keep
public interface LocationListener
{
	void onLocationChanged(LocationPoint location);
}
