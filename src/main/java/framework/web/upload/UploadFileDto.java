/*
 * Holds one upload as bound from request parameters: the temporary file written by the upload
 * component, plus the client file name, content type and a free description. Callers are meant to
 * check isValidFile before reading the file.
 */
package framework.web.upload;

import framework.bean.dto.BaseDto;

import java.io.File;

/**
 * 上传的一个文件: 上传组件保存的临时文件、原始文件名、内容类型和说明(属性名与Struts 2的上传参数一致)
 */
public class UploadFileDto extends BaseDto {

	private static final long serialVersionUID = 3179408860546624313L;

	private File file;
	private String fileFileName;
	private String fileContentType;
	private String description;

	/**
	 * 临时文件存在才是有效的上传
	 */
	public boolean isValidFile() {
		// A null field makes the upload invalid, and so does a path that is missing or is a
		// directory, because File.isFile is false in both cases.
		return file != null && file.isFile();
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public String getFileFileName() {
		return fileFileName;
	}

	public void setFileFileName(String fileFileName) {
		this.fileFileName = fileFileName;
	}

	public String getFileContentType() {
		return fileContentType;
	}

	public void setFileContentType(String fileContentType) {
		this.fileContentType = fileContentType;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
