/*
 * Runs one scripted sequence of FTP operations, assertOperations, against two implementations:
 * ApacheFtpOperation talking to the embedded server of FtpServerRule, and LocalFtpOperation
 * working on a temporary folder. The script makes directories, uploads, and downloads to a stream,
 * an output stream and a file. It then lists with filters, renames, deletes and removes
 * directories, checking after path-based calls that the working directory did not move. Further
 * tests cover non-ASCII names, refused connections and logins, a missing file, and building an
 * operation from a remote service configuration file.
 */
package framework.net.ftp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import framework.net.ftp.apache.ApacheFtpOperation;
import framework.net.ftp.apache.RemoteServiceMetaDataProviderApacheFtpOperationFactoryBean;
import framework.net.ftp.local.LocalFtpOperation;
import framework.remoting.server.meta.support.DefaultRemoteServiceMetaDataProvider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.env.MockEnvironment;
import org.springframework.util.StreamUtils;

public class FtpOperationsTest {

	@Rule
	public FtpServerRule server = new FtpServerRule();

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Larger than any loopback socket buffer, so a transfer completed before reading would hang. */
	private static final byte[] CONTENT = new byte[8 * 1024 * 1024];

	static {
		// A fixed seed makes the content identical on every run.
		new Random(7).nextBytes(CONTENT);
	}

	private void assertOperations(FtpOperation ftp) throws Exception {
		ftp.connect();
		ftp.enterBinaryTransmissionMode();
		// Canonical paths, so different spellings of the same working directory do not fail the
		// comparison.
		String start = new File(ftp.workingDirectory()).getCanonicalPath();
		assertTrue(ftp.makeDirectoryPath("docs/2024", false));
		// Making a nested path must leave the working directory where it was.
		assertEquals(start, new File(ftp.workingDirectory()).getCanonicalPath());
		assertTrue(ftp.upload("docs/2024/data.bin", new ByteArrayInputStream(CONTENT)));
		File note = folder.newFile("note.txt");
		Files.write(note.toPath(), "笔记".getBytes(StandardCharsets.UTF_8));
		assertTrue(ftp.changeWorkingDirectory("docs"));
		// A File uploaded without a target name lands in the current directory, docs, under its
		// own name note.txt.
		assertTrue(ftp.upload(note));
		assertTrue(ftp.changeToParentDirectory());

		// The stream is read to the end and closed before any further command on this connection.
		InputStream in = ftp.download("docs/2024/data.bin");
		byte[] read = StreamUtils.copyToByteArray(in);
		in.close();
		assertArrayEquals(CONTENT, read);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		assertTrue(ftp.download("docs/note.txt", out));
		assertEquals("笔记", new String(out.toByteArray(), StandardCharsets.UTF_8));
		File local = new File(folder.getRoot(), "copy.bin");
		assertTrue(ftp.download("docs/2024/data.bin", local));
		assertArrayEquals(CONTENT, Files.readAllBytes(local.toPath()));

		// docs holds note.txt and the 2024 folder, so two entries; the filters below split them
		// into one file and one directory.
		assertEquals(2, ftp.listFiles("docs").length);
		assertEquals("note.txt", ftp.listFiles("docs", FtpFileFilters.FILES)[0].getName());
		assertEquals("2024", ftp.listFiles("docs", FtpFileFilters.DIRECTORIES)[0].getName());
		assertEquals(1, ftp.listFiles("docs", FtpFileFilters.DIRECTORIES).length);
		File copies = folder.newFolder("copies");
		// Downloads the docs tree recursively into copies, keeping its relative layout down to
		// docs/2024/data.bin.
		assertTrue(ftp.download(copies, new String[] { "docs" }));
		assertArrayEquals(CONTENT, Files.readAllBytes(new File(copies, "docs/2024/data.bin").toPath()));
		assertTrue(ftp.rename("docs/note.txt", "docs/note.md"));
		assertTrue(ftp.deleteFile("docs/note.md"));

		// 2024 still holds data.bin, so removeDirectory must delete the contents too.
		assertTrue(ftp.removeDirectory("docs/2024"));
		assertEquals(start, new File(ftp.workingDirectory()).getCanonicalPath());
		// With the note deleted and 2024 removed, docs is empty and can be removed.
		assertEquals(0, ftp.listFiles("docs").length);
		assertTrue(ftp.removeDirectory("docs"));
		ftp.disconnect();
	}

