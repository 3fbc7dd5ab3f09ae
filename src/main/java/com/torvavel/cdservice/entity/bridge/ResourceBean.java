/*
 * Describes one downloadable resource: an id, a path, a file name, a size kept as display text,
 * numeric total and downloaded sizes, a status code, an authority flag and an is_learner value. It
 * is a plain holder with no serialization support, and each field is changed only through its own
 * setter.
 */
package com.torvavel.cdservice.entity.bridge;

public class ResourceBean {
	private long resource_id;
	private String resource_path;
	private String file_name;
	/**
	 * A String, unlike total_size and download_size, so it cannot be used in arithmetic without
	 * parsing.
	 */
	private String file_size;
	private long total_size;
	/**
	 * Starts at 0 like total_size. The two are stored independently: setting one neither changes
	 * nor checks the other.
	 */
	private long download_size;
	private int status;
	private int authority; //该手册是否获得权限
	private int is_learner;

	public int getAuthority() {
		return authority;
	}

	public long getDownload_size() {
		return download_size;
	}

	public String getFile_name() {
		return file_name;
	}

	public String getFile_size() {
		return file_size;
	}

	public int getIs_learner() {
		return is_learner;
	}

	public long getResource_id() {
		return resource_id;
	}

	public String getResource_path() {
		return resource_path;
	}

	public int getStatus() {
		return status;
	}

	public long getTotal_size() {
		return total_size;
	}

	public void setAuthority(int authority) {
		this.authority = authority;
	}

	public void setDownload_size(long download_size) {
		this.download_size = download_size;
	}

	public void setFile_name(String file_name) {
		this.file_name = file_name;
	}

	public void setFile_size(String file_size) {
		this.file_size = file_size;
	}

	public void setIs_learner(int is_learner) {
		this.is_learner = is_learner;
	}

	public void setResource_id(long resource_id) {
		this.resource_id = resource_id;
	}

	public void setResource_path(String resource_path) {
		this.resource_path = resource_path;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setTotal_size(long total_size) {
		this.total_size = total_size;
	}

}
