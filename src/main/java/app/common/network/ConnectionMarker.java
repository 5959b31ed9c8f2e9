/*
 * Empty marker interface with no methods; it only tags implementing types.
 */
package app.common.network;

public interface ConnectionMarker
{
}
