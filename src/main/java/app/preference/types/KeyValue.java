/*
 * Pairs a display name and optional summary with a value, and only the value defines identity.
 */
package app.preference.types;

public class KeyValue<V> {
    public String name;
    public V value;
    public String summary;

    public KeyValue(String str, V v) {
        this.name = str;
        this.value = v;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || KeyValue.class != obj.getClass()) {
            return false;
        }
        // name and summary are ignored, so KeyValue("A", 1) equals KeyValue("B", 1); value must be
        // non-null.
        return this.value.equals(((KeyValue) obj).value);
    }

    @Override
    public int hashCode() {
        return this.value.hashCode();
    }

    @Override
    public String toString() {
        // The name is what string conversion shows.
        return this.name;
    }

    public KeyValue(String str, String str2, V v) {
        this.name = str;
        this.summary = str2;
        this.value = v;
    }
}
