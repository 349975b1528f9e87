/*
 * Response listing facility availability; the array is marked nullable, so callers must check it
 * before use.
 */
package no.evralia.cardboard.transport;

import androidx.annotation.Nullable;

import no.evralia.columbia.transport.TBaseResponse;

@SuppressWarnings("NullAway")
public class TFacilityAvailabilityResponse extends TBaseResponse {
    @Nullable
    public TFacilityAvailability[] facilities;
}
