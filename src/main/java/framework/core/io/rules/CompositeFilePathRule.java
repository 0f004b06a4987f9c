/*
 * A path rule made up of other path rules, added fluently.
 */
package framework.core.io.rules;

public interface CompositeFilePathRule extends FilePathRule {

    CompositeFilePathRule addPathRule(FilePathRule pathRule);

    CompositeFilePathRule addPathRules(FilePathRule[] pathRules);
}
