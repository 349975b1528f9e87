/*
 * Response describing a permit page, with header texts, its sections and two flags for search and
 * a map button.
 */
package no.evralia.cardboard.transport;

import no.evralia.columbia.transport.TBaseResponse;

public class TPermitPageResponse extends TBaseResponse {
    public String title;
    public String subtitle;
    public String description;
    public boolean searchable;
    public boolean showMapButton;
    public TPermitPageSection[] sections;
}
