package mt.util.http.download;

import java.io.IOException;

/**
 * Thrown while reading a download body after its subscriber went away.
 */
class CancelDownloadException extends IOException {
    CancelDownloadException() {
        super("Download canceled");
    }
}
