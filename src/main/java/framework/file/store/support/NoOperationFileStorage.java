/*
 * Accepts every store request and discards it, returning null without reading the stream; the base
 * class routes File and String sources here, so those overloads return null as well.
 */
package framework.file.store.support;

import framework.core.io.rules.FileNameRule;
import framework.core.io.rules.FilePathRule;
import framework.file.store.AbstractFileStorage;
import framework.file.store.FileStorage;
import framework.file.store.FileStoreException;

import java.io.InputStream;

/**
 * 无操作存储器
 * 
 */
public class NoOperationFileStorage extends AbstractFileStorage implements
		FileStorage {

	@Override
	public String store(InputStream source, FilePathRule filePathRule,
			FileNameRule fileNameRule, String extension)
			throws FileStoreException {
		return null;
	}

}
