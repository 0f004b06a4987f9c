/*
 * Joins the paths of its child rules with slashes into one path, in insertion order or sorted by
 * an optional comparator. Rules are collected through the fluent add methods, which skip nulls.
 * Each getFilePath call asks every child for its current path, so a date-based child reflects
 * whatever date it holds at call time.
 */
package framework.core.io.rules.support;

import framework.core.io.rules.CompositeFilePathRule;
import framework.core.io.rules.FilePathRule;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;

public class DefaultCompositeFilePathRule implements CompositeFilePathRule {

    /**
     * 用于存放所有的路径rule
     */
    private List<FilePathRule> pathRules = new LinkedList<FilePathRule>();

    private Comparator<FilePathRule> comparator;

    public DefaultCompositeFilePathRule(Comparator<FilePathRule> comparator) {
        this.comparator = comparator;
    }

    public DefaultCompositeFilePathRule() {
        this(null);
    }

    @Override
    public CompositeFilePathRule addPathRule(FilePathRule pathRule) {
        if (pathRule != null) {
            pathRules.add(pathRule);
        }
        return this;
    }

    @Override
    public CompositeFilePathRule addPathRules(FilePathRule[] pathRules) {
        // A null or empty array leaves the rules unchanged.
        if (ObjectUtils.isEmpty(pathRules)) {
            return this;
        }
        for (FilePathRule pathRule : pathRules) {
            addPathRule(pathRule);
        }
        return this;
    }

    @Override
    public String getFilePath() {
        // With no rules the result is an empty string rather than a slash.
        if (CollectionUtils.isEmpty(pathRules)) {
            return "";
        }
        if (comparator != null) {
            Collections.sort(pathRules, comparator);
        }
        StringBuilder path = new StringBuilder();
        for (int i = 0; i < pathRules.size(); i++) {
            // A slash is placed only between segments, so rules giving a, b and c yield a/b/c with
            // no leading or trailing slash.
            if (i > 0) {
                path.append("/");
            }
            path.append(pathRules.get(i).getFilePath());
        }
        return path.toString();
    }

}
