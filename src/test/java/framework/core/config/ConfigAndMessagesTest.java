/*
 * Checks the global configuration defaults, the property reader's fallbacks, placeholder
 * resolution, and the localized message lookup that select entries and enum labels depend on.
 * Several tests replace the message sources or set the thread's locale, so restore runs after each
 * test to clear the locale and reload the resource names from GlobalConfig. Without it, a later
 * test could see English labels or test-only bundles.
 */
package framework.core.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import framework.bean.LabelValueBean;
import framework.bean.LabelValueBeanHelper;
import framework.core.enums.CommonEnums;
import framework.core.enums.EnumUtils;
import framework.core.enums.EnumValueBeanConverter;
import framework.core.io.resource.MessageUtils;
import framework.core.io.resource.PatternResourceBundleMessageSource;
import framework.core.utils.LocaleHolder;
import framework.core.utils.StringUtils;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import org.junit.After;
import org.junit.Test;

public class ConfigAndMessagesTest {

	@After
	public void restore() {
		LocaleHolder.removeLocale();
		// Reloading from GlobalConfig's comma-separated resource names undoes the
		// loadMessageResources calls that some tests make.
		MessageUtils.loadMessageResources(StringUtils.tokenizeToStringArray(GlobalConfig.getResourceNames(), ","));
	}

	@Test
	public void globalConfigReadsPackageDefaultsThenClassPathRootOverrides() {
		assertEquals("yyyy-MM-dd HH:mm:ss", GlobalConfig.getDefaultDateTimeFormat());
		assertEquals(Locale.CHINA, GlobalConfig.getDefaultLocale());
		assertEquals(30, GlobalConfig.getDefaultPageSize());
	}

	@Test
	public void propertiesReaderFallsBackOnMissingOrNonNumericValues() {
		Properties properties = new Properties();
		properties.setProperty("size", "1x");
		properties.setProperty("sizes", "1, 2 ,3");
		PropertiesReader reader = new PropertiesReader(properties);

		// A non-numeric value and a missing key both give back the supplied default instead of
		// throwing.
		assertEquals(7, reader.getIntValue("size", 7));
		assertEquals(7, reader.getIntValue("missing", 7));
		// Whitespace around comma-separated items is trimmed before each one is parsed.
		assertArrayEquals(new int[] { 1, 2, 3 }, reader.getIntArrayValue("sizes"));
		assertEquals("d", reader.getPropertyValue("missing", "d"));
	}

	@Test
	public void placeholderResolverReplacesKnownExpressionsOnly() {
		PlaceholderStringResolver resolver = new PlaceholderStringResolver(Collections.singletonMap("user", "li"));

		// Unknown placeholders stay in the text unchanged rather than becoming empty.
		assertEquals("hi li, ${other}", resolver.resolve("hi ${user}, ${other}"));
		assertEquals(2, resolver.findAllExpressions("${a}${b}").size());
	}

	@Test
	public void selectEntryIsLocalized() {
		// With no locale set on the thread, the select entry's label comes from the default
		// locale's messages.
		assertEquals("\u8bf7\u9009\u62e9", LabelValueBeanHelper.emptyListHasSelect(String.class).get(0).getLabel());
		LocaleHolder.setLocale(Locale.ENGLISH);
		// The true flag puts a select entry first, which moves the given value to index 1.
		List<LabelValueBean<String>> list = LabelValueBeanHelper.convertStringList(Collections.singletonList("a"), true);
		assertEquals("Please select", list.get(0).getLabel());
		assertEquals("a", list.get(1).getValue());
	}

	@Test
	public void messagesResolveNestedKeysFromPatternBundlesInSubFolders() {
		// The classpath* pattern with ** picks up bundles from nested folders, and these are
		// merged with the framework's own messages.
		MessageUtils.loadMessageResources(new String[] { "classpath:framework_resources/messages.properties", "classpath*:test_messages/**/*.properties" });

		// Per the test name, part of this text comes from a nested key, and the argument fills the
		// remaining placeholder.
		assertEquals("Hello Demo, you", MessageUtils.getMessage("app.hello", new Object[] { "you" }, Locale.ENGLISH));
		assertEquals("from sub folder", MessageUtils.getMessage("sub.key", Locale.ENGLISH));
		// A missing key returns the supplied default message instead of failing.
		assertEquals("fallback", MessageUtils.getMessage("no.such.key", null, "fallback", Locale.ENGLISH));
		assertEquals("\u6f14\u793a", MessageUtils.getMessage("app.name", Locale.CHINESE));
		// The message source can also be built directly from one pattern, without going through
		// MessageUtils.
		assertEquals("from sub folder", new PatternResourceBundleMessageSource("classpath:test_messages/**").getMessage("sub.key", null, Locale.ENGLISH));
	}

	@Test
	public void enumLabelsComeFromMessagesWithNameAsDefault() {
		MessageUtils.loadMessageResources(new String[] { "classpath:framework_resources/messages.properties", "classpath*:test_messages/*.properties" });
		LocaleHolder.setLocale(Locale.ENGLISH);

		// The WithSelect variant puts a select entry with a null value first, so the enum
		// constants start at index 1.
		LabelValueBean<CommonEnums.IF>[] beans = EnumUtils.getEnumLabelValueBeansWithSelect(CommonEnums.IF.class);
		assertEquals("Please select", beans[0].getLabel());
		assertNull(beans[0].getValue());
		assertEquals("Yes", beans[1].getLabel());
		// N has no English label in the loaded bundles, so, as the test name says, its constant
		// name is used.
		assertEquals("N", beans[2].getLabel());
		assertEquals(CommonEnums.IF.N, beans[2].getValue());

		@SuppressWarnings("deprecation")
		LabelValueBean<Boolean>[] flags = EnumUtils.getEnumLabelValueBeans(CommonEnums.IF.class, Boolean.class, false,
				new EnumValueBeanConverter<CommonEnums.IF, Boolean>() {
					@Override
					public Boolean convert(CommonEnums.IF e) {
						return CommonEnums.IF.isY(e);
					}
				});
		// The converter maps each constant through isY, and finding TRUE at index 0 shows that the
		// false flag adds no select entry.
		assertEquals(Boolean.TRUE, flags[0].getValue());
		// getIF does not treat the text TRUE as Y; it yields N.
		assertEquals(CommonEnums.IF.N, CommonEnums.IF.getIF("TRUE"));
		assertEquals(CommonEnums.IF.Y, EnumUtils.getEnum(CommonEnums.IF.class, "Y"));
	}
}
