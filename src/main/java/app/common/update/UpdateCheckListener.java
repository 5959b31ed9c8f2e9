package app.common.update;

/**
 * Hears an UpdateChecker: the load starting, ending or being cancelled, and a newer version found.
 */
public interface UpdateCheckListener {
    void onLoadStart();

    void onLoadDone();

    void onLoadCancel();

    void showUpdateDialog(VersionInfo info);
}
