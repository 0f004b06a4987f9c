/*
 * Supplies a fixed root directory string, by default the user.dir system property, which is the
 * JVM's working directory.
 */
package framework.core.io.rules.support;

import framework.core.io.rules.FilePathRule;

/**
 * 根路径
 */
public class RootFilePathRule implements FilePathRule {

    private String rootDirectory;

    public RootFilePathRule(String rootDirectory) {
        this.rootDirectory = rootDirectory;
    }

    public RootFilePathRule() {
        this(System.getProperty("user.dir"));
    }

    @Override
    public String getFilePath() {
        return rootDirectory;
    }

}
