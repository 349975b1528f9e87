/*
 * Saves one permit list from one thread while another thread keeps updating one of its permits,
 * each time through a new PermitStore on the same context, and then checks that the stored list
 * still holds both ids in their order. Three hundred rounds a thread give the two writers many
 * chances to overlap.
 */
package no.evralia.cardboard.permit

import no.evralia.cardboard.main.product.permit.Permit
import no.evralia.cardboard.main.product.permit.PermitStore
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.Executors

/** The permit store as HomeFragmentPresenter uses it after an edit: a refresh saves all while the edited permit is stored. */
@RunWith(RobolectricTestRunner::class)
class PermitStoreTest {
    @Test
    fun savesOfOneFileFromTwoStoresAtOnceKeepItWhole() {
        val context = RuntimeEnvironment.getApplication()
        val permits = listOf(Permit().apply { id = "p1" }, Permit().apply { id = "p2" })
        PermitStore(context).saveAllPermits(permits)
        val pool = Executors.newFixedThreadPool(2)
        val refresh = pool.submit { repeat(300) { PermitStore(context).saveAllPermits(permits) } }
        val edit = pool.submit { repeat(300) { PermitStore(context).addOrUpdatePermit(Permit().apply { id = "p2"; name = "Edited" }) } }
        refresh.get()
        edit.get()
        pool.shutdown()
        // Both writers keep ids p1 and p2, so any lost, doubled or reordered entry changes this
        // list.
        assertEquals(listOf("p1", "p2"), PermitStore(context).getAllPermits().map { it.id })
    }
}
