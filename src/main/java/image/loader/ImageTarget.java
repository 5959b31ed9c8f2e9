/*
 * Empty marker types for a load target and a view-size listener.
 */
package image.loader;

public interface ImageTarget {
    interface SizeListener {
    }
}
