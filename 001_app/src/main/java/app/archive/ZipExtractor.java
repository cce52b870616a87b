/*
 * Extracts a zip archive into a directory and returns the paths of its entries. Before anything is
 * written, each entry name is resolved against the canonical target directory, and the whole
 * archive is rejected if any entry would land outside it. Encrypted archives get their password
 * from NativeMethodUtils. ZipException and IOException are swallowed, so the caller only sees the
 * returned list.
 */
package app.archive;

import android.content.Context;

import com.torrarex.android.core.utils.NativeMethodUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

public class ZipExtractor {


    public static List<String> extractZip(Context ac, String fromZipFile, String toDirectory) throws CloneNotSupportedException {


        List<String> filePaths = new ArrayList<String>();

        try {
            ZipFile zipFile = new ZipFile(fromZipFile);
            if (zipFile.isEncrypted()) {
                zipFile.setPassword(NativeMethodUtils.getInstance().getZipKey());
            }
            List<FileHeader> fileHeaderList = zipFile.getFileHeaders();

            File baseDir = new File(toDirectory).getCanonicalFile();
            // Every entry is checked before extractAll, so one bad name stops the extraction
            // before any file is written.
            for (int i = 0; i < fileHeaderList.size(); i++) {
                String entryName = fileHeaderList.get(i).getFileName();
                if (!isInsideDirectory(baseDir, entryName)) {
                    throw new ZipException("Entry is outside of the target directory: " + entryName);
                }
            }

            zipFile.extractAll(toDirectory);

            for (int i = 0; i < fileHeaderList.size(); i++) {
                // The entry name is appended as is, so toDirectory needs a trailing separator to
                // form valid paths, e.g. "/data/out/" + "a.txt".
                filePaths.add(toDirectory + fileHeaderList.get(i).getFileName());
            }

        } catch (ZipException e) {
            // a failed extraction returns the paths collected so far
        } catch (IOException e) {
            // a failed extraction returns the paths collected so far
        }

        // Paths are only added after extractAll returns, so after any failure this list is empty.
        return filePaths;

    }

    /**
     * Canonicalizing resolves ".." and symlinks. The trailing separator on the prefix stops a base
     * of "/out" from accepting "/outside/x". An entry such as "../x" resolves to the parent
     * directory and returns false.
     */
    private static boolean isInsideDirectory(File baseDir, String entryName) throws IOException {
        File target = new File(baseDir, entryName).getCanonicalFile();
        String basePath = baseDir.getPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return target.equals(baseDir) || target.getPath().startsWith(prefix);
    }



}
