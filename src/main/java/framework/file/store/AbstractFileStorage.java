/*
 * Funnels the File and String overloads of store into the InputStream overload, which each
 * concrete storage implements. A File given without an explicit extension keeps the extension from
 * its own name. A String is encoded, as UTF-8 unless another encoding is given, into an in-memory
 * stream. Null or missing files and empty strings return null without storing anything, and the
 * streams opened here are closed afterwards whatever the outcome.
 */
package framework.file.store;

import framework.core.io.rules.FileNameRule;
import framework.core.io.rules.FilePathRule;
import framework.core.utils.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * 文件存储<br>
 * 本地<br>
 * FTP
 * 
 */
public abstract class AbstractFileStorage implements FileStorage {
	
	
	/*
	 * @see framework.file.store.FileStorage#store(java.io.File,
	 * framework.core.io.rules.FilePathRule,
	 * framework.core.io.rules.FileNameRule)
	 */
	public String store(File source, FilePathRule filePathRule, FileNameRule fileNameRule) throws FileStoreException {
		
		// A missing file gives null rather than an exception, so callers must check the returned
		// path.
		if (source == null || !source.exists()) {
			return null;
		}
		
		// For a source named report.pdf, this passes pdf as the target extension.
		String extension = StringUtils.getFilenameExtension(source.getName());
		return this.store(source, filePathRule, fileNameRule, extension);
	}
	
	public String store(String source, FilePathRule filePathRule, FileNameRule fileNameRule, String extension)
			throws FileStoreException {
		return this.store(source, filePathRule, fileNameRule, extension, "UTF-8");
	}

	public String store(String source, FilePathRule filePathRule, FileNameRule fileNameRule, String extension,
			String encoding) throws FileStoreException {

		if (StringUtils.isEmpty(source)) {
			return null;
		}

		ByteArrayInputStream in = null;
		try {
			in = new ByteArrayInputStream(source.getBytes(encoding));
			// The bytes are already in memory, so only the encoding step can fail; closing a
			// ByteArrayInputStream has no effect.
			return this.store(in, filePathRule, fileNameRule, extension);
		} catch (UnsupportedEncodingException e) {
			throw new FileStoreException(e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/*
	 * @see framework.file.store.FileStorage#store(java.io.File,
	 * framework.core.io.rules.FilePathRule, framework.core.io.rules.FileNameRule, java.lang.String)
	 */
	public String store(File source, FilePathRule filePathRule, FileNameRule fileNameRule, String extension)
			throws FileStoreException {
		if (source == null || !source.exists()) {
			return null;
		}

		// 获取文件流
		FileInputStream in = null;
		try {
			in = new FileInputStream(source);
			// The stream is closed in finally as well, in case the subclass leaves it open.
			return this.store(in, filePathRule, fileNameRule, extension);
		} catch (FileNotFoundException e) {
			// This can still happen after the exists check, for example when the file cannot be
			// opened for reading.
			throw new FileStoreException(e);
		} finally {
			if(in != null){
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
