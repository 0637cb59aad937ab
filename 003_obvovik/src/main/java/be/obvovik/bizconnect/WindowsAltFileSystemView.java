package be.obvovik.bizconnect;

import java.io.File;
import java.io.IOException;

import javax.swing.filechooser.FileSystemView;

/**
 * File system view for Windows that lists the drives from File.listRoots() without probing them,
 * so empty removable drives are not touched.
 */
public class WindowsAltFileSystemView extends FileSystemView {

	public boolean isRoot(File f) {
		// Decided from the path alone, so the drive is never probed; "C:\" has no parent and
		// counts as a root.
		return f.getParentFile() == null;
	}

	public File[] getRoots() {
		return File.listRoots();
	}

	public File createNewFolder(File containingDir) throws IOException {
		if (containingDir == null) {
			throw new IOException("Containing directory is null.");
		}
		File newFolder = new File(containingDir, "New Folder");
		// Numbering starts at 2: "New Folder", then "New Folder (2)", "New Folder (3)" and so on
		// until a free name is found.
		for (int i = 2; newFolder.exists(); i++) {
			newFolder = new File(containingDir, "New Folder (" + i + ")");
		}
		// mkdir also returns false if the name was taken after the exists check; that case reports
		// the path too.
		if (!newFolder.mkdir()) {
			throw new IOException(newFolder.getAbsolutePath());
		}
		return newFolder;
	}
}
