/*
 * Pairs a Quantity with a split mode, with equality and hashing over both.
 */
package app.backup;

import app.units.Quantity;

public class TypedPair<V extends Quantity> {
    public V value;
    public SplitList.SplitMode mode;

    public TypedPair(SplitList.SplitMode mode, V value) {
        this.mode = mode;
        this.value = value;
    }

    @Override
    public boolean equals(Object other) {
        // Equal only to an object of exactly this class with the same mode and an equal value, so
        // subclass instances never compare equal.
        if (this != other) {
            if (other != null && TypedPair.class == other.getClass()) {
                TypedPair that = (TypedPair)other;
                if (mode != that.mode) {
                    return false;
                } else {
                    return value.equals(that.value);
                }
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        // Combines the mode's hash times 31 with the value's hash, consistent with equals.
        int result = 31 * mode.hashCode();
        return result + value.hashCode();
    }

    @Override
    public String toString() {
        return value.toString();
    }
}
