/*
 * Called with the clicked marker's builder; returning true marks the click as handled.
 */
package app.map.view;

public interface MarkerClickListener
{
    boolean onMarkerClick(MarkerBuilder markerBuilder);
}
