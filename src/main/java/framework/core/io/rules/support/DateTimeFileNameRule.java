/*
 * Builds a file name from the current time and a 20-character sequence, ignoring the original
 * name, including its extension.
 */
package framework.core.io.rules.support;

import framework.core.io.rules.FileNameRule;
import framework.core.utils.DateUtils;
import framework.core.utils.StringUtils;

import java.util.Date;

public class DateTimeFileNameRule implements FileNameRule {

    @Override
    public String fileName(String orginalFileName) {
        StringBuilder timeFileName = new StringBuilder();
        // Date and time are joined by a double underscore, and another double underscore precedes
        // the sequence, as in 2015_11_11__09_30_00__ followed by the sequence.
        timeFileName.append(DateUtils.getDateFormat("yyyy_MM_dd__HH_mm_ss").format(new Date())).append("__")
                .append(StringUtils.generateNumberLetterSequence(20));
        return timeFileName.toString();
    }

}
