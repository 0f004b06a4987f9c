/*
 * Carries the metadata of an uploaded file once it has been stored: its absolute location, its
 * stored and original names, its size, content type and description. It is a plain bean with
 * paired getters and setters and no checks, so any field may be null, or 0 for size, until a
 * caller sets it.
 */
package framework.web.upload;

import framework.bean.dto.BaseDto;

/**
 * 保存后的上传文件: 保存位置、保存名、原始名、大小、内容类型和说明
 */
public class FileItem extends BaseDto {

	private static final long serialVersionUID = -8264131624508371520L;

	private String absolutePath;
	/** 相对于上传根目录的路径 */
	private String relativePath;
	/**
	 * Stored name and original name are kept apart, so the name on disk can differ from the one
	 * the client sent.
	 */
	private String saveName;
	private String originalName;
	/**
	 * Held as a long so large files fit; it stays 0 when never set.
	 */
	private long size;
	private String contentType;
	private String description;

	public String getAbsolutePath() {
		return absolutePath;
	}

	public void setAbsolutePath(String absolutePath) {
		this.absolutePath = absolutePath;
	}

	public String getRelativePath() {
		return relativePath;
	}

	public void setRelativePath(String relativePath) {
		this.relativePath = relativePath;
	}

	public String getSaveName() {
		return saveName;
	}

	public void setSaveName(String saveName) {
		this.saveName = saveName;
	}

	public String getOriginalName() {
		return originalName;
	}

	public void setOriginalName(String originalName) {
		this.originalName = originalName;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
