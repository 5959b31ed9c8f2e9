/*
 * Names the two map sources: Google Maps and OpenStreetMap.
 */
package app.maps;

public enum MapType
{
	GOOGLE_MAPS,
	OPEN_STREET_MAP;
}
