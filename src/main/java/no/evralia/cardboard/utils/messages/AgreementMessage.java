package no.evralia.cardboard.utils.messages;

import android.content.DialogInterface;

/**
 * Content of an agreement dialog: title, intro text, the terms link and the two button listeners.
 * A null deny listener makes the cancel button only dismiss.
 */
public class AgreementMessage {
    private final String title;
    private final String messageIntro;
    private final String termsUrl;
    private final DialogInterface.OnClickListener acceptListener;
    private final DialogInterface.OnClickListener denyListener;

    public AgreementMessage(String title, String messageIntro, String termsUrl,
                            DialogInterface.OnClickListener acceptListener,
                            DialogInterface.OnClickListener denyListener) {
        this.title = title;
        this.messageIntro = messageIntro;
        this.termsUrl = termsUrl;
        this.acceptListener = acceptListener;
        this.denyListener = denyListener;
    }

    public String getTitle() {
        return title;
    }

    public String getMessageIntro() {
        return messageIntro;
    }

    public String getTermsUrl() {
        return termsUrl;
    }

    public DialogInterface.OnClickListener getAcceptListener() {
        return acceptListener;
    }

    public DialogInterface.OnClickListener getDenyListener() {
        return denyListener;
    }
}
