/*
 * Makes ARouter's route lookup work without a dex file. loadDex returns a DexFile whose shadowed
 * constructor ignores the path. entries() then collects the class names of the routes package from
 * every place the class loader offers, whether a directory or a jar. close does nothing, since
 * nothing was opened.
 */
package com.dortemex.android.business;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import dalvik.system.DexFile;

/**
 * On a device ARouter finds the route tables (package com.alibaba.android.arouter.routes) by reading the app's dex;
 * under Robolectric there is none, so this shadow (named in robolectric.properties, for every test) lists that package
 * from the class path instead.
 */
@Implements(DexFile.class)
public class ShadowDexFileRoutes {

    /**
     * Kept in slash form, which getResources and jar entry names use; it is turned into a dotted
     * package name only when names are built.
     */
    private static final String ROUTES = "com/alibaba/android/arouter/routes";

    /**
     * Left empty, so no file is read and the path is ignored.
     */
    @Implementation
    protected void __constructor__(String fileName) {
    }

    @Implementation
    protected static DexFile loadDex(String sourcePathName, String outputPathName, int flags) throws IOException {
        return new DexFile(sourcePathName);
    }

    @Implementation
    protected Enumeration<String> entries() throws IOException {
        // The set drops a class found in more than one class path place and keeps the order in
        // which names were first found.
        Set<String> names = new LinkedHashSet<>();
        Enumeration<URL> places = ShadowDexFileRoutes.class.getClassLoader().getResources(ROUTES);
        while (places.hasMoreElements()) {
            URL place = places.nextElement();
            if ("file".equals(place.getProtocol())) {
                // File.list returns null when the path is not a readable directory; that case is
                // treated as no files. Only direct children are listed here.
                String[] files = new File(place.getPath()).list();
                for (String file : files == null ? new String[0] : files) {
                    if (file.endsWith(".class")) {
                        // Drops the six characters of ".class" and prefixes the dotted package, so
                        // "X.class" becomes "com.alibaba.android.arouter.routes.X".
                        names.add(ROUTES.replace('/', '.') + "." + file.substring(0, file.length() - 6));
                    }
                }
            } else if ("jar".equals(place.getProtocol())) {
                JarFile jar = ((JarURLConnection) place.openConnection()).getJarFile();
                for (JarEntry entry : Collections.list(jar.entries())) {
                    String name = entry.getName();
                    // The trailing "/" in the prefix keeps out sibling packages whose names merely
                    // start the same way. Entries at any depth under the package pass this check.
                    if (name.startsWith(ROUTES + "/") && name.endsWith(".class")) {
                        names.add(name.substring(0, name.length() - 6).replace('/', '.'));
                    }
                }
            }
        }
        return Collections.enumeration(names);
    }

    @Implementation
    protected void close() {
    }
}
