package app.units;

/**
 * The kind of quantity a unit family measures; two families are equal when their types are.
 */
public enum UnitType
{
    LENGTH,
    SPEED,
    PACE,
    TIME,
    CALORIE,
    PERCENT
}
