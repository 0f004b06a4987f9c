/*
 * Sends each exception report as a text message to a set of receivers, rendering the text from a
 * template. The constructor fixes the template name, the setters collect receivers, and monitor
 * renders and sends one message per report.
 */
package framework.monitor.exception.sms;

import framework.core.utils.StringUtils;
import framework.monitor.exception.AbstractExceptionMonitor;
import framework.monitor.exception.ExceptionMonitorParameter;
import framework.sms.SmsService;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.springframework.util.ObjectUtils;

public class TravelskySmsExceptionMonitor extends AbstractExceptionMonitor {

	private SmsService smsService;
	private Collection<String> receivers = new HashSet<String>();
	
	public TravelskySmsExceptionMonitor(){
		// Template name is the package path returned by StringUtils.getPackagePath for this class,
		// plus ".vm".
		setTemplateName(StringUtils.getPackagePath(TravelskySmsExceptionMonitor.class, true)+".vm");
	}
	
	@Override
	public void monitor(ExceptionMonitorParameter[] exceptionMonitorParameters) {
		if(ObjectUtils.isEmpty(exceptionMonitorParameters)){ return; }
		for(ExceptionMonitorParameter emp : exceptionMonitorParameters){
			// A failure for one report is logged and the loop moves on, so one bad send neither
			// stops the rest nor reaches the caller.
			try{
				smsService.sendSms(buildSmsMessage(emp), receivers);
			}catch(Throwable e){
				logger.error("send sms error.", e);
			}
		}
	}
	
    /**
     * The template sees the report as "emp" along with the host name and address; a null report
     * yields a null message.
     */
    protected String buildSmsMessage(ExceptionMonitorParameter emp) throws Throwable {
    	if(emp == null){ return null; }
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("emp", emp);
        data.put("hostName", getHostName());
        data.put("hostAddress", getHostAddress());
        return getTemplateEngine().process(getTemplateName(), data);
    }

	public void setReceivers(Collection<String> receivers) {
		// Adds to the existing set instead of replacing it, so repeated calls accumulate and
		// duplicates collapse.
		if(receivers != null){
			this.receivers.addAll(receivers);
		}
	}
	
	public void setReceivers(String receivers){
		if(receivers != null){
			// The string is tokenized with the delimiters ";," and the tokens are added as above.
			setReceivers(StringUtils.tokenizeToSet(receivers, ";,"));
		}
	}
	
	public void setSmsService(SmsService smsService) {
		this.smsService = smsService;
	}
	

}
