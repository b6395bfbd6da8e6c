/*
 * Hands out one ResourceManager per bundle name from a static cache. Each manager resolves its
 * ResourceBundle once, in the private constructor, through a fallback chain: the requested locale
 * (given the default variant if it has none), then its language alone, then English. loadBundle
 * turns a MissingResourceException into a FallbackResourceBundle, and the constructor treats that
 * type, or a bundle whose locale differs from the one asked for, as not found. getString logs
 * missing keys and returns a placeholder instead of throwing, and main looks up keys given on the
 * command line.
 */
package com.valtarex.lib.util;

import com.valtarex.lib.debug.Trace;

import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ResourceManager {

	private ResourceBundle bundle;

	private String bundleName;

	/**
	 * Keyed by bundle name only; values are ResourceManager instances.
	 */
	private static HashMap managers = new HashMap();

	private static String defaultVariant = xorDecode(toCharArray(""));

	public static ResourceManager getManager(String bundleName) {

		return getManager(bundleName, Locale.getDefault());
	}

	public static ResourceManager getManager(String bundleName, Locale locale) {

		// The locale argument is used only when the first manager for bundleName is created; later
		// calls return the cached instance whatever locale they pass.
		ResourceManager manager = (ResourceManager) managers.get(bundleName);
		if (manager == null) {
			manager = new ResourceManager(bundleName, locale);
			managers.put(bundleName, manager);
		}
		return manager;
	}

	/** Creates a new instance of ResourceManager */
	private ResourceManager(String bundleName, Locale defaultLocale) {

		this.bundleName = bundleName;

		// An empty variant is replaced with defaultVariant, so setDefaultVariant must be called
		// before the first getManager for a bundle to affect it.
		if ("".equals(defaultLocale.getVariant())) {
			defaultLocale = new Locale(defaultLocale.getLanguage(), defaultLocale.getCountry(), defaultVariant);
		}

		try {

			// see if there's a resource bundle for the locale
			bundle = loadBundle(bundleName, defaultLocale);
			// ResourceBundle.getBundle may return a bundle for a more general or the default
			// locale instead of failing, so an exact locale comparison is needed to detect that
			// the requested one was not found.
			if (bundle instanceof FallbackResourceBundle || !bundle.getLocale().equals(defaultLocale)) {

				// resource bundle not found, do a fallback to language

				defaultLocale = new Locale(defaultLocale.getLanguage(), "", defaultLocale.getVariant());
				// Retries with the country dropped but the variant kept.
				bundle = loadBundle(bundleName, defaultLocale);
				// If the language-only bundle is also missing, English with the same variant is
				// loaded, and that result is kept even if it too is a FallbackResourceBundle.
				if (bundle instanceof FallbackResourceBundle || !bundle.getLocale().equals(defaultLocale)) {

					// resource bundle not found, do a fallback to English
					bundle = loadBundle(bundleName, new Locale(Locale.ENGLISH.getLanguage(), "", defaultLocale.getVariant()));

				}

			}

		} finally {
			// Runs whether or not loading succeeded, logging the bundle name with the locale
			// actually resolved.
			Trace.logInfo(strings[1], strings[2] + bundleName + strings[0]
					+ bundle.getLocale());
		}

	}

	/**
	 * Only managers created after this call see the new variant, since existing ones are cached
	 * with their bundle already loaded.
	 */
	public static void setDefaultVariant(String defaultVariant) {

		ResourceManager.defaultVariant = defaultVariant;
	}

	private ResourceBundle loadBundle(String bundleName, Locale defaultLocale) {

		try {
			return ResourceBundle.getBundle(bundleName, defaultLocale);
		} catch (MissingResourceException e) {
			// Converting the missing-bundle exception into a FallbackResourceBundle lets the
			// constructor test the result's type instead of catching.
			return new FallbackResourceBundle(this, bundleName, defaultLocale);
		}

	}

	public String getString(String key) {

		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			Trace.logError(strings[1], bundleName + ""
					+ key + "", e);
			// The key is wrapped between two fixed strings and returned, so a missing entry shows
			// up in the output instead of stopping the caller.
			return strings[3] + key + strings[4];
		}
	}

	public static void main(String[] args) {

		// printUsage exits with status 1, so args[0] below is reached only when an argument
		// exists.
		if (args.length == 0) {
			printUsage();
		}

		String bundleName = args[0];
		ResourceManager resMgr = getManager(bundleName);
		System.out.println("\n");
		System.out.println(strings[8] + bundleName + ""); //$NON-NLS-1$ //$NON-NLS-2$
		System.out.println(strings[7]
				+ Locale.getDefault());
		System.out.println(strings[10]
				+ resMgr.bundle.getLocale());
		System.out.println(strings[9]);
		// Arguments after the bundle name are keys; each is printed with its value from getString.
		for (int i = 1; i < args.length; i++) {
			System.out.println(args[i] + strings[11]
					+ resMgr.getString(args[i]) + ""); //$NON-NLS-1$ //$NON-NLS-2$
		}
		System.out.println("\n");
		System.exit(0);
	}

	private static void printUsage() {

		System.out.println(strings[6] + ResourceManager.class.getName()
				+ strings[5]);
		System.exit(1);
	}

	/**
	 * Each char is XORed in place with a key picked by its position modulo 5, and the result is
	 * interned.
	 */
	private static String xorDecode(final char[] chs) {
		char tmp;
		for (int n = 0, j = chs.length; n < j; n++) {
			switch (n % 5) {
				case 0:
					tmp = chs[n];
					tmp ^= '$';
					chs[n] = tmp;
					break;
				case 1:
					tmp = chs[n];
					tmp ^= 'H';
					chs[n] = tmp;
					break;
				case 2:
					tmp = chs[n];
					tmp ^= '&';
					chs[n] = tmp;
					break;
				case 3:
					tmp = chs[n];
					tmp ^= 'W';
					chs[n] = tmp;
					break;
				default:
					tmp = chs[n];
					tmp ^= '=';
					chs[n] = tmp;
			}
		}
		return new String(chs).intern();
	}

	private static char[] toCharArray(final String str) {
		final char[] chs = str.toCharArray();
		if (chs.length == 1) {
			chs[0] ^= '=';
		}
		return chs;
	}

	/**
	 * Declared after the other static fields, so class initialization fills it last; a static
	 * initializer placed above that read strings would see null.
	 */
	private static final String[] strings = new String[] {
		xorDecode(toCharArray("")),
		xorDecode(toCharArray("")),
		xorDecode(toCharArray("")),
		xorDecode(toCharArray("")),
		xorDecode(toCharArray("")),
		xorDecode(toCharArray("")),
		xorDecode(toCharArray("")),
		xorDecode(toCharArray("")),
		xorDecode(toCharArray("")),
		xorDecode(toCharArray("")),
		xorDecode(toCharArray("")),
		xorDecode(toCharArray("")) };
}
