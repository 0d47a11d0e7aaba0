package com.tencent.mna;

import com.tencent.mna.base.utils.BuildInfo;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Puts a directory at the front of a class loader's native library search path by editing its
 * pathList through reflection.
 */
public class LoadLibraryUtil
{
	private static File lastLoadedDir = null;

	public static synchronized boolean loadLibrary(final ClassLoader classLoader, final String libDir)
	{
		return loadLibraryFromDir(classLoader, new File(libDir));
	}

	/**
	 * Returns false only for a null loader or a missing directory. Below SDK 14 no expander runs,
	 * yet the call still returns true and records the directory. An exception from the last
	 * expander tried goes to the caller unchecked.
	 */
	private static synchronized boolean loadLibraryFromDir(final ClassLoader classLoader, final File libDir)
	{
		if (null == classLoader || null == libDir || !libDir.exists()) {
			MnaLog.error("LoadLibraryUtil:::classLoader or folder is illegal " + libDir);
			return false;
		}

		final int sdkInt = BuildInfo.VersionInfo.sdkInt;
		MnaLog.debug("LoadLibraryUtil:::sdk int:" + sdkInt);
		// SDK 25 with a nonzero preview SDK is handled like later releases. The one-argument
		// makePathElements is tried first, then the three-argument form, then array expansion.
		// Each fallback runs only if the previous one threw.
		if (sdkInt == 25 && BuildInfo.getPreviewSdkInt() != 0 || sdkInt > 25) {
			try {
				V25Expander.addNativeDir(classLoader, libDir);
			}
			catch (Throwable ex25) {
				try {
					V23Expander.addNativeDir(classLoader, libDir);
				}
				catch (Throwable ex23) {
					V14Expander.addNativeDir(classLoader, libDir);
				}
			}
		}
		else if (sdkInt >= 23) {
			try {
				V23Expander.addNativeDir(classLoader, libDir);
			}
			catch (Throwable ex23) {
				V14Expander.addNativeDir(classLoader, libDir);
			}
		}
		else if (sdkInt >= 14) {
			V14Expander.addNativeDir(classLoader, libDir);
		}

		// Records the directory last put first in a search path.
		lastLoadedDir = libDir;
		return true;
	}

	/**
	 * Android API 14 (V4.0) ~ 22 (V5.1.1) 的类加载方式
	 */
	private static final class V14Expander
	{
		/**
		 * Only the nativeLibraryDirectories array is expanded here. No path elements are rebuilt.
		 */
		private static void addNativeDir(ClassLoader classLoader, File libDir)
		{
			try {
				final Field pathListField = ReflectUtil.findField(classLoader, "pathList");
				final Object pathList = pathListField.get(classLoader);

				MnaLog.debug("LoadLibraryUtil:::v14 start expand pathList");
				ReflectUtil.expandFieldArray(pathList, "nativeLibraryDirectories", new File[] {libDir});
			}
			catch (final Throwable t) {
				throw rethrow(t);
			}
		}

		// rethrows any throwable without declaring it
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
		{
			throw (T) thrown;
		}
	}

