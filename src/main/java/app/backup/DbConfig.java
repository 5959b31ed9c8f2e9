/*
 * Holds one int constant, tracker_db_config, with a fixed value.
 */
package app.backup;

public final class DbConfig {
    public static final int tracker_db_config = 2131755044;
}
