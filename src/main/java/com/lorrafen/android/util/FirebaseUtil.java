/*
 * Reads the "server_status" node once and reports its fields through Callback; with
 * addListenerForSingleValueEvent, later changes to the node are not delivered.
 */
package com.lorrafen.android.util;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Map;

/**
 * Reads the server status kept in the realtime database under "server_status"; none means up.
 */
public class FirebaseUtil {
    public interface Callback {
        void onSuccess(boolean isDown, String message, boolean isForceUpdate, long currentVersion, String author);
    }

    public static void isServerDown(Context context, Callback callback) {
        FirebaseDatabase.getInstance().getReference().child("server_status")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        Object value = snapshot.getValue();
                        // A missing node gives null and a scalar gives a non-Map, so both report
                        // the same defaults as a failed read.
                        if (!(value instanceof Map)) {
                            callback.onSuccess(false, null, false, 0, null);
                            return;
                        }
                        Map<?, ?> status = (Map<?, ?>) value;
                        Object version = status.get("current_version");
                        // Flags count only when stored as boolean true, so the string "true"
                        // reports false. Any number in current_version becomes a long, 42.0 giving
                        // 42; other types give 0.
                        callback.onSuccess(Boolean.TRUE.equals(status.get("is_down")), (String) status.get("message"),
                                Boolean.TRUE.equals(status.get("force_update")),
                                version instanceof Number ? ((Number) version).longValue() : 0, (String) status.get("author"));
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        // A cancelled or denied read is reported as the server being up.
                        callback.onSuccess(false, null, false, 0, null);
                    }
                });
    }
}
