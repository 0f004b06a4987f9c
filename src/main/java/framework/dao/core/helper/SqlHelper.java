package framework.dao.core.helper;

import framework.core.pagination.Sorter;

import java.util.Collection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;

/**
 * Static helpers that build SQL fragments as plain strings; the fragment methods return an empty
 * string when there is nothing to add, so callers can append the result unconditionally.
 */
public abstract class SqlHelper {
	
	/**
	 * 创建OrderBy的SQL语句.
	 * <pre>
	 * 列如：<strong>order by </strong> 字段名 字段排序方式，...
	 * </pre>
	 * 
	 * <strong>注意：null 或空数组返回空字符串</strong>
	 * 
	 * @param	sorters		Pagination中的sorters筛选对象
	 * @return	返回排序SQL语句
	 */
	public static String createOrderBySqlStatement(Sorter[] sorters) {
		// A null array and a zero-length array both give "" rather than a bare " ORDER BY ".
		if(ObjectUtils.isEmpty(sorters)) return "";
		
		StringBuilder sqlOrderBy = new StringBuilder();
		sqlOrderBy.append(" ORDER BY ");
		for (int i = 0; i < sorters.length; i++) {
			Sorter sorter = sorters[i];
			if(i>0) sqlOrderBy.append(",");
			// The property name and the sort type go into the SQL as they are. For example, two
			// sorters (name, ASC) and (age, DESC) give " ORDER BY name ASC,age DESC".
			sqlOrderBy.append(sorter.getPropertyName()).append(" ").append(sorter.getSortType());
		}
		return sqlOrderBy.toString();
	}
	
	/**
	 * 生成SQL Not In语句
	 * <pre>
	 * 如: t.column NOT IN (1,2,3,...)
	 * </pre>
	 * @param fieldAlias	SQL字段别名
	 * @param values		值集合
	 * @param needSingleQuotes	是否需要加单引号,true 需要,false 不需要.
	 * @return	返回SQL Not In 语句
	 */
	public static String getSqlNotInStatement(String fieldAlias, Collection<?> values, boolean needSingleQuotes) {
		return concatSqlInStatement(fieldAlias, values, needSingleQuotes, false);
	}
	
	/**
	 * 生成SQL In语句
	 * <pre>
	 * 如: t.column IN (1,2,3,...)
	 * </pre>
	 * @param fieldAlias	SQL字段别名
	 * @param values		值集合
	 * @param needSingleQuotes	是否需要加单引号,true 需要,false 不需要.
	 * @return	返回SQL In 语句
	 */
	public static String getSqlInStatement(String fieldAlias, Collection<?> values, boolean needSingleQuotes) {
		return concatSqlInStatement(fieldAlias, values, needSingleQuotes, true);
	}
	
	/**
	 * 拼接出 SQL IN 或 Not IN语句
	 * @param fieldAlias	SQL字段别名
	 * @param values		值集合
	 * @param needSingleQuotes	是否需要加单引号,true 需要,false 不需要.
	 * @param isIn	true 生成 In 语句,false 生 Not In 语句.
	 * @return	返回 SQL IN 或 Not IN语句
	 */
	public static String concatSqlInStatement(String fieldAlias, Collection<?> values, boolean needSingleQuotes, boolean isIn) {
		// A null or empty collection gives "".
		if(CollectionUtils.isEmpty(values)) return ""; 
		
		int i = 0;
		StringBuilder sb = new StringBuilder();
		for (Object value: values) {
			// null值直接跳过
			if(value==null) continue;
			// The column and the IN / NOT IN prefix are written only once the first non-null value
			// is reached. A collection holding only nulls therefore gives "" instead of "t.col IN
			// (".
			if(i==0) {
				sb.append(fieldAlias);
				if(isIn) sb.append(" IN (");
				else sb.append(" NOT IN (");
			}
			// i counts only the values actually written, so skipped nulls never leave a leading or
			// doubled comma.
			if(i>0) sb.append(",");
			if(needSingleQuotes) sb.append("'");
			// 加单引号时转义值中的单引号
			sb.append(needSingleQuotes ? value.toString().replace("'", "''") : value.toString());
			if(needSingleQuotes) sb.append("'");
			i++;
		}
		// The closing parenthesis is added only when a prefix was written. Either a whole clause
		// is returned or nothing at all.
		if(sb.length()>0) sb.append(")");
		return sb.toString();
	}
	
	/**
	 * 拼接分页要是统计总记录数的SQL语句
	 * @param sql	原始SQL语句
	 * @return		统计总记录数的SQL语句
	 */
	public static String getCountSql(String sql) {
		// The count wraps the original query as a subquery after its ORDER BY tail has been
		// removed. The same parameters can then be bound to it.
		return "select count(*) from (" + removeOrders(sql) + ")"; 
	}
	
	/**
	 * 去除SQL中的order by条件.
	 * @param sql	原始SQL语句
	 */
	public static String removeOrders(String sql) {
		return removeOrders(sql, "");
	}
	
	/**
	 * 替换SQL中的order by条件.
	 * @param sql	原始SQL语句
	 * @param replacedOrdersSql	替换sql中order by的SQL语句.
	 */
	public static String removeOrders(String sql, String replacedOrdersSql) {
		// ORDER_PATTERN runs from the first "order by" to the end of the input, so at most one
		// match is replaced.
		Matcher m = ORDER_PATTERN.matcher(sql);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			// appendReplacement treats '$' and '\' in replacedOrdersSql as group references and
			// escapes, so any literal ones in the replacement must be escaped.
			m.appendReplacement(sb, replacedOrdersSql);
		}
		m.appendTail(sb);
		return sb.toString();
	}
	
	public static final Pattern FROM = Pattern.compile("\\s*from\\s*", Pattern.CASE_INSENSITIVE);
	public static final Pattern GROUP_BY = Pattern.compile("\\s*group\\s*by\\s*", Pattern.CASE_INSENSITIVE);
	public static final Pattern DISTINCT = Pattern.compile("\\s*distinct\\s*", Pattern.CASE_INSENSITIVE);
	/**
	 * The character class [\w|\W|\s|\S] matches any character, including newlines. Each match
	 * therefore extends to the end of the string, and everything after the "order by" is matched
	 * as well.
	 */
	public static final Pattern ORDER_PATTERN = Pattern.compile("order\\s*by[\\w|\\W|\\s|\\S]*", Pattern.CASE_INSENSITIVE);
	
}
