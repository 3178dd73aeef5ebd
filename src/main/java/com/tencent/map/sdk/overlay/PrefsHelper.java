/*
 * Thin wrappers over Android SharedPreferences. getPreferences opens a private preferences file
 * and returns null for a null context, and PrefsEditor writes one string and commits it.
 */
package com.tencent.map.sdk.overlay;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsHelper {

    public static final class PrefsEditor {
        private SharedPreferences.Editor editor;

        public PrefsEditor(SharedPreferences.Editor edit) {
            this.editor = edit;
        }

        /**
         * commit writes to storage before returning, and its boolean result is ignored.
         */
        public final void putAndCommit(String prefsKey, String prefsValue) {
            this.editor.putString(prefsKey, prefsValue);
            this.editor.commit();
        }
    }

    public static SharedPreferences getPreferences(Context context, String name) {
        if (context != null) {
            return context.getSharedPreferences(name, Context.MODE_PRIVATE);
        }
        return null;
    }

    public static PrefsEditor createEditor(SharedPreferences preferences) {
        return new PrefsEditor(preferences.edit());
    }
}
