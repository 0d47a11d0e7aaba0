/*
 * Tests LoadLibraryUtil.loadLibrary against fake class loaders that carry a pathList field shaped
 * like the platform's. One fake offers a single-argument makePathElements and the other only the
 * three-argument SDK 23 form. The tests expect the new directory first in
 * nativeLibraryDirectories, present once however often it is loaded, and nativeLibraryPathElements
 * rebuilt from the app and system directories. They also expect each loader's lists to stay its
 * own and a missing directory to be refused.
 */
package com.tencent.mna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoadLibraryUtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The shape of the platform's DexPathList that the loader edits. */
    static class PathList {
        /**
         * A fresh ArrayList per instance gives each loader its own list to edit, and unlike
         * Arrays.asList alone it can grow.
         */
        List<File> nativeLibraryDirectories = new ArrayList<>(Arrays.asList(new File("/data/app/lib")));
        List<File> systemNativeLibraryDirectories = new ArrayList<>(Arrays.asList(new File("/system/lib")));
        /**
         * Starts empty, so any elements the tests see come from the loader's rebuild.
         */
        Object[] nativeLibraryPathElements = new Object[0];

        Object[] makePathElements(List<File> dirs) {
            // Returns the directories themselves as the elements, so the rebuilt array can be
            // compared with plain File lists.
            return dirs.toArray();
        }
    }

    static class AppClassLoader extends ClassLoader {
        /**
         * Named pathList, as in the platform's class loaders, and each loader holds its own
         * instance.
         */
        final PathList pathList = new PathList();
    }

    /** The SDK 23 shape: only the three-argument makePathElements. */
    static class PathList23 {
        List<File> nativeLibraryDirectories = new ArrayList<>(Arrays.asList(new File("/data/app/lib")));
        List<File> systemNativeLibraryDirectories = new ArrayList<>(Arrays.asList(new File("/system/lib")));
        Object[] nativeLibraryPathElements = new Object[0];

        /**
         * Ignores the two extra arguments and gives the same result as the single-argument form.
         */
        Object[] makePathElements(List<File> dirs, File optimizedDir, List<IOException> suppressed) {
            return dirs.toArray();
        }
    }

    static class AppClassLoader23 extends ClassLoader {
        final PathList23 pathList = new PathList23();
    }

    @Test
    public void loadLibraryPutsTheDirectoryFirstInTheNativeSearchPath() throws Exception {
        File dir = tmp.newFolder("libs");
        AppClassLoader loader = new AppClassLoader();

        assertTrue(LoadLibraryUtil.loadLibrary(loader, dir.getPath()));
        // A second load of the same path must not add the directory again.
        assertTrue(LoadLibraryUtil.loadLibrary(loader, dir.getPath()));

        assertEquals(dir, loader.pathList.nativeLibraryDirectories.get(0));
        assertEquals(1, loader.pathList.nativeLibraryDirectories.stream().filter(dir::equals).count());
        // Expected order is the new directory, then the app directory, then the system directory;
        // only the first three elements are compared.
        assertEquals(Arrays.asList(dir, new File("/data/app/lib"), new File("/system/lib")),
                Arrays.asList(loader.pathList.nativeLibraryPathElements).subList(0, 3));
    }

    @Test
    public void loadingADirectoryAgainLeavesEachLoadersOwnDirectories() throws Exception {
        File dir = tmp.newFolder("libs");
        AppClassLoader first = new AppClassLoader();
        AppClassLoader second = new AppClassLoader();
        LoadLibraryUtil.loadLibrary(first, dir.getPath());
        LoadLibraryUtil.loadLibrary(first, dir.getPath());
        // After the first loader has loaded the path twice, a single load on the second loader
        // must still leave it with exactly the new directory and its own app directory.
        LoadLibraryUtil.loadLibrary(second, dir.getPath());

        List<File> expected = Arrays.asList(dir, new File("/data/app/lib"));
        assertEquals(expected, first.pathList.nativeLibraryDirectories);
        assertEquals(expected, second.pathList.nativeLibraryDirectories);
    }

    @Test
    public void theSdk23FormAlsoLeavesEachLoadersOwnDirectories() throws Exception {
        File dir = tmp.newFolder("libs");
        AppClassLoader23 first = new AppClassLoader23();
        AppClassLoader23 second = new AppClassLoader23();
        LoadLibraryUtil.loadLibrary(first, dir.getPath());
        LoadLibraryUtil.loadLibrary(first, dir.getPath());
        LoadLibraryUtil.loadLibrary(second, dir.getPath());

        List<File> expected = Arrays.asList(dir, new File("/data/app/lib"));
        assertEquals(expected, first.pathList.nativeLibraryDirectories);
        assertEquals(expected, second.pathList.nativeLibraryDirectories);
        // For the SDK 23 form the second loader's elements must be exactly these three
        // directories, with nothing else.
        assertEquals(Arrays.asList(dir, new File("/data/app/lib"), new File("/system/lib")),
                Arrays.asList(second.pathList.nativeLibraryPathElements));
    }

    @Test
    public void loadLibraryRefusesAMissingDirectory() {
        // The path names a child of the temporary folder that is never created.
        assertFalse(LoadLibraryUtil.loadLibrary(new AppClassLoader(), new File(tmp.getRoot(), "none").getPath()));
    }
}
