/*
 * Read-only description of one remote listing entry: name, size, timestamp, file or directory kind
 * and user, plus a shared empty array.
 */
package framework.net.ftp;

import java.io.Serializable;
import java.util.Date;

/**
 * 封装Ftp操作中的文件信息
 */
public interface FtpFile extends Serializable {

	public static final FtpFile[] EMPTY_FTP_FILE_ARRAY = new FtpFile[0];

	public String getName();

	public long getSize();

	public Date getTimestamp();

	public boolean isFile();

	public boolean isDirectory();

	public String getUser();
}
