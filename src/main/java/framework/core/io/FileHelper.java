/*
 * Static helpers: a quiet close, plus two copy methods that hand off to Spring's StreamUtils and
 * FileCopyUtils and return the byte count; the class is abstract, so its static methods are used
 * directly.
 */
package framework.core.io;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.springframework.util.FileCopyUtils;
import org.springframework.util.StreamUtils;

/**
 * 文件与流的辅助方法
 */
public abstract class FileHelper {

	/**
	 * 安静地关闭流、Reader或Writer, null和关闭时的错误都被忽略
	 */
	public static void close(Closeable closeable) {
		// Only IOException is swallowed; a RuntimeException thrown by close still propagates to
		// the caller.
		if (closeable == null) {
			return;
		}
		try {
			closeable.close();
		} catch (IOException e) {
			// 忽略关闭时的错误
		}
	}

	/**
	 * 复制流的全部内容, 两个流都不关闭, 由调用者负责
	 * 
	 * @return 复制的字节数
	 */
	public static int copy(InputStream in, OutputStream out) throws IOException {
		return StreamUtils.copy(in, out);
	}

	/**
	 * 复制文件, 目标文件已存在时被覆盖
	 * 
	 * @return 复制的字节数
	 */
	public static int copy(File in, File out) throws IOException {
		return FileCopyUtils.copy(in, out);
	}
}
