/*
 * Stores saved vehicles through a greenDAO DBVehicleDao and converts rows to and from the Vehicle
 * domain type. Every lookup goes through the vehicles getter, which queries the table again,
 * newest first, so duplicate checks see current rows. Registration numbers match after trimming,
 * ignoring case. add deletes earlier matches before inserting, so re-adding a number replaces its
 * row instead of adding a second one.
 */
package no.evralia.cardboard.main.vehicle.store

import no.evralia.cardboard.db.DBVehicle
import no.evralia.cardboard.db.DBVehicleDao
import no.evralia.cardboard.db.GreenDaoSessionProvider
import no.evralia.cardboard.main.vehicle.Vehicle

class VehicleStore {
    private val dao: DBVehicleDao?

    init {
        // Taken once from the shared session when the store is built. Later members assume it is
        // non-null through !!.
        dao = GreenDaoSessionProvider.getSession().dbVehicleDao
    }

    /**
     * Runs a new query on each access, ordered by CreatedAt descending, and skips null rows.
     * Nothing is cached, so each read hits the database.
     */
    val vehicles: List<Vehicle>
        get() {
            val vehicles: MutableList<Vehicle> = ArrayList()
            val dbVehicles = dao!!.queryBuilder().orderDesc(DBVehicleDao.Properties.CreatedAt).list()
            if (dbVehicles != null) {
                for (dbVehicle in dbVehicles) {
                    val vehicle = toDomainVehicle(dbVehicle)
                    if (vehicle != null) {
                        vehicles.add(vehicle)
                    }
                }
            }
            return vehicles
        }

    val count: Int
        get() = dao!!.count().toInt()

    val isEmpty: Boolean
        get() = dao!!.count() <= 0

    private fun toDomainVehicle(dbVehicle: DBVehicle?): Vehicle? {
        if (dbVehicle != null) {
            return Vehicle(
                dbVehicle.id,
                dbVehicle.createdAt,
                dbVehicle.name,
                dbVehicle.regNumber,
                dbVehicle.rgbHexColor,
                dbVehicle.info
            )
        }
        return null
    }

    /**
     * Example: adding "AB12345" when " ab12345 " is stored deletes the old row first. The new row
     * gets the current time as CreatedAt, so it sorts first in vehicles.
     */
    fun add(vehicle: Vehicle) {
        // delete all stored vehicles with the same reg. number to avoid duplicates
        val existingVehicles = findVehiclesByRegNumber(vehicle.regNumber)
        if (existingVehicles.isNotEmpty()) {
            val ids = existingVehicles.map { obj: Vehicle? -> obj!!.id }
            dao!!.deleteByKeyInTx(ids)
        }
        val dbVehicle = toDbVehicle(vehicle)
        dao!!.insert(dbVehicle)
    }

    /**
     * Stamps CreatedAt with the current time instead of any time the vehicle carries, and passes
     * the id through unchanged.
     */
    private fun toDbVehicle(vehicle: Vehicle?): DBVehicle? {
        if (vehicle != null) {
            return DBVehicle(
                vehicle.id,
                System.currentTimeMillis(),
                vehicle.name,
                vehicle.regNumber,
                vehicle.rgbHexColor,
                vehicle.info
            )
        }
        return null
    }

    /**
     * vehicles is sorted newest first, so this returns the most recently added match.
     */
    fun findFirstVehicleByRegNumber(regNumber: String?): Vehicle? {
        for (vehicle in this.vehicles) {
            if (trimmedValuesEquals(vehicle.regNumber, regNumber)) {
                return vehicle
            }
        }
        return null
    }

    private fun findVehiclesByRegNumber(regNumber: String?): List<Vehicle?> {
        val vehiclesWithRegNumber: MutableList<Vehicle?> = ArrayList()
        for (vehicle in this.vehicles) {
            if (trimmedValuesEquals(vehicle.regNumber, regNumber)) {
                vehiclesWithRegNumber.add(vehicle)
            }
        }
        return vehiclesWithRegNumber
    }

    /**
     * Both values are trimmed and compared ignoring case. Two nulls count as equal; a null and a
     * non-null value do not.
     */
    private fun trimmedValuesEquals(one: String?, two: String?): Boolean {
        val regNumberFromStore = one?.trim()
        val regNumber = two?.trim()
        return regNumberFromStore.equals(regNumber, ignoreCase = true)
    }

    /**
     * Deletes by id only; a null vehicle does nothing.
     */
    fun deleteVehicle(vehicle: Vehicle?) {
        if (vehicle != null) {
            dao!!.deleteByKey(vehicle.id)
        }
    }
}
