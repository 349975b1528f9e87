package no.evralia.cardboard.main.vehicle

/** Result of a plate lookup: description (make, model) and body colour as "#RRGGBB". */
class VehicleInfo {
    var vehicleDescription: String? = null
    var vehicleHexColor: String? = null
}
