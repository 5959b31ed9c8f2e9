/*
 * An interface with no members, so implementing it adds no methods to a type.
 */
package app.marker2;

public interface Marker2 {
}
