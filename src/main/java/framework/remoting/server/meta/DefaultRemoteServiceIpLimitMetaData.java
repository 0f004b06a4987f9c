/*
 * Holds the allow and deny IP pattern sets for a remote service. They are filled through chainable
 * add methods and exposed only as read-only views. Single patterns and comma-separated strings
 * with no text are skipped, while whole collections are added unchecked. No matching of addresses
 * against the patterns happens here.
 */
package framework.remoting.server.meta;

import framework.core.utils.StringUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 默认远程服务请求IP限制元数据。
 */
public class DefaultRemoteServiceIpLimitMetaData implements RemoteServiceIpLimitMetaData {
	private static final long serialVersionUID = -3837124695026586055L;

	/**
	 * HashSets, so duplicate patterns collapse and insertion order is not kept.
	 */
	private Set<String> allowIpPatterns;
	private Set<String> denyIpPatterns;

	public DefaultRemoteServiceIpLimitMetaData(){
		this.allowIpPatterns = new HashSet<>();
		this.denyIpPatterns  = new HashSet<>();
	}

	@Override
	public Set<String> getAllowIpPatterns() {
		// A read-only view that still reflects patterns added later; callers cannot change the set
		// through it.
		return Collections.unmodifiableSet(allowIpPatterns);
	}

	@Override
	public Set<String> getDenyIpPatterns() {
		return Collections.unmodifiableSet(denyIpPatterns);
	}

	/**
	 * Patterns without text, such as null or "  ", are ignored.
	 */
	public DefaultRemoteServiceIpLimitMetaData addAllowIpPattern(String allowIpPattern){
		if (StringUtils.hasText(allowIpPattern)){
			this.allowIpPatterns.add(allowIpPattern);
		}

		return this;
	}

	public DefaultRemoteServiceIpLimitMetaData addAllowIpPatternString(String allowIpPatternString){
		if (StringUtils.hasText(allowIpPatternString)){
			this.allowIpPatterns.addAll(StringUtils.tokenizeToStringCollection(allowIpPatternString, ","));
		}

		return this;
	}

	public DefaultRemoteServiceIpLimitMetaData addDenyIpPattern(String denyIpPattern){
		if (StringUtils.hasText(denyIpPattern)){
			this.denyIpPatterns.add(denyIpPattern);
		}

		return this;
	}

	public DefaultRemoteServiceIpLimitMetaData addDenyIpPatternString(String denyIpPatternString){
		if (StringUtils.hasText(denyIpPatternString)){
			this.denyIpPatterns.addAll(StringUtils.tokenizeToStringCollection(denyIpPatternString, ","));
		}

		return this;
	}

	/**
	 * Unlike the single-pattern methods, elements are not checked, so blank or null entries are
	 * added as they are.
	 */
	public DefaultRemoteServiceIpLimitMetaData addAllowIpPatterns(Collection<String> allowIpPatterns){
		if (allowIpPatterns != null){
			this.allowIpPatterns.addAll(allowIpPatterns);
		}

		return this;
	}

	public DefaultRemoteServiceIpLimitMetaData addDenyIpPatterns(Collection<String> denyIpPatterns){
		if (denyIpPatterns != null){
			this.denyIpPatterns.addAll(denyIpPatterns);
		}

		return this;
	}
}
