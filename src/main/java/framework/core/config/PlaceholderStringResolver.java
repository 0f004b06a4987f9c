/*
 * Replaces placeholders of the form prefix, expression, postfix (by default ${name}) in strings,
 * using values from a preset map or values passed per call. Every resolve variant funnels into the
 * three-argument resolve. That method scans the text, pairs each prefix with its postfix through
 * findPlaceholderEndIndex (which counts nested prefixes), and splices in the replacements. A value
 * for the targeted expression is itself resolved through the preset map before insertion. Other
 * preset hits are inserted as stored. Delimiters and the preset map are instance state, so setter
 * and putExpressionValue changes affect every later call.
 */
package framework.core.config;

import framework.core.utils.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.springframework.util.CollectionUtils;

/**
 * 占位符工具类
 */
public class PlaceholderStringResolver {

	public static final String DEFAULT_PLACEHOLDER_PREFIX = "${";
	public static final String DEFAULT_PLACEHOLDER_POSTFIX = "}";

	// 缺省是${}
	private String placeholderPrefix = DEFAULT_PLACEHOLDER_PREFIX;
	private String placeholderPostfix = DEFAULT_PLACEHOLDER_POSTFIX;
	/**
	 * Entries are only ever added, never removed. They are consulted for expressions that are not
	 * the one explicitly targeted.
	 */
	private Map<String, String> expressionValueMap = new HashMap<String, String>();

	public PlaceholderStringResolver() {

	}

	/**
	 * Copies through stringPropertyNames, so the Properties defaults are included and non-String
	 * keys or values are skipped. Later changes to the Properties object are not seen here.
	 */
	public PlaceholderStringResolver(Properties expressionValueProperties) {
		if (expressionValueProperties != null) {
			Set<String> propertyNames = expressionValueProperties.stringPropertyNames();
			for (String name : propertyNames) {
				expressionValueMap.put(name, expressionValueProperties.getProperty(name));
			}
		}
	}

	public PlaceholderStringResolver(Map<String, String> expressionValueMap) {
		if (!CollectionUtils.isEmpty(expressionValueMap)) {
			this.expressionValueMap.putAll(expressionValueMap);
		}
	}

	/**
	 * Expressions rejected by StringUtils.hasText and null values are ignored. Returns this so
	 * that calls can be chained.
	 */
	public PlaceholderStringResolver putExpressionValue(String expression, String expressionValue) {
		if (StringUtils.hasText(expression) && expressionValue != null) {
			this.expressionValueMap.put(expression, expressionValue);
		}
		return this;
	}

	public void setPlaceholderPrefix(String placeholderPrefix) {
		// A prefix that hasText rejects leaves the current prefix in place.
		if (StringUtils.hasText(placeholderPrefix))
			this.placeholderPrefix = placeholderPrefix;
	}

	public void setPlaceholderPostfix(String placeholderPostfix) {
		if (StringUtils.hasText(placeholderPostfix))
			this.placeholderPostfix = placeholderPostfix;
	}

	/**
	 * 转化字符串original中的表达式为指定的表达式值
	 * 
	 * @param original
	 * @param replacedExpression
	 * @param replacedExpressionValue
	 * @return
	 */
	public String resolve(String original, String replacedExpression, String replacedExpressionValue) {
		if (StringUtils.isEmpty(original) || StringUtils.isEmpty(replacedExpression))
			return original;

		StringBuilder orginalUse = new StringBuilder(original);
		int prefixIndex = orginalUse.indexOf(placeholderPrefix);
		if (prefixIndex < 0) {
			return original;
		}
		while (prefixIndex > -1) {
			// A result of -1 means the placeholder is unclosed. The loop then stops, and the rest
			// of the text is kept as is.
			int postfixIndex = findPlaceholderEndIndex(orginalUse, prefixIndex);

			if (postfixIndex > -1) {
				String expressionIn = orginalUse.substring(prefixIndex + placeholderPrefix.length(), postfixIndex);
				// 替换后继续查找的位置,需按替换后的内容计算
				int nextIndex = postfixIndex;

				// Example with x mapped to "1": in "a ${x} b" the prefix is at 2 and the postfix
				// at 5, and expressionIn is "x". Characters 2 through 5 become "1", giving "a 1
				// b", and the scan resumes at index 3. Text that was just inserted is therefore
				// never rescanned in this pass.
				if (replacedExpression.equals(expressionIn)) {
					String expressionValueUse = getExpressionValue(expressionIn, replacedExpressionValue);
					// A null value (none passed and none preset) leaves the placeholder untouched,
					// and scanning resumes at its postfix.
					if (expressionValueUse != null) {
						orginalUse.replace(prefixIndex, postfixIndex + placeholderPostfix.length(), expressionValueUse);
						nextIndex = prefixIndex + expressionValueUse.length();
					}
				} else if (this.expressionValueMap.containsKey(expressionIn)) {
					String mappedValue = expressionValueMap.get(expressionIn);
					orginalUse.replace(prefixIndex, postfixIndex + placeholderPostfix.length(), mappedValue);
					nextIndex = prefixIndex + mappedValue.length();
				}
				prefixIndex = orginalUse.indexOf(placeholderPrefix, nextIndex);
			} else {
				prefixIndex = -1;
			}
		}

		return orginalUse.toString();
	}

