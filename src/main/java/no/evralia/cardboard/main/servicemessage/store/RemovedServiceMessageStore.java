/*
 * Keeps a JSON-file-backed list of service messages, always reading and writing the whole list
 * through JsonFileDao. add reads the current list, appends one entry and writes everything back,
 * so each add rewrites the file. getAll turns a null result or any read exception into an empty
 * list.
 */
package no.evralia.cardboard.main.servicemessage.store;

import android.content.Context;

import com.tortevio.aquarius.storage.JsonFileDao;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import no.evralia.cardboard.main.servicemessage.domain.ServiceMessage;

public class RemovedServiceMessageStore extends JsonFileDao<ServiceMessage> {

    public RemovedServiceMessageStore(Context context) {
        super(context, ServiceMessage.class, new Object());
    }

    @Override
    protected Type getType() {
        // The anonymous TypeToken subclass keeps the full generic List<ServiceMessage> type, which
        // a plain class literal would erase.
        return new TypeToken<List<ServiceMessage>>() {
        }.getType();
    }

    public void add(ServiceMessage serviceMessage) {
        // This calls super.getAll, so unlike this class's getAll a read exception propagates here.
        // No duplicate check is made, so adding the same message twice stores it twice.
        List<ServiceMessage> msgList = super.getAll();
        if (msgList == null) {
            msgList = new ArrayList<>();
        }
        msgList.add(serviceMessage);

        save(msgList);
    }

    @Override
    public void save(List<ServiceMessage> serviceMessageList) {
        super.save(serviceMessageList);
    }

    @Override
    public List<ServiceMessage> getAll() {
        try {
            List<ServiceMessage> serviceMessageList = super.getAll();
            return serviceMessageList != null ? serviceMessageList : new ArrayList<ServiceMessage>();
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }
}