	/**
	 * Android API 23 (V6.0) 及以上的类加载方式
	 */
	private static final class V23Expander
	{
		private static void addNativeDir(final ClassLoader classLoader, final File libDir)
		{
			try {
				final Field pathListField = ReflectUtil.findField(classLoader, "pathList");
				Object pathList = pathListField.get(classLoader);

				//把对应的 lib 目录转成 File 并加入到 nativeLibraryDirectories
				final Field nativeLibraryDirField = ReflectUtil.findField(pathList, "nativeLibraryDirectories");
				//找到原本的 native lib 地址
				@SuppressWarnings("unchecked")
				List<File> libDirs = (List<File>) nativeLibraryDirField.get(pathList);

				if (libDirs == null) {
					libDirs = new ArrayList<File>(2);
				}

				//把 lib 目录调整到最前面
				final Iterator<File> libDirIt = libDirs.iterator();
				// Removes at most one entry, then the directory goes to index 0, so the same
				// directory is not added twice.
				while (libDirIt.hasNext()) {
					final File libDirElement = libDirIt.next();
					if (libDir.equals(libDirElement)) {
						libDirIt.remove();
						MnaLog.debug("LoadLibraryUtil:::v23 libDirIt.remove() " + libDir.getAbsolutePath());
						break;
					}
				}

				libDirs.add(0, libDir);

				final Field systemNativeLibraryDirField = ReflectUtil.findField(pathList, "systemNativeLibraryDirectories");
				@SuppressWarnings("unchecked")
				List<File> systemLibDirs = (List<File>) systemNativeLibraryDirField.get(pathList);
				if (systemLibDirs == null) {
					systemLibDirs = new ArrayList<>(2);
				}

				MnaLog.debug("LoadLibraryUtil:::v23 systemLibDirs, size=" + systemLibDirs.size());

				final Method makeElements = ReflectUtil.findMethod(pathList, "makePathElements", List.class, File.class, List.class);
				final ArrayList<IOException> suppressedExceptions = new ArrayList<IOException>();

				// System directories go after the app directories. The merged list is rebuilt into
				// nativeLibraryPathElements, and without that rebuild the new order would not take
				// effect.
				// A copy, so the loader's own list keeps only the app directories.
				final List<File> allDirs = new ArrayList<File>(libDirs);
				allDirs.addAll(systemLibDirs);
				// The File argument is passed as null. IOExceptions from building the elements are
				// collected in suppressedExceptions instead of being thrown.
				final Object[] elements = (Object[]) makeElements.invoke(pathList, allDirs, null, suppressedExceptions);
				final Field pathElementsField = ReflectUtil.findField(pathList, "nativeLibraryPathElements");
				pathElementsField.setAccessible(true);
				pathElementsField.set(pathList, elements);
			}
			catch (final Throwable t) {
				throw rethrow(t);
			}
		}

		// rethrows any throwable without declaring it
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
		{
			throw (T) thrown;
		}
	}

	/**
	 * Android API 25 (V7.1) 及以上的类加载方式
	 */
	private static final class V25Expander
	{
		private static void addNativeDir(final ClassLoader classLoader, final File libDir)
		{
			try {
				final Field pathListField = ReflectUtil.findField(classLoader, "pathList");
				final Object pathList = pathListField.get(classLoader);

				//把对应的 lib 目录转成 File 并加入到 nativeLibraryDirectories
				final Field nativeLibraryDirField = ReflectUtil.findField(pathList, "nativeLibraryDirectories");
				//找到原本的 native lib 地址
				@SuppressWarnings("unchecked")
				List<File> libDirs = (List<File>) nativeLibraryDirField.get(pathList);
				if (libDirs == null) {
					libDirs = new ArrayList<>(2);
				}

				final Iterator<File> libDirIt = libDirs.iterator();
				while (libDirIt.hasNext()) {
					final File libDirElement = libDirIt.next();
					if (libDir.equals(libDirElement)) {
						libDirIt.remove();
						MnaLog.debug("LoadLibraryUtil:::v25 libDirIt.remove()" + libDir.getAbsolutePath());
						break;
					}
				}

				//把 lib 目录调整到最前面
				libDirs.add(0, libDir);

				final Field systemNativeLibraryDirField = ReflectUtil.findField(pathList, "systemNativeLibraryDirectories");
				@SuppressWarnings("unchecked")
				List<File> systemLibDirs = (List<File>) systemNativeLibraryDirField.get(pathList);
				if (systemLibDirs == null) {
					systemLibDirs = new ArrayList<>(2);
				}

				MnaLog.debug("LoadLibraryUtil:::v25 systemLibDirs, size=" + systemLibDirs.size());

				// This differs from the SDK 23 path only in using the one-argument
				// makePathElements.
				final Method makeElements = ReflectUtil.findMethod(pathList, "makePathElements", List.class);

				// A copy, so the loader's own list keeps only the app directories.
				final List<File> allDirs = new ArrayList<>(libDirs);
				allDirs.addAll(systemLibDirs);
				final Object[] elements = (Object[]) makeElements.invoke(pathList, allDirs);
				final Field pathElementsField = ReflectUtil.findField(pathList, "nativeLibraryPathElements");
				pathElementsField.setAccessible(true);
				pathElementsField.set(pathList, elements);
			}
			catch (final Throwable t) {
				throw rethrow(t);
			}
		}

		// rethrows any throwable without declaring it
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
		{
			throw (T) thrown;
		}
	}
}
