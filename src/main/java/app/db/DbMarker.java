/*
 * Empty interface with no members, usable only as a type.
 */
package app.db;

public interface DbMarker {
}
