package framework.chart.captcha;

/**
 * 验证码本地存取保存器
 */
public interface CaptchaStore {

	/**
	 * 保存键与验证码文本
	 * 
	 * @param key
	 * @param capText
	 */
	public void store(String key, String capText);

	/**
	 * 删除验证码文本
	 * 
	 * @param key
	 */
	public void remove(String key);

	/**
	 * 判断验证码isMatch是否正确
	 * 
	 * @param key
	 * @param fillCapText
	 * @return
	 */
	public boolean isMatch(String key, String fillCapText);

}
