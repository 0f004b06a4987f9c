/*
 * Base for path rules derived from one date. The date defaults to the moment of construction and
 * can be reset through setDate, and subclasses format getDate() into path text.
 */
package framework.core.io.rules.support;

import framework.core.io.rules.FilePathRule;

import java.util.Date;

public abstract class AbstractDateFilePathRule implements FilePathRule {

    private Date date;

    public AbstractDateFilePathRule() {
        this(new Date());
    }

    public AbstractDateFilePathRule(Date date) {
        this.date = date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    protected Date getDate() {
        return date;
    }

}
