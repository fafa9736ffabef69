/*
 * Loads a patch dex with a DexClassLoader and rebuilds the app class loader's dexElements array
 * with the patch elements first and the original elements after them. The private fields are
 * reached by reflection. Field lookup walks up the class hierarchy, so a field declared in a
 * superclass is also found. Any failure is caught and logged, and the loader stays unchanged,
 * because the array is replaced only in the last step.
 */
package com.raldanor.fixcore;

import android.content.Context;

import com.raldanor.log.Logger;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;

import dalvik.system.DexClassLoader;

/**
 * 热修复：把补丁 dex 的 dexElements 插到应用 ClassLoader 的 dexElements 前面，
 * 补丁里的类在下次加载时先于原来的类被找到（已加载的类要重启后才替换）。
 */
public class DroidFix {

    public static void installPatch(Context context, File patchFile) {
        if (patchFile == null || !patchFile.exists()) {
            Logger.w("DroidFix patch not found: " + patchFile);
            return;
        }
        try {
            ClassLoader appLoader = context.getClassLoader();
            // A private app directory where the optimized form of the patch dex is written.
            File optimizedDir = context.getDir("fix_odex", Context.MODE_PRIVATE);
            // The app loader is the parent. Only this loader's pathList is used afterwards, and
            // the loader itself is not kept.
            DexClassLoader patchLoader = new DexClassLoader(patchFile.getAbsolutePath(), optimizedDir.getAbsolutePath(), null, appLoader);

            Object appPathList = getField(appLoader, "pathList");
            Object patchPathList = getField(patchLoader, "pathList");
            Object appElements = getField(appPathList, "dexElements");
            Object patchElements = getField(patchPathList, "dexElements");

            int patchLength = Array.getLength(patchElements);
            int appLength = Array.getLength(appElements);
            // The element type comes from the app array, so the field accepts the merged array.
            // For example, 1 patch element and 3 app elements give length 4 with the patch element
            // at index 0.
            Object merged = Array.newInstance(appElements.getClass().getComponentType(), patchLength + appLength);
            for (int i = 0; i < patchLength; i++) {
                Array.set(merged, i, Array.get(patchElements, i));
            }
            for (int i = 0; i < appLength; i++) {
                Array.set(merged, patchLength + i, Array.get(appElements, i));
            }
            setField(appPathList, "dexElements", merged);
            Logger.i("DroidFix patch installed: " + patchFile.getAbsolutePath());
        } catch (Throwable e) {
            Logger.e("DroidFix install failed: " + e);
        }
    }

    private static Field findField(Object object, String name) throws NoSuchFieldException {
        // The search starts at the runtime class and moves up one superclass at a time. It throws
        // only when no class in the chain declares the field.
        for (Class<?> clazz = object.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            try {
                Field field = clazz.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }

    private static Object getField(Object object, String name) throws Exception {
        return findField(object, name).get(object);
    }

    private static void setField(Object object, String name, Object value) throws Exception {
        findField(object, name).set(object, value);
    }
}
