/*
 * Callback interface that receives a MapController through attachController.
 */
package app.map.view;

public interface MapAttachListener
{
    void attachController(MapController mapController);
}
