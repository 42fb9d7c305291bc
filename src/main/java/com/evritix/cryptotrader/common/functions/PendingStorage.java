/*
 * Keeps a list of pending Function actions in memory and mirrors it to a JSON file in the app's
 * files directory. The constructor reads that file, or uses "[]" if reading fails, and parses it
 * with the supplied Gson; entries come back as subtypes only if that Gson has the Function adapter
 * registered. add and remove rewrite the whole file after each change. add, remove and first all
 * lock on the class object, while asFlowable iterates the live list without that lock.
 */
package com.evritix.cryptotrader.common.functions;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Flowable;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class PendingStorage {

    private Gson gson;
    private final Type type;
    private final File storageFile;
    private final List<Function> functions;

    public PendingStorage(Context context, Gson gson) {
        this.gson = gson;
        File filesDir = context.getFilesDir();
        storageFile = new File(filesDir, "pending_storage.json");
        type = new TypeToken<ArrayList<Function>>()
        {
        }.getType();
        functions = gson.fromJson(retrieveData(), type);
    }

    public Flowable<Function> asFlowable() {
        return Flowable.fromIterable(functions);
    }

    public Function first(Predicate<Function> predicate) {
        synchronized (PendingStorage.class) {
            for (Function function: functions) {
                if (predicate.evaluate(function)) {
                    return function;
                }
            }
            return null;
        }
    }

    public void add(Function function) {
        synchronized (PendingStorage.class) {
            functions.add(function);
            commit();
        }
    }

    public void remove(Function function) {
        synchronized (PendingStorage.class) {
            // Function and its subclasses shown here define no equals, so this removes by
            // identity: it must be given the same object returned by first or asFlowable.
            functions.remove(function);
            commit();
        }
    }

    public interface Predicate<T> {
        boolean evaluate(T item);
    }

    /**
     * Writes the full serialized list every time. An IOException is only printed, so the in-memory
     * change stays even if the file is not updated.
     */
    private void commit() {
        try {
            String data = gson.toJson(functions, type);
            BufferedSink sink = Okio.buffer(Okio.sink(storageFile));
            sink.writeUtf8(data);
            sink.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private String retrieveData() {
        try {
            BufferedSource source = Okio.buffer(Okio.source(storageFile));
            String data = source.readUtf8();
            source.close();
            return data;
        } catch (IOException e) {
            e.printStackTrace();
            // A missing or unreadable file yields an empty list, so the constructor still
            // succeeds.
            return "[]";
        }
    }

}
