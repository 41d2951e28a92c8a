package com.cs.s4a.lang;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;

public class ResourceManagerTest {

	/** A window part as S4ABase is one: its text is set in updateResource through getResource. */
	static class Panel extends MultiLanguagePanel {
		String file, report;

		public void updateResource() {
			file = getResource("File");
			report = getResource("Export_report");
		}
	}

	private final Locale machine = Locale.getDefault();

	@After
	public void english() {
		Locale.setDefault(machine);
		ResourceManager.getInstance().languageChangedEvent(Locale.ENGLISH);
	}

	@Test
	public void windowFollowsLanguageAndFallsBackToEnglish() {
		Locale.setDefault(Locale.GERMAN); // the machine's language must not leak in
		Panel p = new Panel();
		p.updateResource();
		assertEquals("File", p.file);

		ResourceManager.getInstance().languageChangedEvent(new Locale("de"));
		assertEquals("Datei", p.file);
		assertEquals("Export report", p.report); // no German text: English

		ResourceManager.getInstance().languageChangedEvent(new Locale("it"));
		assertEquals("File", p.file); // no Italian bundle: English, not the default locale

		assertEquals("no_such_key", p.getResource("no_such_key"));
	}
}
