/*
 * Holds one ad entry as fourteen string properties, each with a plain getter and setter and no
 * logic between them. Every field starts as the empty string, so a getter on a fresh object
 * returns "" rather than null.
 */
package com.rensara.smartsystem;

public class AdItem {
	/**
	 * The "" defaults hold only until a setter runs: each setter stores its argument as given,
	 * null included, so a caller can still read null from any getter.
	 */
	private String id = "";
	private String type = "";
	private String jumpType = "";
	private String jumpUrl = "";
	private String jumpPackage = "";
	private String marketName = "";
	private String marketPackage = "";
	private String title = "";
	private String description = "";
	private String imageUrl = "";
	private String iconFileName = "";
	private String statUrl = "";
	private String pType = "";
	private String version = "";

	/**
	 * No property is checked or derived from another; id, like every other field, is just a string
	 * and may be empty.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getJumpType() {
		return jumpType;
	}

	public void setJumpType(String jumpType) {
		this.jumpType = jumpType;
	}

	public String getJumpUrl() {
		return jumpUrl;
	}

	public void setJumpUrl(String jumpUrl) {
		this.jumpUrl = jumpUrl;
	}

	public String getJumpPackage() {
		return jumpPackage;
	}

	public void setJumpPackage(String jumpPackage) {
		this.jumpPackage = jumpPackage;
	}

	public String getMarketName() {
		return marketName;
	}

	public void setMarketName(String marketName) {
		this.marketName = marketName;
	}

	public String getMarketPackage() {
		return marketPackage;
	}

	public void setMarketPackage(String marketPackage) {
		this.marketPackage = marketPackage;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getIconFileName() {
		return iconFileName;
	}

	public void setIconFileName(String iconFileName) {
		this.iconFileName = iconFileName;
	}

	public String getStatUrl() {
		return statUrl;
	}

	public void setStatUrl(String statUrl) {
		this.statUrl = statUrl;
	}

	public String getPType() {
		return pType;
	}

	public void setPType(String pType) {
		this.pType = pType;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
