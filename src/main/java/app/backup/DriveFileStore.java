/*
 * Wraps a Drive client to keep backups in a fixed two-level folder, a top folder with a backup
 * subfolder. Every public operation first calls ensureFolders, which looks up both folders by
 * name, creates whichever is missing and stores their ids in fields that the later queries use.
 * upload removes the oldest backup once the limit is reached and then creates the new file.
 * listBackups reads the backup folder, and download streams one file by id.
 */
package app.backup;

import com.google.api.client.http.FileContent;
import com.google.api.client.util.DateTime;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class DriveFileStore {
    private static String FOLDER_NAME = "ResumePDFMaker";
    private static String BACKUP_FOLDER_NAME = "Resume PDF Maker Backup";
    private final Drive drive;
    private final Executor executor = Executors.newSingleThreadExecutor();
    /**
     * Upload prunes when the backup folder already holds this many files or more.
     */
    private int maxBackups = 6;
    private String folderId = null;
    private String backupFolderId = null;

    public DriveFileStore(Drive drive) {
        this.drive = drive;
    }

    /**
     * Picks the file with the smallest modified time in the backup folder. Example: with 6 backups
     * the oldest is deleted, leaving 5, and the following upload brings the count back to 6; with
     * fewer than 6, nothing is deleted.
     */
    private void pruneOldBackups(String name) throws IOException {
        File oldestFile = null;
        // Only id, name, size and modifiedTime are requested, which is enough to choose the oldest
        // file.
        FileList list = drive.files().list()
                .setQ("'" + backupFolderId + "' in parents and trashed = false")
                .setFields("files(id, name, size, modifiedTime)")
                .setSpaces("drive")
                .execute();

        long minUpdatedTime = Long.MAX_VALUE;
        for (File f: list.getFiles()) {
            if(f.getModifiedTime().getValue()<minUpdatedTime){
                minUpdatedTime = f.getModifiedTime().getValue();
                oldestFile = f;
            }
        }

        // oldestFile stays null when the folder is empty, so nothing is deleted then.
        if(oldestFile !=null && list.getFiles().size()>=maxBackups){
            drive.files().delete(oldestFile.getId()).execute();
        }
    }

    /**
     * Runs Drive list queries on every call, so it must be called off the main thread.
     */
    public void ensureFolders() throws IOException {
        FileList fileList = drive.files().list()
                .setQ("mimeType = 'application/vnd.google-apps.folder' " +
                        "and name = 'ResumePDFMaker' and trashed = false")
                .setSpaces("drive")
                .execute();
        // only the first folder returned by the query is looked at
        Iterator<File> iterator = fileList.getFiles().iterator();
        if(iterator.hasNext()){
            File file = iterator.next();
            if(FOLDER_NAME.equalsIgnoreCase(file.getName())){
                folderId = file.getId();
                FileList list = drive.files().list()
                        .setQ("mimeType = 'application/vnd.google-apps.folder' " +
                                "and '"+ folderId + "' in parents and trashed = false")
                        .setSpaces("drive")
                        .execute();
                // Takes the first subfolder whose name matches, ignoring case.
                for (File subFolder: list.getFiles()) {
                    if(BACKUP_FOLDER_NAME.equalsIgnoreCase(subFolder.getName())){
                        backupFolderId = subFolder.getId();
                        break;
                    }
                }
            }
        }

        // folderId is still null only when no top folder was found, either now or on an earlier
        // call; the new folder is placed under the Drive root.
        if(folderId==null){
            File fileMetadata = new File();
            fileMetadata.setMimeType("application/vnd.google-apps.folder");
            fileMetadata.setParents(Collections.singletonList("root"));
            fileMetadata.setName(FOLDER_NAME);
            File file = drive.files().create(fileMetadata)
                    .setFields("id")
                    .execute();
            folderId = file.getId();
        }

        // Created under folderId, which the block above has set.
        if(backupFolderId==null){
            File backupFolderMetaData = new File();
            backupFolderMetaData.setParents(Collections.singletonList(folderId));
            backupFolderMetaData.setMimeType("application/vnd.google-apps.folder");
            backupFolderMetaData.setName(BACKUP_FOLDER_NAME);
            File backupFolder = drive.files().create(backupFolderMetaData).execute();
            backupFolderId = backupFolder.getId();
        }

    }

    public void download(final BackupFile backupFile, final java.io.File destFile) throws IOException {
        ensureFolders();
        // try-with-resources closes the local file even if the download throws, though a partly
        // written file can remain.
        try (FileOutputStream out = new FileOutputStream(destFile)) {
            drive.files().get(backupFile.getId())
                    .executeMediaAndDownloadTo(out);
        }
    }

    /**
     * Returns BackupFile items in whatever order Drive returns them; trashed files are excluded.
     */
    public ArrayList listBackups() throws IOException {
        ensureFolders();
        ArrayList backups = new ArrayList();
        FileList list = drive.files().list()
                .setQ("'" + backupFolderId + "' in parents and trashed = false")
                .setFields("files(id, name, size, modifiedTime)")
                .setSpaces("drive")
                .execute();
        for (File file: list.getFiles()) {
            backups.add(new BackupFile(file.getName(),file.getId(),file.getModifiedTime()));
        }
        return backups;
    }

    public void upload(final String name, final java.io.File file) throws IOException {
        ensureFolders();
        pruneOldBackups(name);
        File fileMetadata = new File();
        fileMetadata.setName(name);
        // The modified time is set to now, and this is the value pruneOldBackups compares.
        fileMetadata.setModifiedTime(new DateTime(System.currentTimeMillis()));
        fileMetadata.setParents(Collections.singletonList(backupFolderId));
        // Uploaded as a single file with this generic content type.
        FileContent content = new FileContent("application/data", file);
        drive.files().create(fileMetadata, content)
                .setFields("id, parents, modifiedTime")
                .execute();

    }

}
