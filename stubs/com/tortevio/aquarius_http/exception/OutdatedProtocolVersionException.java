// Stand-in for the aquarius_http library: the server refuses this client's protocol version (HTTP 426).
package com.tortevio.aquarius_http.exception;

public class OutdatedProtocolVersionException extends RequestExecutorException {
    private final String upgradeURL;

    public OutdatedProtocolVersionException(String upgradeURL) {
        super("Outdated protocol version");
        this.upgradeURL = upgradeURL;
    }

    /** Where the user can get a newer app; may be null. */
    public String getUpgradeURL() {
        return upgradeURL;
    }
}
