package com.cs.s4a.lang;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.WeakHashMap;

import org.apache.log4j.Logger;

/**
 * Texts of the S4A windows in the chosen language (English until a language is chosen). A language
 * without its own bundle, or a key missing there, falls back to the English bundle, and a key
 * missing there too to the key itself. The open MultiLanguage windows get updateResource() on a
 * change.
 */
public class ResourceManager {

	static Logger logger = Logger.getLogger(ResourceManager.class.getName());

	private static final String BUNDLE_NAME = "com/cs/s4a/lang/s4a";

	private static ResourceManager instance;

	private volatile ResourceBundle bundle;

	private final Set<MultiLanguage> windows = Collections.newSetFromMap(new WeakHashMap<MultiLanguage, Boolean>());

	private ResourceManager() {
		bundle = load(Locale.ENGLISH);
	}

	public static synchronized ResourceManager getInstance() {
		if (instance == null) {
			instance = new ResourceManager();
		}
		return instance;
	}

	// No fallback to the machine's default locale: a missing language means English.
	private static ResourceBundle load(Locale locale) {
		return ResourceBundle.getBundle(BUNDLE_NAME, locale,
				ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES));
	}

	public String getString(String key) {
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			logger.warn("No text for " + key);
			return key;
		}
	}

	public void languageChangedEvent(Locale locale) {
		logger.info("Language: " + locale);
		bundle = load(locale);
		ArrayList<MultiLanguage> open;
		synchronized (windows) {
			open = new ArrayList<MultiLanguage>(windows);
		}
		for (MultiLanguage w : open) {
			w.updateResource();
		}
	}

	void register(MultiLanguage window) {
		synchronized (windows) {
			windows.add(window);
		}
	}
}
