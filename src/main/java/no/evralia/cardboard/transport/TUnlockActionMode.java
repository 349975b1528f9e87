package no.evralia.cardboard.transport;

/**
 * Where a permit gate may be unlocked from: ANYWHERE, or only NEAR_GATE (needs the position).
 */
public enum TUnlockActionMode {
    ANYWHERE,
    NEAR_GATE
}
