/*
 * Predicate that decides whether a listed FtpFile is kept in a result array.
 */
package framework.net.ftp;

public interface FtpFileFilter {

	public boolean accept(FtpFile ftpFile);
}