	@Test(timeout = 60000)
	public void apacheOperationAgainstFtpServer() throws Exception {
		assertOperations(new ApacheFtpOperation(server.config()));
		// The script removes everything it made, so nothing is left on the server.
		assertFalse(new File(server.getHome(), "docs").exists());

		ApacheFtpOperation ftp = new ApacheFtpOperation(server.config());
		// UTF-8 control encoding lets the Chinese file name travel in the FTP commands and listing
		// intact.
		ftp.setControlEncoding("UTF-8");
		ftp.connect();
		assertTrue(ftp.upload("报告.txt", new ByteArrayInputStream(new byte[] { 1 })));
		// The home is empty after the script, so the new file is the only entry.
		assertEquals("报告.txt", ftp.listFiles()[0].getName());
		ftp.disconnect();
	}

	@Test
	public void localOperationOverFolder() throws Exception {
		LocalFtpOperation local = new LocalFtpOperation(folder.newFolder("root").getAbsolutePath());
		local.afterPropertiesSet();
		assertOperations(local);

		// Creates album/raw holding one image file, so a nested tree is uploaded.
		File album = folder.newFolder("album", "raw");
		Files.write(new File(album, "p.jpg").toPath(), new byte[] { 1 });
		local.connect();
		// Uploading a local folder must leave the working directory at the root, as checked next.
		assertTrue(local.upload(album.getParentFile(), null));
		assertEquals(new File(folder.getRoot(), "root").getAbsolutePath(), local.workingDirectory());
		assertTrue(local.removeDirectory("album"));
		assertFalse(new File(folder.getRoot(), "root/album").exists());
	}

	@Test
	public void refusedConnectionAndMissingFileFail() throws Exception {
		Properties config = server.config();
		// A port bound and then released has no listener, so connect must fail.
		ServerSocket socket = new ServerSocket(0);
		config.setProperty(FtpOperationConstants.KEY_PORT, String.valueOf(socket.getLocalPort()));
		socket.close();
		try {
			new ApacheFtpOperation(config).connect();
			throw new AssertionError("connected to a closed port");
		} catch (FtpOperationException expected) {
		}
		config = server.config();
		config.setProperty(FtpOperationConstants.KEY_PASSWORD, "wrong");
		try {
			new ApacheFtpOperation(config).connect();
			throw new AssertionError("logged in with a wrong password");
		} catch (FtpOperationException expected) {
		}
		ApacheFtpOperation ftp = new ApacheFtpOperation(server.config());
		ftp.connect();
		try {
			// A missing remote file must throw FtpOperationException at download time.
			ftp.download("missing.bin");
			throw new AssertionError("missing file downloaded");
		} catch (FtpOperationException expected) {
		} finally {
			ftp.disconnect();
		}
	}

	@Test
	public void factoryBeanBuildsOperationFromServiceMetaData() throws Exception {
		File dir = folder.newFolder("config");
		// The Port element refers to the server entry through ${ftp_port}, which the provider must
		// resolve to the embedded server's port.
		String xml = "<InfoskyConfig><Servers><Server Code=\"ftp_port\">" + server.getPort() + "</Server></Servers>"
				+ "<RemoteServices><RemoteService Type=\"FTP\" Code=\"files\"><HostName>127.0.0.1</HostName><Port>${ftp_port}</Port>"
				+ "<Username>tester</Username><Password>secret</Password></RemoteService></RemoteServices></InfoskyConfig>";
		Files.write(new File(dir, "InfoskyConfig.xml").toPath(), xml.getBytes(StandardCharsets.UTF_8));
		DefaultRemoteServiceMetaDataProvider provider = new DefaultRemoteServiceMetaDataProvider();
		provider.setConfigLocationDirectory(dir.getAbsolutePath());
		provider.setEnvironment(new MockEnvironment());
		provider.afterPropertiesSet();
		RemoteServiceMetaDataProviderApacheFtpOperationFactoryBean factory = new RemoteServiceMetaDataProviderApacheFtpOperationFactoryBean();
		factory.setRemoteServiceMetaDataProvider(provider);
		factory.setRemoteServiceCode("files");
		factory.afterPropertiesSet();

		ApacheFtpOperation ftp = factory.getObject();
		ftp.connect();
		assertTrue(ftp.upload("hello.txt", new ByteArrayInputStream("hi".getBytes(StandardCharsets.UTF_8))));
		ftp.disconnect();
		// The file landing in the server home shows the factory took host, port and credentials
		// from the configuration file.
		assertEquals("hi", new String(Files.readAllBytes(new File(server.getHome(), "hello.txt").toPath()), StandardCharsets.UTF_8));
	}
}
