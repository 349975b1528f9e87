/*
 * Two callbacks, used to show and then hide a progress indicator.
 */
package no.evralia.cardboard.utils;

public interface OnProgressListener {
    void showProgress();

    void hideProgress();
}
