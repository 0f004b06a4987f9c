/*
 * Checks file path and file name rules against one fixed moment. The date rules turn it into
 * differently nested paths, the composite joins and cleans segments, and the name rules either fix
 * or time-stamp a file name.
 */
package framework.core.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import framework.core.io.rules.support.Date1LevelFilePathRule;
import framework.core.io.rules.support.Date2LevelFilePathRule;
import framework.core.io.rules.support.DateFilePathRule;
import framework.core.io.rules.support.DateHourFilePathRule;
import framework.core.io.rules.support.DateTimeFileNameRule;
import framework.core.io.rules.support.DefaultCompositeFilePathRule;
import framework.core.io.rules.support.RootFilePathRule;
import framework.core.io.rules.support.SingleFileNameRule;
import framework.core.io.rules.support.SingleFilePathRule;
import framework.core.utils.DateUtils;

import java.io.File;
import java.util.Date;

import org.junit.Test;

public class FileRulesTest {

	/**
	 * The fixed time has a non-zero hour, so the hour rule's output can be checked alongside the
	 * year, month and day.
	 */
	private static final Date DATE = DateUtils.parseString("2015-11-11 21:30:00");

	@Test
	public void datePathRulesFormatTheirDate() {
		assertEquals("20151111", new Date1LevelFilePathRule(DATE).getFilePath());
		assertEquals("2015/1111", new Date2LevelFilePathRule(DATE).getFilePath());
		assertEquals("2015/11/11", new DateFilePathRule(DATE).getFilePath());
		assertEquals("21", new DateHourFilePathRule(DATE).getFilePath());
	}

	@Test
	public void compositeRuleJoinsCleanedSegments() {
		DefaultCompositeFilePathRule rule = new DefaultCompositeFilePathRule();
		// The null entry is skipped, the slash and space inside one segment become underscores,
		// and the root keeps its leading slash.
		rule.addPathRules(new framework.core.io.rules.FilePathRule[] { new RootFilePathRule("/data"), new SingleFilePathRule("a/b c"), null,
				new DateFilePathRule(DATE) });

		assertEquals("/data/a_b_c/2015/11/11", rule.getFilePath());
		// An empty composite yields an empty string, not null.
		assertEquals("", new DefaultCompositeFilePathRule().getFilePath());
	}

	@Test
	public void nameRules() {
		// A fixed name rule ignores its argument and replaces the slash in its own name with an
		// underscore.
		assertEquals("x_y.txt", new SingleFileNameRule("x/y.txt").fileName("ignored"));
		// The generated name is date and time fields joined by underscores, then a 20-character
		// alphanumeric suffix; because the pattern must match the whole name, the input's
		// extension is not kept.
		assertTrue(new DateTimeFileNameRule().fileName("a.txt").matches("\\d{4}_\\d{2}_\\d{2}__\\d{2}_\\d{2}_\\d{2}__[0-9a-zA-Z]{20}"));
		assertTrue(AllFileFilter.INSTANCE.accept(new File("any")));
	}
}
