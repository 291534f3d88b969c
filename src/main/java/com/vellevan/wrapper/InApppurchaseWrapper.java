/*
 * Serializable data holder that describes one in-app purchase item, with its identifiers, display
 * data, state flags and file location. Everything is read and written through plain getters and
 * setters.
 */
package com.vellevan.wrapper;

import java.io.Serializable;

public class InApppurchaseWrapper  implements Serializable
{
	/**
	 * A fixed serialVersionUID keeps stored instances readable after the class is recompiled, as
	 * long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 35654654651L;
	
	String InApppurchaseID;
	int InApppurchaseREQID;
	
	int icon;
	
	/**
	 * The flags start false and the strings start empty, but the purchase ID stays null until
	 * setInApppurchaseID is called.
	 */
	Boolean Isdownload = false;
	Boolean Ispurchase = false;
	Boolean Ismusic = false;
	
	String filenamepath = "";
	String filename = "";
	
	String price = "";

	public String getInApppurchaseID() {
		return InApppurchaseID;
	}
	public void setInApppurchaseID(String inApppurchaseID) {
		InApppurchaseID = inApppurchaseID;
	}
	public int getInApppurchaseREQID() {
		return InApppurchaseREQID;
	}
	public void setInApppurchaseREQID(int inApppurchaseREQID) {
		InApppurchaseREQID = inApppurchaseREQID;
	}
	public int getIcon() {
		return icon;
	}
	public void setIcon(int icon) {
		this.icon = icon;
	}
	public Boolean getIsdownload() {
		return Isdownload;
	}
	public Boolean getIsmusic() {
		return Ismusic;
	}
	public void setIsmusic(Boolean ismusic) {
		Ismusic = ismusic;
	}
	public void setIsdownload(Boolean isdownload) {
		Isdownload = isdownload;
	}
	public Boolean getIspurchase() {
		return Ispurchase;
	}
	public void setIspurchase(Boolean ispurchase) {
		Ispurchase = ispurchase;
	}
	public String getFilenamepath() {
		return filenamepath;
	}
	public void setFilenamepath(String filenamepath) {
		this.filenamepath = filenamepath;
	}
	public String getFilename() {
		return filename;
	}
	public void setFilename(String filename) {
		this.filename = filename;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	
}
