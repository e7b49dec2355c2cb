/*
 * Holds one backup entry from Drive: its display name, the Drive file id used for download, and
 * its last modified time.
 */
package app.backup;

import com.google.api.client.util.DateTime;

public class BackupFile {

    private String name;
    private String id;
    private DateTime modifiedTime;

    public BackupFile(String name, String id, DateTime modifiedTime) {
        this.name = name;
        this.id = id;
        this.modifiedTime = modifiedTime;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
