package com.cs.s4a.lang;

import javax.swing.JDialog;

/**
 * A dialog whose texts follow the chosen language. Subclasses set their texts through getResource
 * in updateResource and call it themselves once their components exist.
 */
public abstract class MultiLanguageDialog extends JDialog implements MultiLanguage {

	public MultiLanguageDialog() {
		ResourceManager.getInstance().register(this);
	}

	public String getResource(String key) {
		return ResourceManager.getInstance().getString(key);
	}

	public abstract void updateResource();
}
