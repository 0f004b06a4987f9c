/*
 * Shared stateless FtpFileFilter constants. ALL keeps every entry, null included. NOT_NULL drops
 * null entries. DIRECTORIES and FILES also reject null before testing the entry's kind.
 */
package framework.net.ftp;

/**
 * 针对FtpFile的几个常用过滤器
 * 
 */
public class FtpFileFilters {

	public static final FtpFileFilter ALL = new FtpFileFilter() {

		@Override
		public boolean accept(FtpFile ftpFile) {
			return true;
		}
	};

	/**
	 * ApacheFtpOperation's listFiles overloads without a filter argument use this one.
	 */
	public static final FtpFileFilter NOT_NULL = new FtpFileFilter() {

		@Override
		public boolean accept(FtpFile ftpFile) {
			return ftpFile != null;
		}
	};

	public static final FtpFileFilter DIRECTORIES = new FtpFileFilter() {

		@Override
		public boolean accept(FtpFile ftpFile) {
			return ftpFile != null && ftpFile.isDirectory();
		}
	};

	public static final FtpFileFilter FILES = new FtpFileFilter() {

		@Override
		public boolean accept(FtpFile ftpFile) {
			return ftpFile != null && ftpFile.isFile();
		}
	};
}
