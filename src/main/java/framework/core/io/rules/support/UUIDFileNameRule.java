/*
 * Names each file with an underscore and a random UUID, ignoring the original name.
 */
package framework.core.io.rules.support;

import framework.core.io.rules.FileNameRule;

import java.util.UUID;

public class UUIDFileNameRule implements FileNameRule {

    @Override
    public String fileName(String orginalFileName) {
        return "_" + UUID.randomUUID().toString();
    }
}
