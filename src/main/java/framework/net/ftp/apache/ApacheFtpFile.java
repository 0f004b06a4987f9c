/*
 * Adapts a commons-net FTPFile to FtpFile by delegating every getter to the wrapped object on each
 * call. Unlike DefaultFtpFile, nothing is copied, and toString gives only the name.
 */
package framework.net.ftp.apache;

import framework.net.ftp.FtpFile;

import java.util.Calendar;
import java.util.Date;

import org.apache.commons.net.ftp.FTPFile;

/**
 * commons-net的FTPFile的包装, 用于{@link ApacheFtpOperation}
 */
public class ApacheFtpFile implements FtpFile {

	private static final long serialVersionUID = 7640934186271405723L;

	private final FTPFile ftpFile;

	public ApacheFtpFile(FTPFile ftpFile) {
		this.ftpFile = ftpFile;
	}

	@Override
	public String getName() {
		return ftpFile.getName();
	}

	@Override
	public long getSize() {
		return ftpFile.getSize();
	}

	/**
	 * 服务器没有给出时间时返回null
	 */
	@Override
	public Date getTimestamp() {
		Calendar timestamp = ftpFile.getTimestamp();
		// The check has to come before getTime, because calling it on a null Calendar would throw.
		return timestamp == null ? null : timestamp.getTime();
	}

	@Override
	public boolean isFile() {
		return ftpFile.isFile();
	}

	@Override
	public boolean isDirectory() {
		return ftpFile.isDirectory();
	}

	@Override
	public String getUser() {
		return ftpFile.getUser();
	}

	@Override
	public String toString() {
		return ftpFile.getName();
	}
}
