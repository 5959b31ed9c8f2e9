/*
 * Sync error kinds reported through onDateError; its one value stands for Drive storage being
 * full.
 */
package app.sync.drive;

public enum DriveSyncError {
	GOOGLE_DRIVE_NOT_ENOUGH_SPACE,
}
