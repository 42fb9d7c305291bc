/*
 * Signs the user out by clearing every SharedPreferences file except one that holds favourite
 * pairs, deleting the cleared files, and then restarting the app process.
 */
package com.evritix.cryptotrader.global;

import android.content.Context;
import android.content.SharedPreferences;

import com.evritix.cryptotrader.common.storage.FavouritePairs;
import com.jakewharton.processphoenix.ProcessPhoenix;

import java.io.File;

public class Session {
    private final Context c;

    public Session(Context c) {
        this.c = c.getApplicationContext();
    }

    public void signOut() {
        // The shared_prefs directory sits beside the files directory, under the app's data folder.
        File sharedPrefsDir = new File(c.getFilesDir().getParent() + "/shared_prefs/");

        String[] list = sharedPrefsDir.list();

        // Holds the index of the last file found with the favourites key; only that one file is
        // skipped when deleting.
        int favServiceIndex = -1;
        for (int i = 0; i < list.length; i++) {
            String s = list[i];
            SharedPreferences sharedPreferences = c.getSharedPreferences(s.replace(".xml", ""), Context.MODE_PRIVATE);
            if (!sharedPreferences.contains(FavouritePairs.FAVOURITE_PAIRS)) {
                sharedPreferences.edit().clear().apply();
            } else {
                // favourites survive sign out
                favServiceIndex = i;
            }
        }
        try {
            // Pauses 100 ms after the asynchronous apply() calls and before the files are deleted;
            // an interrupt just ends the pause early.
            Thread.sleep(100);
        } catch (InterruptedException e) {

        }
        for (int i = 0; i < list.length; i++) {
            if (i == favServiceIndex) continue;
            File file = new File(sharedPrefsDir, list[i]);
            file.delete();
        }
        // Restarting the process discards static caches such as DataModule's, so no object built
        // from the cleared data survives.
        ProcessPhoenix.triggerRebirth(c);
    }
}
