/*
 * Carries app version data: a version name and numeric versionCode, a lowestCode, an update time,
 * an upgrade code, a url and a description. Fields are public and boxed, so any of them can be
 * null when the source leaves it out. The three Integer constants supply the codes 0, 1 and 2 for
 * the newest, not-allowed-to-log-in and older cases.
 */
package com.torvavel.cdservice.entity.bridge;

public class UpdateJsonBean {

	public static final Integer VERSION_NEWEST = 0;
	public static final Integer VERSION_NOT_ALLOW_LOGIN = 1;
	public static final Integer VERSION_OLDER = 2;
	public String description;
	public Long lowestCode;
	public Long updateTime;
	public Integer upgrade;
	public String url;
	public String version;
	public Long versionCode;
	public UpdateJsonBean() {
	}

	public String getDescription() {
		return description;
	}

	public Long getLowestCode() {
		return lowestCode;
	}

	public Long getUpdateTime() {
		return updateTime;
	}

	public Integer getUpgrade() {
		return upgrade;
	}

	public String getUrl() {
		return url;
	}

	public String getVersion() {
		return version;
	}

	public Long getVersionCode() {
		return versionCode;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setLowestCode(Long lowestCode) {
		this.lowestCode = lowestCode;
	}

	public void setUpdateTime(Long updateTime) {
		this.updateTime = updateTime;
	}

	public void setUpgrade(Integer upgrade) {
		this.upgrade = upgrade;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setVersionCode(Long versionCode) {
		this.versionCode = versionCode;
	}
}
