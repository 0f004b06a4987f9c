/*
 * The kind of access restriction on a remote method: none, or limited by IP.
 */
package framework.remoting.server.meta;

/**
 * 远程方法访问限制类型。
 */
public enum VisitLimitType {
	/** 无限制 */
	NONE,
	/**
	 * <pre>
	 * IP限制。
	 * </pre>
	 */
	IP;

	/**
	 * An exact, case-sensitive name match; null or an unknown name returns null.
	 */
	public static VisitLimitType getVisitLimitTypeByString(String name){
		VisitLimitType[] vlts = VisitLimitType.values();
		for (VisitLimitType vlt : vlts) {
			if (vlt.name().equals(name)){
				return vlt;
			}
		}

		return null;
	}
}
