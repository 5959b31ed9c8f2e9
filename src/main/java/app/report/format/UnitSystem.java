/*
 * The two display unit systems, metric and imperial, that UnitConverter chooses between.
 */
package app.report.format;

@Deprecated
public enum UnitSystem {
    METRIC,
    IMPERIAL;

    private UnitSystem() {
    }
}
