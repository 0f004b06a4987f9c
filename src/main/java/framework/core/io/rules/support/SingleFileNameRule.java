/*
 * Always returns the one name fixed at construction, whatever the original name. That name is
 * cleaned by replacing every character other than a letter, digit, '-', '_' or '.' with an
 * underscore.
 */
package framework.core.io.rules.support;

import framework.core.io.rules.FileNameRule;

public class SingleFileNameRule implements FileNameRule {

    private String name;

    public SingleFileNameRule(String name) {
        this.name = resolveName(name);
    }

    /**
     * 将字母、数字、'-'、'_'、'.'以外的字符替换为'_'
     */
    protected String resolveName(String name) {
        // A null name stays null, and fileName then returns null.
        if (name == null) {
            return name;
        }
        char[] array = name.toCharArray();
        StringBuilder allowPath = new StringBuilder(array.length);
        for (char c : array) {
            // Character.isLetter also accepts non-Latin letters such as Chinese characters, which
            // are kept, while "my file/1.txt" becomes "my_file_1.txt".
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
    public String fileName(String orginalFileName) {
        return name;
    }

}
