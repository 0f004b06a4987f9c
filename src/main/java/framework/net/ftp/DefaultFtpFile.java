/*
 * Snapshot of a local java.io.File in FtpFile form: name, size, modification time and type are
 * read once in the constructor and served from final fields, while getUser reads a system property
 * on each call.
 */
package framework.net.ftp;

import java.io.File;
import java.util.Date;

/**
 * 本地文件的FtpFile, 用于{@link framework.net.ftp.local.LocalFtpOperation}
 */
public class DefaultFtpFile implements FtpFile {

	private static final long serialVersionUID = -3302684186328524851L;

	private final String name;
	private final long size;
	private final Date timestamp;
	private final boolean file;
	private final boolean directory;

	/**
	 * For a path that does not exist, File gives length 0, lastModified 0 (the epoch) and false
	 * for both isFile and isDirectory.
	 */
	public DefaultFtpFile(File file) {
		this.name = file.getName();
		this.size = file.length();
		this.timestamp = new Date(file.lastModified());
		this.file = file.isFile();
		this.directory = file.isDirectory();
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public long getSize() {
		return size;
	}

	@Override
	public Date getTimestamp() {
		return timestamp;
	}

	@Override
	public boolean isFile() {
		return file;
	}

	@Override
	public boolean isDirectory() {
		return directory;
	}

	/**
	 * 本地文件没有FTP用户, 返回运行程序的用户
	 */
	@Override
	public String getUser() {
		return System.getProperty("user.name");
	}

	@Override
	public String toString() {
		return name;
	}
}
