package com.cs.s4a.lang;

import javax.swing.JPanel;

/**
 * A panel whose texts follow the chosen language. Subclasses set their texts through getResource in
 * updateResource and call it themselves once their components exist.
 */
public abstract class MultiLanguagePanel extends JPanel implements MultiLanguage {

	public MultiLanguagePanel() {
		ResourceManager.getInstance().register(this);
	}

	public String getResource(String key) {
		return ResourceManager.getInstance().getString(key);
	}

	public abstract void updateResource();
}
