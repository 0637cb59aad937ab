package be.obvovik.saxmapper;

import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLStreamHandlerFactory;

/**
 * This file needs some explanation...
 * We create an object of this file in order to access other classes
 * dynamically, while the files are already compiled in another environment
 *
 */

public class SAXMappingLoader extends URLClassLoader
{
	
	/**
	 * Each constructor keeps the list of package prefixes whose classes this loader defines
	 * itself.
	 */
	public SAXMappingLoader(URL[] classPath, String[] packagesToReload) {
		super(classPath);
		this.packagesToReload = packagesToReload;
	}

	public SAXMappingLoader(URL[] classPath, ClassLoader delegate,
			String[] packagesToReload) {
		super(classPath, delegate);
		this.packagesToReload = packagesToReload;
	}

	public SAXMappingLoader(URL[] classPath, ClassLoader delegate,
			URLStreamHandlerFactory factory, String[] packagesToReload) {
		super(classPath, delegate, factory);
		this.packagesToReload = packagesToReload;
	}

	/**
	 * If this loader's own lookup fails for any reason, it falls back to standard delegation.
	 */
	public Class loadClass(String name) throws ClassNotFoundException {
		try {
			return getClass(name);
		} catch (Exception e) {
			return super.loadClass(name);
		}
	}

	public Class getClass(String classname) throws java.lang.Exception {
		Class cl = null;
		// "a.b.C" becomes resource path "a/b/C.class".
		final String path = classname.replace('.', '/').concat(".class");
		URL url = findResource(path);
		// Classes outside the reload packages always go to the parent, so the same Class is
		// shared.
		if (!isReloadable(classname)) {
			return getParent().loadClass(classname);
		} else {
			// read the class bytes ourselves so the class is defined freshly by this loader
			InputStream in = url.openStream();
			byte[] buff = new byte[10000];
			byte[] bytes = new byte[0];
			int count = 0;
			// The array grows by each chunk read; for example 10000 and then 2500 bytes make a
			// 12500-byte class.
			while ((count = in.read(buff)) >= 0) {
				byte[] bb = new byte[bytes.length + count];
				System.arraycopy(bytes, 0, bb, 0, bytes.length);
				System.arraycopy(buff, 0, bb, bytes.length, count);
				bytes = bb;
			}
			in.close();
			// Defining the same class name twice in one loader fails, so reloading takes a new
			// loader instance.
			cl = defineClass(classname, bytes, 0, bytes.length);
		}
		return cl;
	}

	private boolean isReloadable(String classname) {
		if (packagesToReload != null) {
			String pkg = null;
			for (int i = 0; i < packagesToReload.length; i++) {
				pkg = packagesToReload[i];
				// Blank entries are skipped; "a.b" is normalized to "a.b." so that "a.bc.X" does
				// not match.
				if (pkg != null && pkg.trim().length() > 0) {
					pkg = pkg.trim();
					if (!pkg.endsWith(".")) {
						pkg = pkg + ".";
					}
					if (classname.startsWith(pkg)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public static void main(String[] args) throws java.lang.Exception {
		for (int i=0;i<100;i++){
			// A null package list means nothing is reloadable, so every load is delegated to the
			// parent.
			SAXMappingLoader mcl= new SAXMappingLoader(getClassPathURLs((myClassLoaderClass != null ? myClassLoaderClass : (myClassLoaderClass = classForName("be.obvovik.databinding.MyClassLoader"))).getClassLoader()), null);
		  mcl.getClass("test.myTestClass");
	  }
	}

	/**
	 * The class path the given loader reads: its own URLs when it is a URLClassLoader, else the
	 * entries of java.class.path (the system class loader is no URLClassLoader since Java 9).
	 */
	public static URL[] getClassPathURLs(ClassLoader loader) {
		if (loader instanceof URLClassLoader)
			return ((URLClassLoader) loader).getURLs();
		String[] entries = System.getProperty("java.class.path").split(File.pathSeparator);
		URL[] urls = new URL[entries.length];
		for (int i = 0; i < entries.length; i++) {
			try {
				urls[i] = new File(entries[i]).toURI().toURL();
			} catch (MalformedURLException e) {
				throw new IllegalArgumentException(e.getMessage());
			}
		}
		return urls;
	}
	private String[] packagesToReload = null;
	
	// Helper class-based variables
	
	static Class myClassLoaderClass;
	
	
	// Helper methods
	
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}	
}
