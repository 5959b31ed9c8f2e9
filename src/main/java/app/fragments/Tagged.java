/*
 * Empty marker interface with no members.
 */
package app.fragments;

public interface Tagged {
}
