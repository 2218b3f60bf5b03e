// Stand-in for the Play Store's install-referrer service (a device service, not rebuilt): the service the real
// installreferrer 1.1.2 client binds to (com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE in
// com.android.vending), written on that library's own IGetInstallReferrerService.Stub. It answers the referrer the
// install came with, as the host gives it when it installs the service (none given: an organic install's referrer),
// with the click time (none for an organic install) and the install's begin time, both taken at the install.
package playstore;

import android.os.Bundle;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;

public class InstallReferrerService extends IGetInstallReferrerService.Stub {

    static final String ORGANIC = "utm_source=google-play&utm_medium=organic";

    private final String referrer;
    private final long clickSeconds;
    private final long installSeconds = System.currentTimeMillis() / 1000;

    /** referrer: the install's referrer as Play keeps it (URL-encoded); null or empty for an organic install. */
    public InstallReferrerService(String referrer) {
        boolean organic = referrer == null || referrer.isEmpty();
        this.referrer = organic ? ORGANIC : referrer;
        this.clickSeconds = organic ? 0 : installSeconds;
    }

    @Override
    public Bundle a(Bundle request) {
        Bundle details = new Bundle();
        details.putString("install_referrer", referrer);
        details.putLong("referrer_click_timestamp_seconds", clickSeconds);
        details.putLong("install_begin_timestamp_seconds", installSeconds);
        details.putBoolean("google_play_instant", false);
        return details;
    }
}
