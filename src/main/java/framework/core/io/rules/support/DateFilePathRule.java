/*
 * Formats the rule's date as three slash-separated segments for year, month and day, so 11 Nov
 * 2015 gives 2015/11/11.
 */
package framework.core.io.rules.support;

import framework.core.utils.DateUtils;

import java.util.Date;

/**
 * <b>时间格式</b> eg.<br>
 * <font color="blue">2015/11/11</font>
 */
public class DateFilePathRule extends AbstractDateFilePathRule {

    public DateFilePathRule() {
    }

    public DateFilePathRule(Date date) {
        super(date);
    }

    @Override
    public String getFilePath() {
        return String.format("%s/%s/%s", DateUtils.formatDate(getDate(), "yyyy"), DateUtils.formatDate(getDate(),
                "MM"), DateUtils.formatDate(getDate(), "dd"));
    }

}
