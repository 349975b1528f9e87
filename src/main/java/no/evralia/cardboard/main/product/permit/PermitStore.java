/*
 * Keeps a list of Permit objects in a JSON-backed store through JsonFileDao. It offers whole-list
 * save and load, plus adding, replacing and removing single permits. Each single-item operation
 * reads the full list with getAllPermits, changes it in memory and writes the whole list back with
 * save.
 */
package no.evralia.cardboard.main.product.permit;

import android.content.Context;

import com.tortevio.aquarius.storage.JsonFileDao;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PermitStore extends JsonFileDao<Permit> {
  public PermitStore(Context context) {
    super(context, Permit.class, new Object());
  }

  @Override
  protected Type getType() {
    // The anonymous TypeToken subclass keeps the generic List<Permit> type at runtime, so the
    // parent can read a list rather than a single Permit.
    return new TypeToken<List<Permit>>() {
    }.getType();
  }

  public void saveAllPermits(List<Permit> permits) {
    save(permits);
  }


  public List<Permit> getAllPermits() {
    List<Permit> permits = getAll();
    // A null result from getAll becomes a fresh, mutable, empty list, so callers such as
    // addOrUpdatePermit can add to it without a null check.
    return permits != null ? permits : new ArrayList<>();
  }

  public void addOrUpdatePermit(Permit permit) {
    List<Permit> allPermits = getAllPermits();

    // contains relies on Permit.equals. Only when it finds no match is the permit appended;
    // otherwise the stored entry with the same id is overwritten below.
    if (!allPermits.contains(permit)) {
      allPermits.add(permit);
      save(allPermits);
    } else {

      int i = -1;

      // The loop keeps the index of the last permit whose id matches. If none matches, i stays -1
      // and nothing is written.
      for (Permit storedPermit : allPermits) {
        if (permit.id.equals(storedPermit.id)) {
          i = allPermits.indexOf(storedPermit);
        }
      }

      if (i != -1) {
        allPermits.set(i, permit);
        save(allPermits);
      }
    }
  }

  public void removePermit(String removedPermitId) {
    List<Permit> allPermits = getAllPermits();
    Permit permitToBeRemoved = null;

    for (Permit permit : allPermits) {
      if (removedPermitId.equals(permit.id)) {
        permitToBeRemoved = allPermits.get(allPermits.indexOf(permit));
      }
    }
    if (permitToBeRemoved != null) allPermits.remove(permitToBeRemoved);

    // The list is written back even when no permit had the given id.
    save(allPermits);
  }

}
