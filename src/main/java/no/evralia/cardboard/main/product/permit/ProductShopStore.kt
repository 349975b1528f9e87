/*
 * Stores permit shops in a greenDAO table, converting between PermitShop objects and database rows
 * through PermitShopMarshaller. Loading and full replacement are synchronized on this object, so a
 * load made here cannot interleave with a replacement made here. The emptiness check is not
 * synchronized.
 */
package no.evralia.cardboard.main.product.permit

import no.evralia.cardboard.db.GreenDaoSessionProvider
import no.evralia.cardboard.main.product.PermitShopMarshaller
import no.evralia.cardboard.main.product.group.PermitShop

object ProductShopStore {

    @JvmStatic
    @Synchronized
    fun getAllShops(): List<PermitShop> =
        PermitShopMarshaller.shopsFromDb(GreenDaoSessionProvider.getSession().dbPermitShopDao.loadAll())

    @JvmStatic
    @Synchronized
    fun saveAllShops(permitShops: List<PermitShop>) {
        val permitShopDao = GreenDaoSessionProvider.getSession().dbPermitShopDao
        // Replacement means deleting every row and then inserting the new rows in one batch, so an
        // empty list leaves the table empty.
        permitShopDao.deleteAll()
        val dbPermitShops = permitShops.map { PermitShopMarshaller.shopToDb(it) }
        permitShopDao.insertInTx(dbPermitShops)
    }

    fun isEmpty(): Boolean {
        val productDao = GreenDaoSessionProvider.getSession().dbPermitShopDao
        return productDao.count() == 0L
    }
}
