package fr.zenberel.modules.common.download;

/**
 * Downloads of files shown to the user with their progress.
 */
public final class DownloadManager {

    private DownloadManager() {
    }

    /** Told on the UI thread how a download goes. */
    public interface DownloadListener {
        void downloadProgressPercent(int percent);

        void downloadEnded();

        void downloadFailed();
    }
}
