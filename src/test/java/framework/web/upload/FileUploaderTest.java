/*
 * Checks that uploaded temp files are copied under the default upload root, into a directory chain
 * built from the path rules and under a name from the name rule. The single-file method returns a
 * FileItem holding the paths, names, size and content type. The list method skips entries that
 * have no file, and a name that resolves outside the root is refused with an IOException.
 */
package framework.web.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import framework.core.config.GlobalConfig;
import framework.core.io.rules.FilePathRule;
import framework.core.io.rules.support.DateFilePathRule;
import framework.core.io.rules.support.SingleFileNameRule;
import framework.core.io.rules.support.SingleFilePathRule;
import framework.core.utils.DateUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUploaderTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Builds a DTO backed by a real temp file holding the given bytes, so that the size and the
	 * copied content can be checked.
	 */
	private UploadFileDto upload(String name, byte[] content) throws Exception {
		File temp = folder.newFile();
		Files.write(temp.toPath(), content);
		UploadFileDto dto = new UploadFileDto();
		dto.setFile(temp);
		dto.setFileFileName(name);
		dto.setFileContentType("image/jpeg");
		dto.setDescription("photo");
		return dto;
	}

	@Test
	public void uploadsAreStoredUnderTheRootByPathAndNameRules() throws Exception {
		// The path rules apply in array order: "photos" first, then the date as 2015/11/11.
		FilePathRule[] rules = { new SingleFilePathRule("photos"), new DateFilePathRule(DateUtils.parseString("2015-11-11")) };
		// The name rule gives the base "x" and the extension comes from the original name, so
		// "原图.jpg" is stored as x.jpg.
		FileItem item = FileUploader.fileItem(rules, new SingleFileNameRule("x"), upload("原图.jpg", new byte[] { 1, 2, 3 }));

		File expected = new File(GlobalConfig.getDefaultUploadFileSavePath(), "photos/2015/11/11/x.jpg").getAbsoluteFile();
		assertEquals("photos/2015/11/11/x.jpg", item.getRelativePath());
		// Both sides are compared in canonical form, so differences in how each path is spelled do
		// not matter.
		assertEquals(expected.getCanonicalPath(), new File(item.getAbsolutePath()).getCanonicalPath());
		assertEquals("x.jpg", item.getSaveName());
		assertEquals("原图.jpg", item.getOriginalName());
		assertEquals(3, item.getSize());
		assertEquals("image/jpeg", item.getContentType());
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(expected.toPath()));

		UploadFileDto missing = new UploadFileDto();
		// The DTO without a file and the null entry give no item, so only a.png yields one, saved
		// as y.png.
		FileItem[] items = FileUploader.fileItems(rules, new SingleFileNameRule("y"), Arrays.asList(upload("a.png", new byte[] { 9 }), missing, null));
		assertEquals(1, items.length);
		assertEquals("y.png", items[0].getSaveName());
	}

	@Test(expected = java.io.IOException.class)
	public void namesLeavingTheUploadRootAreRefused() throws Exception {
		// "../../escape" points two levels above the photos directory, which is outside the upload
		// root.
		FileUploader.fileItem(new SingleFilePathRule("photos"), new framework.core.io.rules.FileNameRule() {
			@Override
			public String fileName(String orginalFileName) {
				return "../../escape";
			}
		}, upload("a.txt", new byte[] { 1 }));
	}
}
