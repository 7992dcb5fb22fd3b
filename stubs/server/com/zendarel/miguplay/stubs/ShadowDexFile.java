// Stand-in (stubs/): lists route classes for ARouter from the class path in place of the device's dex.
package com.zendarel.miguplay.stubs;

import dalvik.system.DexFile;

import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric leaves DexFile's natives as no-ops, so DexFile.entries() NPEs (getClassNameList returns null).
 * Under Robolectric the "APK" is the class path: list the classes of the packages below from it, which is
 * what ARouter's ClassUtils.getFileNameByPackageName scans the dex for (com.alibaba.android.arouter.routes).
 */
@Implements(DexFile.class)
public class ShadowDexFile {
    static final String[] PACKAGES = {"com/alibaba/android/arouter/routes/"};

    @Implementation
    protected static String[] getClassNameList(Object cookie) {
        TreeSet<String> names = new TreeSet<>();
        try {
            ClassLoader cl = ShadowDexFile.class.getClassLoader();
            for (String pkg : PACKAGES) {
                Enumeration<URL> urls = cl.getResources(pkg);
                while (urls.hasMoreElements()) {
                    URL url = urls.nextElement();
                    if ("file".equals(url.getProtocol())) {
                        File[] files = new File(url.toURI()).listFiles();
                        if (files == null) continue;
                        for (File f : files) {
                            String n = f.getName();
                            if (n.endsWith(".class")) names.add((pkg + n).replace('/', '.').replaceAll("\\.class$", ""));
                        }
                    } else if ("jar".equals(url.getProtocol())) {
                        JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                        for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                            String n = e.nextElement().getName();
                            if (n.startsWith(pkg) && n.endsWith(".class") && n.indexOf('/', pkg.length()) < 0) {
                                names.add(n.substring(0, n.length() - 6).replace('/', '.'));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("listing classes for DexFile", e);
        }
        return names.toArray(new String[0]);
    }
}
