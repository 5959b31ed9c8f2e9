/*
 * Wraps the map container that MapTypeSwitcher's OK handler casts its host to and reconfigures.
 */
package app.map.view;

import com.drabedex.sportstracker.ui.base.map.MapViewContainer;

public class ContainerMapTypeHost implements MapTypeSwitcher.MapTypeHost {
    public final MapViewContainer container;

    public ContainerMapTypeHost(MapViewContainer container) {
        this.container = container;
    }
}
