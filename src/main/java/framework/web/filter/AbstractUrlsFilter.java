/*
 * Base for servlet filters that decide, per request URL, whether to apply their processing, using
 * Ant-style patterns by default. init reads pattern lists from the excludeUrls and includeUrls
 * init parameters, and the setters add more patterns to the same sets. isExcludeUrl checks include
 * patterns first, then exclude patterns, then falls back to the filterAll flag; isIncludeUrl is
 * its negation. Neutral patterns are kept apart and come only from setNeutralUrls.
 */
package framework.web.filter;

import framework.core.utils.StringUtils;

import java.util.HashSet;
import java.util.Set;

import javax.servlet.Filter;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;

import org.springframework.util.AntPathMatcher;
import org.springframework.util.CollectionUtils;
import org.springframework.util.PathMatcher;

public abstract class AbstractUrlsFilter implements Filter {

	/**
	 * 默认所有请求都过滤
	 */
	private boolean filterAll = true;
	/**
	 * PathMatcher
	 */
	private PathMatcher pathMatcher = new AntPathMatcher();
	/**
	 * 不拦截处理的urls
	 */
	private Set<String> excludeUrls = new HashSet<String>();
	/**
	 * 拦截处理的urls，优先于excludeUrls
	 */
	private Set<String> includeUrls = new HashSet<String>();
	/**
	 * 中立urls
	 */
	private Set<String> neutralUrls = new HashSet<String>();
	/**
	 * 分隔符
	 */
	private String delimiters = ",\n;";

	/**
	 * A null config leaves only the patterns already added by setters. Patterns from init
	 * parameters are added to those sets, not replacing them. setDelimiters must be called before
	 * init to change how the lists are split.
	 */
	public void init(FilterConfig filterConfig) throws ServletException {
		if (null == filterConfig) {
			return;
		}

		String strExcludeUrls = filterConfig.getInitParameter("excludeUrls");
		if (StringUtils.hasText(strExcludeUrls)) {
			String[] excludeUrlArray = StringUtils.tokenizeToStringArray(strExcludeUrls.trim(), delimiters);
			for (String excludeUrl : excludeUrlArray) {
				if (StringUtils.hasText(excludeUrl)) {
					excludeUrls.add(excludeUrl);
				}
			}
		}

		String strIncludeUrls = filterConfig.getInitParameter("includeUrls");
		if (StringUtils.hasText(strIncludeUrls)) {
			String[] includeUrlArray = StringUtils.tokenizeToStringArray(strIncludeUrls.trim(), delimiters);
			for (String includeUrl : includeUrlArray) {
				if (StringUtils.hasText(includeUrl)) {
					includeUrls.add(includeUrl);
				}
			}
		}
	}

	/**
	 * 判断是否为中立url，不拦截处理
	 * 
	 * @param requestUrl
	 * @return true:中立url
	 */
	protected boolean isNeutralUrl(String requestUrl) {
		// Matched independently of include, exclude and filterAll; the subclass decides what a
		// neutral URL means.
		for (String urlPattern : neutralUrls) {
			if (this.getPathMatcher().match(urlPattern, requestUrl)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断是否Exclude Url，是过滤掉
	 * 
	 * @param requestUrl
	 * @return true:是Exclude Url
	 */
	protected boolean isExcludeUrl(String requestUrl) {
		for (String urlPattern : this.includeUrls) {
			if (this.getPathMatcher().match(urlPattern, requestUrl)) {
				return false;
			}
		}

		for (String urlPattern : this.excludeUrls) {
			if (this.getPathMatcher().match(urlPattern, requestUrl)) {
				return true;
			}
		}
		// No pattern matched. With filterAll true (the default) the URL is filtered; with false it
		// is excluded.
		return !this.filterAll;
	}

	/**
	 * 判断是否Include Url，是要过滤的
	 * 
	 * @param requestUrl
	 * @return true:是Include Url
	 */
	protected boolean isIncludeUrl(String requestUrl) {
		return !this.isExcludeUrl(requestUrl);
	}

	/**
	 * @param filterAll
	 *            the filterAll to set
	 */
	public void setFilterAll(boolean filterAll) {
		this.filterAll = filterAll;
	}

	/**
	 * @param pathMatcher
	 *            the pathMatcher to set
	 */
	public void setPathMatcher(PathMatcher pathMatcher) {
		this.pathMatcher = pathMatcher;
	}

	/**
	 * @param excludeUrls
	 *            the excludeUrls to set
	 */
	public void setExcludeUrls(Set<String> excludeUrls) {
		// Adds to the existing set instead of replacing it; a null or empty set is ignored.
		if (!CollectionUtils.isEmpty(excludeUrls)) {
			this.excludeUrls.addAll(excludeUrls);
		}
	}

	/**
	 * @param includeUrls
	 *            the includeUrls to set
	 */
	public void setIncludeUrls(Set<String> includeUrls) {
		if (!CollectionUtils.isEmpty(includeUrls)) {
			this.includeUrls.addAll(includeUrls);
		}
	}

	/**
	 * @param neutralUrls
	 *            the neutralUrls to set
	 */
	public void setNeutralUrls(Set<String> neutralUrls) {
		if (!CollectionUtils.isEmpty(neutralUrls)) {
			this.neutralUrls.addAll(neutralUrls);
		}
	}

	/**
	 * @param delimiters
	 *            the delimiters to set
	 */
	public void setDelimiters(String delimiters) {
		this.delimiters = delimiters;
	}

	/**
	 * @return the pathMatcher
	 */
	public PathMatcher getPathMatcher() {
		return pathMatcher;
	}

	/**
	 * No resources are held, so nothing is released.
	 */
	public void destroy() {

	}

}
