/*
 * Copies uploaded files into a directory tree under the configured upload save path and records
 * metadata for each stored copy. The fileItem overloads wrap their path rules in a composite rule
 * and delegate to fileItems. fileItems skips null or invalid uploads, names each file through the
 * name rule, and calls generate to get the target file. generate resolves the composite rule's
 * directory, creates it when allowed, appends the extension, rejects any canonical path outside
 * the upload root, and creates an empty file if none exists.
 */
package framework.web.upload;

import framework.core.config.GlobalConfig;
import framework.core.io.rules.CompositeFilePathRule;
import framework.core.io.rules.FileNameRule;
import framework.core.io.rules.FilePathRule;
import framework.core.io.rules.support.DefaultCompositeFilePathRule;
import framework.core.io.rules.support.RootFilePathRule;
import framework.core.utils.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.springframework.util.FileCopyUtils;

public abstract class FileUploader {
	public static FilePathRule ROOT_FILE_PATH_RULE = new RootFilePathRule();
	
	public static FileItem fileItem(FilePathRule filePathRule, FileNameRule fileNameRule, UploadFileDto uploadFile) throws IOException {
		return fileItem(new DefaultCompositeFilePathRule().addPathRule(filePathRule), fileNameRule, uploadFile);
	}
	
	public static FileItem fileItem(FilePathRule[] filePathRules, FileNameRule fileNameRule, UploadFileDto uploadFile) throws IOException {
		return fileItem(new DefaultCompositeFilePathRule().addPathRules(filePathRules), fileNameRule, uploadFile);
	}
	
	/**
	 * Returns null when the single upload is null or invalid, because fileItems then yields an
	 * empty array.
	 */
	public static FileItem fileItem(CompositeFilePathRule compositeFilePathRule, FileNameRule fileNameRule, UploadFileDto uploadFile) throws IOException {
		FileItem[] fileItems = fileItems(compositeFilePathRule, fileNameRule, Arrays.asList(uploadFile));
		if(fileItems.length < 1) return null;
		return fileItems[0];
	}
	
	public static FileItem[] fileItems(FilePathRule[] filePathRules, FileNameRule fileNameRule, List<UploadFileDto> uploadFiles) throws IOException {
		return fileItems(new DefaultCompositeFilePathRule().addPathRules(filePathRules), fileNameRule, uploadFiles);
	}
	
	public static FileItem[] fileItems(CompositeFilePathRule compositeFilePathRule, FileNameRule fileNameRule, List<UploadFileDto> uploadFiles) throws IOException {
		// A null or empty list yields an empty array, never null.
		if(uploadFiles == null || uploadFiles.isEmpty())
			return new FileItem[0];
		List<FileItem> fileItems = new ArrayList<FileItem>();
		
		Iterator<UploadFileDto> it = uploadFiles.iterator();
		while(it.hasNext()){
			UploadFileDto uFile = it.next();
			if(uFile != null && uFile.isValidFile()){
				FileItem fileItem = new FileItem();
				fileItem.setContentType(uFile.getFileContentType());
				// Only the rule's name output is used; the extension comes separately from the
				// original name and is reattached by generate.
				String fileName = fileNameRule.fileName(StringUtils.getOnlyFileName(uFile.getFileFileName()));
				String fileExtension = StringUtils.getFilenameExtension(uFile.getFileFileName());
                File destFile = generate(compositeFilePathRule, fileName, fileExtension);
                // generate has already created an empty file at this path, and copying overwrites
                // it, so an existing file with the same name is replaced.
                FileCopyUtils.copy(uFile.getFile(), destFile);
                fileItem.setAbsolutePath(destFile.getAbsolutePath());
                fileItem.setSaveName(destFile.getName());
                fileItem.setOriginalName(uFile.getFileFileName());
                // The size is read from the written copy, not from the upload.
                fileItem.setSize(destFile.length());
                // The relative path leaves out the upload root; for example, directory
                // "img/avatars", name "abc" and extension "png" give "img/avatars/abc.png".
                fileItem.setRelativePath(compositeFilePathRule.getFilePath() + "/" +
                		fileName + (StringUtils.isEmpty(fileExtension) ? "" : ("." + fileExtension)));
                fileItem.setDescription(uFile.getDescription());
                
                fileItems.add(fileItem);
			}
		}
		return fileItems.toArray(new FileItem[fileItems.size()]);
	}
	
	public static File generate(CompositeFilePathRule compositeFilePathRule, String fileName, 
			String postfix, boolean autoCreateDirectory) throws IOException{
		String directory = compositeFilePathRule.getFilePath();
		createDirectory( directory, autoCreateDirectory);
		
		StringBuilder filePath = new StringBuilder(GlobalConfig.getDefaultUploadFileSavePath() + "/" + directory + "/");
		filePath.append(fileName);
		// For example, "png" makes "abc.png", while null or "" leaves "abc".
		if(StringUtils.hasText(postfix) && !postfix.startsWith("."))
			filePath.append(".").append(postfix);
		File createFile = new File(filePath.toString());
		// The check runs after the directory exists but before the file is created. Canonical
		// paths resolve ".." segments in the name or directory, so a name such as "../x" that
		// escapes the root throws.
		if(!isInsideUploadRoot(createFile))
			throw new IOException("The file \"" + fileName + "\" is outside of the upload directory.");
		// An existing file is left as it is and returned.
		if(!createFile.exists()) createFile.createNewFile();
		return createFile;
	}
	
	private static boolean isInsideUploadRoot(File file) throws IOException {
		String base = new File(GlobalConfig.getDefaultUploadFileSavePath() + "/").getCanonicalPath();
		String path = file.getCanonicalPath();
		// The trailing separator stops a sibling such as "/data/upload2" from matching the root
		// "/data/upload".
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return path.startsWith(prefix);
	}
	
	public static File generate(CompositeFilePathRule compositeFilePathRule, FileNameRule fileNameRule, String postfix) throws IOException {
		// The name rule gets null because there is no original file name here.
		return generate(compositeFilePathRule, fileNameRule.fileName(null), postfix, true);
	}
	
	public static File generate(CompositeFilePathRule compositeFilePathRule, String fileName, String postfix) throws IOException {
		return generate(compositeFilePathRule, fileName, postfix, true);
	}
	
	
	private static void createDirectory(String directory, boolean autoCreateDirectory) throws IOException {
		File createDirectory = new File(GlobalConfig.getDefaultUploadFileSavePath() + "/" + directory);
		// When autoCreateDirectory is false, a missing directory raises FileNotFoundException
		// instead of being created.
		if(!createDirectory.exists()){
			if(autoCreateDirectory) createDirectory.mkdirs();
			else {
				throw new FileNotFoundException("The file directory \"" + directory + "\" is not found.");
			}
		}
	}
}
