/*
 * Formats the rule's date as one path segment, yyyyMMdd by default, so 11 Nov 2015 gives 20151111.
 * setDateFormatString changes the pattern used by later getFilePath calls.
 */
package framework.core.io.rules.support;

import framework.core.utils.DateUtils;

import java.util.Date;

/**
 * <b>一级时间日期格式</b> eg.<br>
 * <font color="blue">20151111</font>
 */
public class Date1LevelFilePathRule extends AbstractDateFilePathRule {

    /**
     * 日期格式
     */
    private String dateFormatString = "yyyyMMdd";

    public Date1LevelFilePathRule(Date date) {
        super(date);
    }

    /**
     * 使用当前日期
     */
    public Date1LevelFilePathRule() {
    }

    @Override
    public String getFilePath() {
        return DateUtils.formatDate(getDate(), dateFormatString);
    }

    public void setDateFormatString(String dateFormatString) {
        this.dateFormatString = dateFormatString;
    }

}
