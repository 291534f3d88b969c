package com.vellevan.wrapper;

import java.io.Serializable;

/**
 * A started song download: its file name and the size the download service reported, so that a
 * file of another size is known to be unfinished.
 */
public class DownloadWrapper implements Serializable {
	/**
	 * A fixed id keeps download.dat readable across compatible changes to this class. Changing it
	 * makes DataManager.read fail, and the download list starts empty.
	 */
	private static final long serialVersionUID = 1L;

	String filename;
	long size;

	public String getFilename() {
		return filename;
	}
	public void setFilename(String filename) {
		this.filename = filename;
	}
	public long getSize() {
		return size;
	}
	public void setSize(long size) {
		this.size = size;
	}
}
