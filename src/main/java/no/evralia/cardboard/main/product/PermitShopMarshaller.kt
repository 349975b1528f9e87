/*
 * Converts permit shops between the database entity and the domain model, copying shop type, start
 * action text and path field by field.
 */
package no.evralia.cardboard.main.product

import no.evralia.cardboard.db.DBPermitShop
import no.evralia.cardboard.main.product.group.PermitShop

object PermitShopMarshaller {

    fun shopsFromDb(dbShops: List<DBPermitShop>): List<PermitShop> = dbShops.map { shopFromDb(it) }

    private fun shopFromDb(shop: DBPermitShop): PermitShop = PermitShop(shop.shopType, shop.startActionText, shop.path)

    fun shopToDb(shop: PermitShop): DBPermitShop = DBPermitShop(shop.startActionText, shop.shopType, shop.path)

}
