/*
 * Maps resource names to ids of the app's own package. There is one method per resource type
 * (layout, id, drawable), and all of them use a single lookup.
 */
package com.peldelia.emp.client.uitl;

import android.content.Context;

/**
 * Looks up the app's resource ids by name.
 */
public class ResourceUtil {

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    /**
     * Resources.getIdentifier answers 0 when no resource of that name and type exists, so callers
     * must check for 0.
     */
    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
