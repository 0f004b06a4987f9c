/*
 * Keeps captcha answers in an ExtensionalCache under a caller-chosen key with an expiry, and
 * checks a submitted answer only once. isMatch removes the entry whether or not the answer is
 * right, so each stored text can be tested a single time.
 */
package framework.chart.captcha.support;

import framework.cache.ExtensionalCache;
import framework.chart.captcha.CaptchaStore;
import framework.core.utils.StringUtils;

import org.springframework.cache.Cache;

/**
 * 验证码本地存取保存器
 */
public class SpringCacheCaptchaStore implements CaptchaStore {

	private ExtensionalCache cache;
	
	private Long expire = 120L;//默认两分钟失效

	public SpringCacheCaptchaStore(ExtensionalCache cache){
		this.cache = cache;
	}
	
	/* (non-Javadoc)
	 * @see framework.chart.captcha.CaptchaStore#remove(java.lang.String)
	 */
	public void remove(String key) {
		if(StringUtils.isEmpty(key)){
			return;
		}
		this.cache.evict(key);
	}

	/* (non-Javadoc)
	 * @see framework.chart.captcha.CaptchaStore#store(java.lang.String, java.lang.String)
	 */
	public void store(String key, String capText) {
		//每次保存前先删除旧值
		this.cache.evict(key);
		// expire is passed with every put, so a change made through setExpire affects only entries
		// stored afterwards.
		this.cache.put(key, capText, this.expire);
	}

	/* (non-Javadoc)
	 * @see framework.chart.captcha.CaptchaStore#isMatch(java.lang.String, java.lang.String)
	 */
	public boolean isMatch(String key, String fillCapText) {
		//取出对应的保存的数据
		Cache.ValueWrapper vw = this.cache.get(key);
		//存在，表示还未失效
		if(vw != null && vw.get() != null){
			//验证完成马上删除键对应的验证码文本
			this.cache.evict(key);
			// The comparison ignores case, so a stored "aB3" matches "ab3", and a null answer
			// never matches.
			return ((String)vw.get()).equalsIgnoreCase(fillCapText);
		}else{
			return false;
		}
	}

	public void setExpire(Long expire) {
		this.expire = expire;
	}

}
