package framework.monitor.noticer;

/**
 * Lets callers check what text a notifier can render before sending.
 */
public interface MonitorNoticer {

	public boolean supportHtml();
	
	public boolean supportComplexText();
	
	/**
	 * 通知监控消息
	 * @param text 监控消息
	 */
	public void notice(String text);
}
