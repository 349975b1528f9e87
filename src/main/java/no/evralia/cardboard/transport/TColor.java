package no.evralia.cardboard.transport;

/**
 * Vehicle colour from the vehicle register.
 */
public enum TColor {
    BEIGE,
    BLACK,
    BLUE,
    BROWN,
    GOLD,
    GRAY,
    GREEN,
    ORANGE,
    PINK,
    RED,
    SILVER,
    TURQUOISE,
    VIOLET,
    WHITE,
    YELLOW
}
