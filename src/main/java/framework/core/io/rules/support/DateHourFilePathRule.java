/*
 * Formats the rule's date as its hour of day in 24-hour form, such as 09 for 9 a.m.
 */
package framework.core.io.rules.support;

import framework.core.utils.DateUtils;

import java.util.Date;

/**
 * <b>小时格式</b> eg.<br>
 * <font color="green">09</font>
 */
public class DateHourFilePathRule extends AbstractDateFilePathRule {

    public DateHourFilePathRule() {
    }

    public DateHourFilePathRule(Date date) {
        super(date);
    }

    @Override
    public String getFilePath() {
        return DateUtils.formatDate(getDate(), "HH");
    }

}
