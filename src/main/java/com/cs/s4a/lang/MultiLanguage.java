package com.cs.s4a.lang;

/**
 * A window part whose texts ResourceManager renews when the language changes.
 */
interface MultiLanguage {

	void updateResource();
}
