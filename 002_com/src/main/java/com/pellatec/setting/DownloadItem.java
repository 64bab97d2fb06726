/*
 * Holds the name, size, progress and status of one entry in the offline map list, and the delete
 * listener reads and changes these values.
 */
package com.pellatec.setting;

public class DownloadItem {
    private String name;
    private int progress;
    private int size;
    private Status status;

    public enum Status {
        NO_STATUS, PAUSE, DOWNLOADING
    }

    /**
     * Status starts as NO_STATUS, name starts as null, and size and progress start at 0 until they
     * are set.
     */
    public DownloadItem() {
        this.status = Status.NO_STATUS;
    }

    public void setStatus(Status s) {
        this.status = s;
    }

    public String getName() {
        return this.name;
    }

    public Status getStatus() {
        return this.status;
    }

    public int getSize() {
        return this.size;
    }

    public void setName(String n) {
        this.name = n;
    }

    public void setSize(int s) {
        this.size = s;
    }

    public int getProgress() {
        return this.progress;
    }

    public void setProgress(int p) {
        this.progress = p;
    }
}
