package framework.chart.captcha;

import java.io.OutputStream;

/**
 * 图形验证码生成器
 */
public interface CaptchaGenerator {

	/**
	 * 生成验证码文本，并输出图片至out，返回验证码文本
	 * 
	 * @param out
	 * @return 验证码文本内容
	 * @throws CaptchaGeneratorException
	 */
	public String generateCaptcha(OutputStream out)
			throws CaptchaGeneratorException;

}
