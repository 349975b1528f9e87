// Stand-in for the aquarius library (not served by any registry), written from the app's subclasses: keeps a
// List<T> as Gson JSON in a private file named after the subclass (context.getFilesDir()); every access holds
// the lock the subclass passes in.
package com.tortevio.aquarius.storage;

import android.content.Context;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.List;

public abstract class JsonFileDao<T> {
    private final Class<T> itemClass;
    private final Object lock;
    private final File file;
    private final Gson gson = new Gson();

    protected JsonFileDao(Context context, Class<T> itemClass, Object lock) {
        this.itemClass = itemClass;
        this.lock = lock;
        this.file = new File(context.getFilesDir(), getClass().getSimpleName() + ".json");
    }

    /** The list type, e.g. new TypeToken<List<X>>(){}.getType(). */
    protected abstract Type getType();

    /**
     * Replaces the stored list (null deletes the file). Each thread writes a temporary file of its own, so two
     * instances saving one file at once leave it whole: the last save wins.
     */
    public void save(List<T> items) {
        synchronized (lock) {
            if (items == null) {
                file.delete();
                return;
            }
            File tmp = new File(file.getPath() + "." + Thread.currentThread().getId() + ".tmp");
            try (Writer writer = new OutputStreamWriter(new FileOutputStream(tmp), StandardCharsets.UTF_8)) {
                gson.toJson(items, getType(), writer);
            } catch (IOException e) {
                throw new IllegalStateException("Cannot write " + file, e);
            }
            if (!tmp.renameTo(file)) {
                tmp.delete();
                throw new IllegalStateException("Cannot replace " + file);
            }
        }
    }

    /** The stored list, or null when nothing is stored. Malformed JSON throws JsonSyntaxException. */
    public List<T> getAll() {
        synchronized (lock) {
            if (!file.exists()) {
                return null;
            }
            try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                return gson.fromJson(reader, getType());
            } catch (IOException e) {
                return null;
            }
        }
    }

    /** The first stored item; throws IllegalStateException when nothing is stored. */
    public T getFirst() {
        List<T> items = getAll();
        if (items == null || items.isEmpty()) {
            throw new IllegalStateException("No " + itemClass.getSimpleName() + " stored");
        }
        return items.get(0);
    }

    public void deleteFile() {
        synchronized (lock) {
            file.delete();
        }
    }
}
