/*
 * Exercises the file storage implementations against a temporary folder and the embedded FTP
 * server of FtpServerRule. Each store call takes content plus a path rule, a name rule and an
 * optional extension, and returns where the content landed. Local storage returns an absolute path
 * and FTP storage a path relative to the server home. The backup storage writes to a master and
 * copies to every slave. Connection and login failures must surface as FileStoreException.
 */
package framework.file.store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import framework.core.io.rules.support.DateFilePathRule;
import framework.core.io.rules.support.SingleFileNameRule;
import framework.core.io.rules.support.SingleFilePathRule;
import framework.core.utils.DateUtils;
import framework.file.store.support.BackupFileStorage;
import framework.file.store.support.FtpFileStorage;
import framework.file.store.support.LocalFileStorage;
import framework.file.store.support.NoOperationFileStorage;
import framework.net.ftp.FtpOperationConstants;
import framework.net.ftp.FtpServerRule;
import framework.net.ftp.apache.ApacheFtpOperation;
import framework.net.ftp.local.LocalFtpOperation;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileStoragesTest {

	@Rule
	public FtpServerRule server = new FtpServerRule();

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Includes 0 and 0xFF so that any text conversion along the way would change the bytes and
	 * fail the comparison.
	 */
	private static final byte[] BYTES = { 0, 1, 2, (byte) 0xFF, 'x' };

	private static byte[] read(File file) throws Exception {
		return Files.readAllBytes(file.toPath());
	}

	@Test
	public void localStorageStoresFileStreamAndText() throws Exception {
		File root = folder.newFolder("local");
		LocalFileStorage storage = new LocalFileStorage(root.getAbsolutePath());
		// The date rule becomes the folders 2016/05/06, as the expected path on the next assertion
		// shows.
		DateFilePathRule pathRule = new DateFilePathRule(DateUtils.parseString("2016-05-06"));

		String fromStream = storage.store(new ByteArrayInputStream(BYTES), pathRule, new SingleFileNameRule("a"), "bin");
		assertEquals(new File(root, "2016/05/06/a.bin").getAbsolutePath(), fromStream);
		assertArrayEquals(BYTES, read(new File(fromStream)));

		File source = folder.newFile("source.txt");
		Files.write(source.toPath(), BYTES);
		assertArrayEquals(BYTES, read(new File(storage.store(source, pathRule, new SingleFileNameRule("b")))));
		// Text is encoded with the charset given, GBK here, so it must be decoded with GBK to
		// round-trip.
		String text = storage.store("文本", new SingleFilePathRule("t"), new SingleFileNameRule("c"), "txt", "GBK");
		assertEquals("文本", new String(read(new File(text)), "GBK"));
		// The no-operation storage writes nothing and returns null instead of a path.
		assertNull(new NoOperationFileStorage().store(source, pathRule, new SingleFileNameRule("d")));
	}

	@Test
	public void ftpStorageUploadsUnderThePathRule() throws Exception {
		FtpFileStorage storage = new FtpFileStorage(new ApacheFtpOperation(server.config()));
		String path = storage.store(new ByteArrayInputStream(BYTES), new SingleFilePathRule("in"), new SingleFileNameRule("f"), "bin");
		// The FTP storage returns the path relative to the server home, built from path rule, name
		// rule and extension: in + f + bin gives in/f.bin.
		assertEquals("in/f.bin", path);
		assertArrayEquals(BYTES, read(new File(server.getHome(), path)));
	}

	@Test
	public void ftpStorageOverLocalOperationStartsEachStoreAtTheBase() throws Exception {
		File root = folder.newFolder("ftp-local");
		LocalFtpOperation local = new LocalFtpOperation(root.getAbsolutePath());
		local.afterPropertiesSet();
		FtpFileStorage storage = new FtpFileStorage(local);
		// Two stores in a row share the path rule in. The second must also start at the base,
		// otherwise its file would not be found under root at the returned path.
		for (String name : new String[] { "f", "g" }) {
			assertArrayEquals(BYTES, read(new File(root, storage.store(new ByteArrayInputStream(BYTES), new SingleFilePathRule("in"),
					new SingleFileNameRule(name), "bin"))));
		}
	}

	@Test
	public void backupStorageGivesEverySlaveTheWholeContent() throws Exception {
		File master = folder.newFolder("master");
		File slave = folder.newFolder("slave");
		BackupFileStorage storage = new BackupFileStorage();
		storage.setMasterFileStorage(new LocalFileStorage(master.getAbsolutePath()));
		storage.setSlaveFileStorages(Arrays.<FileStorage> asList(new LocalFileStorage(slave.getAbsolutePath()),
				new FtpFileStorage(new ApacheFtpOperation(server.config()))));

		// Stored without a charset; every copy is read back as UTF-8 below, so that is the
		// encoding this call must produce.
		String path = storage.store("备份", new SingleFilePathRule("p"), new SingleFileNameRule("n"), "txt");
		// Only the master's path is returned; the slaves, including the FTP one, are checked by
		// reading their copies directly.
		assertEquals(new File(master, "p/n.txt").getAbsolutePath(), path);
		for (File copy : new File[] { new File(path), new File(slave, "p/n.txt"), new File(server.getHome(), "p/n.txt") }) {
			assertEquals(copy.getPath(), "备份", new String(read(copy), StandardCharsets.UTF_8));
		}
	}

	@Test(expected = FileStoreException.class)
	public void ftpStorageReportsRefusedConnection() throws Exception {
		Properties config = server.config();
		// Binds a free port and closes it again, leaving a port with nothing listening so the
		// connection is refused.
		ServerSocket socket = new ServerSocket(0);
		config.setProperty(FtpOperationConstants.KEY_PORT, String.valueOf(socket.getLocalPort()));
		socket.close();
		new FtpFileStorage(new ApacheFtpOperation(config)).store(new ByteArrayInputStream(BYTES), new SingleFilePathRule("x"),
				new SingleFileNameRule("y"), "bin");
	}

	@Test(expected = FileStoreException.class)
	public void ftpStorageReportsRefusedLogin() throws Exception {
		Properties config = server.config();
		// The connection succeeds but the login fails, which must also end in FileStoreException.
		config.setProperty(FtpOperationConstants.KEY_PASSWORD, "wrong");
		new FtpFileStorage(new ApacheFtpOperation(config)).store(new ByteArrayInputStream(BYTES), new SingleFilePathRule("x"),
				new SingleFileNameRule("y"), "bin");
	}
}
