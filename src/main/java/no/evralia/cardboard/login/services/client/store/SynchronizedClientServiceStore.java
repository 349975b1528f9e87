/*
 * Template for stores that serialize access: save and get hold the monitor returned by
 * getStaticSynchronizeLock while calling the subclass's synchronizedSave or synchronizedGet.
 */
package no.evralia.cardboard.login.services.client.store;

import android.content.Context;

import no.evralia.cardboard.login.services.client.ClientService;

/**
 * A store whose reads and writes run under one lock shared by all instances of the subclass.
 */
public abstract class SynchronizedClientServiceStore extends ClientServiceStore {

    public SynchronizedClientServiceStore(Context context) {
        super(context);
    }

    @Override
    public void save(ClientService clientService) {
        synchronized (getStaticSynchronizeLock()) {
            synchronizedSave(clientService);
        }
    }

    @Override
    public ClientService get() {
        synchronized (getStaticSynchronizeLock()) {
            return synchronizedGet();
        }
    }

    protected abstract void synchronizedSave(ClientService clientService);

    protected abstract ClientService synchronizedGet();

    /**
     * Must return the same object for every instance of a subclass; a per-instance object would
     * give each store its own lock.
     */
    protected abstract Object getStaticSynchronizeLock();
}
