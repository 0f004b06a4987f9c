/*
 * Returns one fixed path segment given at construction. The segment is cleaned by replacing every
 * character other than a letter, digit, '-', '_' or '.' with an underscore.
 */
package framework.core.io.rules.support;

import framework.core.io.rules.FilePathRule;

public class SingleFilePathRule implements FilePathRule {

    private String path;

    public SingleFilePathRule(String path) {
        this.path = resolvePath(path);
    }

    /**
     * 将字母、数字、'-'、'_'、'.'以外的字符替换为'_'
     */
    protected String resolvePath(String path) {
        // A null path is kept as null, and getFilePath then returns null.
        if (path == null) {
            return path;
        }
        char[] array = path.toCharArray();
        StringBuilder allowPath = new StringBuilder(array.length);
        for (char c : array) {
            // Slashes are replaced too, so "a/b" becomes the single segment "a_b" rather than two
            // folders.
            if (!Character.isDigit(c) && !Character.isLetter(c)) {
                if (c != '-' && c != '_' && c != '.') {
                    allowPath.append('_');
                    continue;
                }
            }
            allowPath.append(c);
        }
        return allowPath.toString();
    }

    @Override
    public String getFilePath() {
        return path;
    }
}
