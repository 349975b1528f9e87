package no.evralia.cardboard.intro.page;

import java.io.Serializable;

/**
 * Texts and picture of one introduction page; drawableResource -1 means no picture.
 */
public class IntroductionPageConfig implements Serializable {
    public String headerText;
    public String contentText;
    public int drawableResource = -1;
}
