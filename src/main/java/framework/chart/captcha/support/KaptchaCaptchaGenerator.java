/*
 * Produces a captcha: a Kaptcha Producer picks random text and renders it to an image, and
 * generateCaptcha writes that image to the caller's stream and returns the text.
 * afterPropertiesSet fills in defaults for any Kaptcha keys the caller left unset and builds the
 * Producer from them, unless one was injected. generateCaptcha needs that Producer, so
 * afterPropertiesSet must run first when none was injected.
 */
package framework.chart.captcha.support;

import com.google.code.kaptcha.Producer;
import com.google.code.kaptcha.util.Config;

import framework.chart.captcha.CaptchaGenerator;
import framework.chart.captcha.CaptchaGeneratorException;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

import javax.imageio.ImageIO;

import org.springframework.beans.factory.InitializingBean;

/**
 * 基于Kaptcha的验证码生成器
 */
public class KaptchaCaptchaGenerator implements CaptchaGenerator, InitializingBean {
	
	/**
	 * When a Producer is injected, kaptchaProperties are never applied to it.
	 */
	private Producer kaptchaProducer = null;//已初始化的验证码生成器
	
	private Properties kaptchaProperties = new Properties();
	
	private String imageFormatName = "jpg";//默认使用jpg格式
	
	/**
	 * 初始化Kaptcha验证码生成器
	 */
	public void afterPropertiesSet() throws Exception {
		// Each default is added only when its key is absent, so values merged in by
		// setKaptchaProperties win; setting char.length to 6 keeps 6 while the other keys still
		// take these defaults.
		if(this.kaptchaProperties.getProperty("kaptcha.textproducer.char.length") == null){
			this.kaptchaProperties.put("kaptcha.textproducer.char.length", "4");//验证码只要四个字符
		}
		if(this.kaptchaProperties.getProperty("kaptcha.noise.impl") == null){
			this.kaptchaProperties.put("kaptcha.noise.impl", "com.google.code.kaptcha.impl.NoNoise");//关闭噪点
		}
		if(this.kaptchaProperties.getProperty("kaptcha.border.color") == null){
			this.kaptchaProperties.put("kaptcha.border.color", "204,204,204");//边框浅灰色 
		}
		if(this.kaptchaProperties.getProperty("kaptcha.image.width") == null){
			this.kaptchaProperties.put("kaptcha.image.width", "120");//边宽度修改
		}
		if(this.kaptchaProperties.getProperty("kaptcha.image.height") == null){
			this.kaptchaProperties.put("kaptcha.image.height", "40");//边高度修改
		}
		if(this.kaptchaProperties.getProperty("kaptcha.textproducer.font.size") == null){
			this.kaptchaProperties.put("kaptcha.textproducer.font.size", "35");//字体大小修改
		}
		if(this.kaptchaProperties.getProperty("kaptcha.textproducer.char.string") == null){
			this.kaptchaProperties.put("kaptcha.textproducer.char.string", "0123456789");//字符组合
		}
		if(this.kaptchaProducer == null){
			//关闭ImageIO的硬盘缓存
			ImageIO.setUseCache(false);
			Config config = new Config(this.kaptchaProperties);
			this.kaptchaProducer = config.getProducerImpl();
		}
	}

	/* (non-Javadoc)
	 * @see framework.chart.captcha.CaptchaGenerator#generateCaptcha(java.io.OutputStream)
	 */
	public String generateCaptcha(OutputStream out)
			throws CaptchaGeneratorException {
		// With the defaults the text is four characters drawn from 0123456789, for example 4821.
		String capText = this.kaptchaProducer.createText();//创建验证码文本
		BufferedImage bi = this.kaptchaProducer.createImage(capText);//使用生成的验证码文本创建图片内容
		try {
			ImageIO.write(bi, this.imageFormatName, out);//输出图片到输出流
		} catch (IOException e) {
			throw new CaptchaGeneratorException(e);
		}
		// The caller must keep this text, for example in a CaptchaStore, to check the user's
		// answer later.
		return capText;
	}

	
	public void setKaptchaProducer(Producer kaptchaProducer) {
		this.kaptchaProducer = kaptchaProducer;
	}

	/**
	 * This merges rather than replaces, so keys from several calls accumulate and a null argument
	 * is ignored; changes made after afterPropertiesSet has built the Producer do not reach it.
	 */
	public void setKaptchaProperties(Properties kaptchaProperties) {
		if(kaptchaProperties != null){
			this.kaptchaProperties.putAll(kaptchaProperties);
		}
	}

	public void setImageFormatName(String imageFormatName) {
		this.imageFormatName = imageFormatName;
	}

}
