/*
 * Formats the rule's date as two segments, the year and then month-day, joined by a slash.
 */
package framework.core.io.rules.support;

import framework.core.utils.DateUtils;

import java.util.Date;

/**
 * <b>二级时间格式</b> eg.<br>
 * <font color="blue">2015/1111</font>
 */
public class Date2LevelFilePathRule extends AbstractDateFilePathRule {

    public Date2LevelFilePathRule() {
    }

    public Date2LevelFilePathRule(Date date) {
        super(date);
    }

    @Override
    public String getFilePath() {
        // Both parts come from the same stored date, so 11 Nov 2015 gives 2015/1111.
        return String.format("%s/%s", DateUtils.formatDate(getDate(), "yyyy"), DateUtils.formatDate(getDate(), "MMdd"));
    }
}
