/*
 * One permit a parking can switch to, kept as serializable data.
 */
package no.evralia.cardboard.main.parking.change

import java.io.Serializable

data class ParkingRestartCandidatePermit(
    val id: String,
    val regNo: String?,
    val selected: Boolean,
    val name: String?,
    val scope: String?
) : Serializable {
    /**
     * Transient, so it is not serialized. It starts out equal to selected.
     */
    @Transient
    var isSelectedByUser: Boolean = selected
}
