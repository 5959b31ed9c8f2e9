/*
 * Pluggable equality test, so callers can compare two values by their own rule.
 */
package app.core.tracker.util.compare;

public interface EqualityCheck<T> {
	boolean areEqual(T value1, T value2);
}
