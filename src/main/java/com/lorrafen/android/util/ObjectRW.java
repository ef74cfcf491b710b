/*
 * Persists the download map with Java serialization to downloads.dat in the app's internal files
 * directory. Each save replaces the whole file, and each read returns a new map.
 */
package com.lorrafen.android.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

/**
 * Saves the download records in the app's files and reads them back.
 */
public class ObjectRW {
    private final File file;

    public ObjectRW(Context context) {
        file = new File(context.getFilesDir(), "downloads.dat");
    }

    /**
     * Failures are only printed. A save cut short leaves a file that readFile turns into an empty
     * map.
     */
    public void saveFile(HashMap<String, DownloadModal> list) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unchecked")
    public HashMap<String, DownloadModal> readFile() {
        // No file yet, unreadable data or a stored object of another type all give an empty map.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return (HashMap<String, DownloadModal>) in.readObject();
        } catch (Exception e) {
            return new HashMap<>();
        }
    }
}
