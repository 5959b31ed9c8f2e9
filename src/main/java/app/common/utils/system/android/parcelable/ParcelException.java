package app.common.utils.system.android.parcelable;

/** A parcel that cannot be written or read back. */
public class ParcelException extends RuntimeException {
    public ParcelException(Exception cause) {
        super(cause);
    }

    public ParcelException(String message) {
        super(message);
    }
}