	/**
	 * 转化字符串original中的表达式为指定的表达式值
	 * 
	 * @param original
	 * @param expressionValueMap
	 * @return
	 */
	public String resolve(String original, Map<String, String> expressionValueMap) {
		if (StringUtils.isEmpty(original))
			return original;
		// An empty or null map falls back to resolving with the preset values only.
		if (CollectionUtils.isEmpty(expressionValueMap))
			return this.resolve(original);
		
		String originalUse = original;
		Iterator<String> expressions = expressionValueMap.keySet().iterator();
		// Each entry is applied, in the map's iteration order, to the output of the previous pass.
		// A value inserted for one key can therefore be replaced by a later key.
		while (expressions.hasNext()) {
			String expression = expressions.next();
			originalUse = this.resolve(originalUse, expression, expressionValueMap.get(expression));
		}
		return originalUse;
	}

	/**
	 * 转化字符串original中的表达式为指定的表达式值
	 * 
	 * @param original
	 * @param replacedExpression
	 * @return
	 */
	public String resolve(String original, String replacedExpression) {
		if (replacedExpression == null) {
			return original;
		}
		// Uses the preset value. If there is none, getExpressionValue also finds null and the
		// placeholder stays.
		return this.resolve(original, replacedExpression, expressionValueMap.get(replacedExpression));

	}

	/**
	 * 转化字符串original中的表达式为预置的表达式值
	 * 
	 * @param original
	 * @return
	 */
	public String resolve(String original) {
		List<String> expressions = findAllExpressions(original);

		String originalUse = original;
		// Duplicates are visited again: for "${a}+${a}" the first pass replaces both occurrences,
		// and the second finds nothing left to do.
		for (String expression : expressions) {
			originalUse = this.resolve(originalUse, expression, this.expressionValueMap.get(expression));
		}

		return originalUse;
	}

	/**
	 * 查找original中的所有动态字符串表达式
	 * 
	 * @param original
	 * @return
	 */
	public List<String> findAllExpressions(String original) {
		if (StringUtils.isEmpty(original)) {
			return Collections.emptyList();
		}

		StringBuilder orginalUse = new StringBuilder(original);
		int prefixIndex = orginalUse.indexOf(placeholderPrefix);
		if (prefixIndex < 0) {
			return Collections.emptyList();
		}

		List<String> expressions = new ArrayList<String>();
		while (prefixIndex > -1) {
			int postfixIndex = findPlaceholderEndIndex(orginalUse, prefixIndex);

			if (postfixIndex <= -1) {
				break;
			}

			String expressionIn = orginalUse.substring(prefixIndex + placeholderPrefix.length(), postfixIndex);
			expressions.add(expressionIn);
			// The search resumes at the matched postfix, so a placeholder nested inside another is
			// reported only as part of the outer one. For example, "${a${b}}" gives ["a${b}"].
			prefixIndex = orginalUse.indexOf(placeholderPrefix, postfixIndex);

		}
		return expressions;
	}

	/**
	 * 获取表达式对应的值
	 * 
	 * @param expression
	 * @param expressionValue
	 * @return
	 */
	private String getExpressionValue(String expression, String expressionValue) {
		// An explicit value wins over the preset one. The chosen value is run through
		// resolve(String) so that its own placeholders expand, and null is returned when neither
		// exists.
		String expressionValueUse = expressionValue;
		if (expressionValueUse == null) {
			expressionValueUse = expressionValueMap.get(expression);
		}
		if (expressionValueUse == null) {
			return expressionValueUse;
		}

		return this.resolve(expressionValueUse);
	}

	/**
	 * 查找与起始前缀配对的后缀位置(考虑嵌套占位符)
	 * 
	 * @param buf
	 * @param startIndex
	 * @return
	 */
	private int findPlaceholderEndIndex(CharSequence buf, int startIndex) {
		int index = startIndex + this.placeholderPrefix.length();
		int withinNestedPlaceholder = 0;
		// Trace for "${a${b}}" from 0: index 2 is 'a', index 3 opens a nested prefix (count 1) and
		// jumps to 5, index 6 closes it (count 0), and index 7 is returned.
		while (index < buf.length()) {
			if (StringUtils.substringMatch(buf, index, this.placeholderPostfix)) {
				if (withinNestedPlaceholder > 0) {
					withinNestedPlaceholder--;
					index = index + this.placeholderPostfix.length();
				} else {
					return index;
				}
			} else if (StringUtils.substringMatch(buf, index, this.placeholderPrefix)) {
				withinNestedPlaceholder++;
				index = index + this.placeholderPrefix.length();
			} else {
				index++;
			}
		}
		return -1;
	}

	/**
	 * 获取表达式集合
	 * 
	 * @return
	 */
	public Map<String, String> getExpressionValueMap() {
		// Read-only view: later putExpressionValue calls show through it.
		return Collections.unmodifiableMap(expressionValueMap);
	}

	public static void main(String[] args) throws IOException {
		PlaceholderStringResolver psr = new PlaceholderStringResolver();
		String original = "${FC} > 135 OR " + "${FC} <= 48";
		// The preset map is empty, so FC's value resolves to itself unchanged. Each ${FC} is
		// replaced by the whole string without rescanning, printing "${FC} > 135 OR ${FC} <= 48 >
		// 135 OR ${FC} > 135 OR ${FC} <= 48 <= 48".
		System.out.println(psr.resolve(original,"FC", original));

	}
}
