/*
 * Empty ResourceBundle that reports the requested locale and yields no keys and no values.
 */
package com.valtarex.lib.util;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The empty bundle that ResourceManager uses when no resource bundle of the name is found;
 * every key is missing from it.
 */
class FallbackResourceBundle extends ResourceBundle {

	private final Locale locale;

	FallbackResourceBundle(ResourceManager manager, String bundleName, Locale locale) {

		this.locale = locale;
	}

	public Locale getLocale() {

		return locale;
	}

	/**
	 * Returning null tells ResourceBundle the key is absent; with no parent set, getObject and
	 * getString then throw MissingResourceException.
	 */
	protected Object handleGetObject(String key) {

		return null;
	}

	public Enumeration getKeys() {

		return Collections.emptyEnumeration();
	}
}
