/*
 * Saves lists of InputFieldDefinition to a greenDAO table and reads them back, grouped by usage
 * category. saveAll turns each definition into a row whose id comes from its category and list
 * position, so saving again overwrites rows in place. The read and delete queries share one
 * condition that matches the category's enum ordinal.
 */
package no.evralia.cardboard.input.field

import no.evralia.cardboard.db.DBInputFieldDefinition
import no.evralia.cardboard.db.DBInputFieldDefinitionDao
import no.evralia.cardboard.db.GreenDaoSessionProvider
import no.evralia.cardboard.input.InputFieldUsageCategory
import org.greenrobot.greendao.query.WhereCondition

class InputFieldDefinitionStore {
    /**
     * The session is fetched once, when the store is created.
     */
    private val dao = GreenDaoSessionProvider.getSession().dbInputFieldDefinitionDao

    fun getAllByCategory(category: InputFieldUsageCategory): List<InputFieldDefinition> {
        val definitions = mutableListOf<InputFieldDefinition>()
        dao.queryBuilder()
                .where(inputFieldUsageCategoryEquals(category))
                .list()
                ?.forEach { definitions.add(toDomainInputField(it)) }
        return definitions
    }

    fun deleteAll() {
        dao.deleteAll()
    }

    fun deleteAllByCategory(category: InputFieldUsageCategory) {
        val list = dao.queryBuilder()
                .where(inputFieldUsageCategoryEquals(category))
                .list()
        dao.deleteInTx(list)
    }

    private fun inputFieldUsageCategoryEquals(category: InputFieldUsageCategory): WhereCondition {
        // Rows are matched by ordinal, so reordering the enum constants changes which stored rows
        // a category finds.
        return DBInputFieldDefinitionDao.Properties.InputFieldUsageCategory.eq(category.ordinal)
    }

    fun saveAll(definitions: List<InputFieldDefinition>?, parkingServiceId: String?, category: InputFieldUsageCategory) {
        // A null list becomes an empty one, and the insert below then writes nothing.
        val dbDefinitions = definitions?.mapIndexed { index, definition ->
            toDbInputField(
                    index,
                    definition,
                    parkingServiceId,
                    category
            )
        } ?: emptyList()

        // Rows with an existing id are replaced. Rows at higher positions from an earlier, longer
        // save stay in place unless deleteAllByCategory runs first.
        dao.insertOrReplaceInTx(dbDefinitions)
    }

    private fun toDomainInputField(definition: DBInputFieldDefinition): InputFieldDefinition {
        val domainDefinition = InputFieldDefinition()
        domainDefinition.fieldName = definition.fieldName
        domainDefinition.fieldValue = definition.fieldValue
        domainDefinition.inputHint = definition.inputHint
        domainDefinition.inputFieldType = definition.inputFieldType
        domainDefinition.inputFieldUsageCategory = definition.inputFieldUsageCategory
        domainDefinition.required = definition.required
        return domainDefinition
    }

    private fun toDbInputField(i: Int, definition: InputFieldDefinition, parkingServiceId: String?, category: InputFieldUsageCategory): DBInputFieldDefinition {
        val dbDefinition = DBInputFieldDefinition()
        dbDefinition.parkingServiceId = parkingServiceId
        dbDefinition.inputHint = definition.inputHint
        dbDefinition.fieldName = definition.fieldName
        dbDefinition.fieldValue = definition.fieldValue
        dbDefinition.required = definition.required
        dbDefinition.inputFieldType = definition.inputFieldType
        // The category argument is stored, not the definition's own inputFieldUsageCategory.
        dbDefinition.inputFieldUsageCategory = category
        dbDefinition.id = getId(i, category)
        return dbDefinition
    }

    private fun getId(i: Int, category: InputFieldUsageCategory): Long {
        // Ordinal 0 with index 3 gives 103, and ordinal 1 with index 0 gives 200. Ids stay within
        // their own category's hundred only while a list holds fewer than 100 entries.
        return (100 * (category.ordinal + 1) + i).toLong()
    }

}
