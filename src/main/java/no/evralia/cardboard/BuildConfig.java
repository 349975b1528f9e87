package no.evralia.cardboard;

/**
 * Build constants of the Lund build.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "no.evralia.parko.lund";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "lund";
    public static final int VERSION_CODE = 41014;
    public static final String VERSION_NAME = "4.10.14";
    /** Terms to accept before login (the terms gate); null would mean the build has no such gate. */
    public static final String TERMS_AND_CONDITIONS_LINK = "https://app.example/terms";

    private BuildConfig() {
    }
}
