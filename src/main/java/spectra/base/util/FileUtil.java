package spectra.base.util;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.regex.Pattern;

/**
 * File helpers. Failures of the file system come as FileIOException.
 */
public class FileUtil {

	/**
	 * Whether a file or folder of that path exists.
	 */
	public static boolean existFile(String path) {
		return path != null && new File(path).exists();
	}

	/**
	 * The extension of a file name without the dot, or "" when it has none.
	 */
	public static String getFileExt(String fileName) {
		if (fileName == null) {
			return "";
		}
		String strName = new File(fileName).getName();
		int iDot = strName.lastIndexOf('.');
		return (iDot < 0) ? "" : strName.substring(iDot + 1);
	}

	/**
	 * Copies a file; the target's folder is made when missing.
	 */
	public static void copyFile(File src, File dest) throws FileIOException {
		copyFile(src, dest, false);
	}

	/**
	 * Copies a file, keeping its modified time when preserveFileDate; the target's folder is made when missing.
	 */
	public static void copyFile(File src, File dest, boolean preserveFileDate) throws FileIOException {
		try {
			makeParent(dest);
			if (preserveFileDate) {
				Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
			} else {
				Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		} catch (IOException e) {
			throw new FileIOException("can not copy " + src + " to " + dest, e);
		}
	}

	/**
	 * Moves a file, replacing an existing target when overwrite; the target's folder is made when missing.
	 */
	public static void moveFile(String src, String dest, boolean overwrite) throws FileIOException {
		File fDest = new File(dest);
		try {
			makeParent(fDest);
			if (overwrite) {
				Files.move(new File(src).toPath(), fDest.toPath(), StandardCopyOption.REPLACE_EXISTING);
			} else {
				Files.move(new File(src).toPath(), fDest.toPath());
			}
		} catch (IOException e) {
			throw new FileIOException("can not move " + src + " to " + dest, e);
		}
	}

	/**
	 * Deletes a file or a folder with all it holds. A name with * or ? ("dir/*.*") deletes the
	 * matching entries of its folder. A path that is not there is no error.
	 */
	public static void deleteAll(String path) throws FileIOException {
		File file = new File(path);
		String strName = file.getName();
		if (strName.indexOf('*') < 0 && strName.indexOf('?') < 0) {
			if (file.exists()) {
				forceDelete(file);
			}
			return;
		}
		// *.* stands for every name, as on the command line
		String strRegex = "*.*".equals(strName) ? ".*"
				: strName.replaceAll("[^*?]+", "\\\\Q$0\\\\E").replace("*", ".*").replace("?", ".");
		Pattern pattern = Pattern.compile(strRegex);
		File[] files = file.getAbsoluteFile().getParentFile() == null ? null : file.getAbsoluteFile().getParentFile().listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			if (pattern.matcher(files[i].getName()).matches()) {
				forceDelete(files[i]);
			}
		}
	}

	/**
	 * Deletes a file, or a folder with all it holds; fails when it is not there or can not be deleted.
	 */
	public static void forceDelete(File file) throws FileIOException {
		if (!file.exists()) {
			throw new FileIOException("no such file : " + file);
		}
		File[] files = file.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			forceDelete(files[i]);
		}
		if (!file.delete()) {
			throw new FileIOException("can not delete " + file);
		}
	}

	/**
	 * Makes a folder and its parents; fails when it can not be made.
	 */
	public static void forceMkdir(String path) throws FileIOException {
		File dir = new File(path);
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new FileIOException("can not make folder " + path);
		}
	}

	public static byte[] readFileToByteArray(String path) throws FileIOException {
		try {
			return Files.readAllBytes(new File(path).toPath());
		} catch (IOException e) {
			throw new FileIOException("can not read " + path, e);
		}
	}

	/**
	 * The file's text in the platform's encoding.
	 */
	public static String readFileToString(String path) throws FileIOException {
		return new String(readFileToByteArray(path));
	}

	public static String readFileToString(String path, String encoding) throws FileIOException, UnsupportedEncodingException {
		return new String(readFileToByteArray(path), encoding);
	}

	/**
	 * Writes (or appends) the text in the platform's encoding; the folder is made when missing.
	 */
	public static void writeStringToFile(String path, String data, boolean append) throws FileIOException {
		write(path, data.getBytes(), append);
	}

	/**
	 * Writes (or appends) the text in the given encoding; the folder is made when missing.
	 */
	public static void writeStringToFile(String path, String data, String encoding, boolean append) throws FileIOException, UnsupportedEncodingException {
		write(path, data.getBytes(encoding), append);
	}

	private static void write(String path, byte[] data, boolean append) throws FileIOException {
		File file = new File(path);
		try {
			makeParent(file);
			if (append) {
				Files.write(file.toPath(), data, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
			} else {
				Files.write(file.toPath(), data);
			}
		} catch (IOException e) {
			throw new FileIOException("can not write " + path, e);
		}
	}

	private static void makeParent(File file) throws IOException {
		File parent = file.getAbsoluteFile().getParentFile();
		if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
			throw new IOException("can not make folder " + parent);
		}
	}
}
