/*
 * Describes a property a manager is linked to: the city by id and name, a name, a village id and a
 * list of Cottage entries. Each Cottage has an address, its own id, a status and a ucID. Both
 * classes are Serializable with fixed serialVersionUID values, so serialized instances stay
 * readable while those numbers are unchanged.
 */
package com.torvavel.cdservice.entity.bridge;

import java.io.Serializable;
import java.util.List;

//用于表示管理人员的物业信息实体类
public class PropertyBean implements Serializable {


	private static final long serialVersionUID = 5850208375246684514L;
	public Long cityID;
	public String cityName;
	public String name;
	public Long villageID;
	/**
	 * Public, and also set through setCottage, which stores the given list reference. Null is kept
	 * as null.
	 */
	public List<Cottage> cottage;
	public Long getCityID() {
		return cityID;
	}
	public String getCityName() {
		return cityName;
	}
	public List<Cottage> getCottage() {
		return cottage;
	}
	public String getName() {
		return name;
	}
	public Long getVillageID() {
		return villageID;
	}
	public void setCityID(Long cityID) {
		this.cityID = cityID;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public void setCottage(List<Cottage> cottage) {
		this.cottage = cottage;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setVillageID(Long villageID) {
		this.villageID = villageID;
	}
	public static class Cottage implements Serializable {
		private static final long serialVersionUID = 1733332852971745137L;
		public String address;
		public Long cottageID;
		/**
		 * A boxed Long, so compare it with equals or check for null before unboxing. Using == on
		 * two Long objects compares references once values fall outside the cached range of -128
		 * to 127.
		 */
		public Long status;
		public Long ucID;
		public String getAddress() {
			return address;
		}
		public Long getCottageID() {
			return cottageID;
		}
		public Long getStatus() {
			return status;
		}
		public Long getUcID() {
			return ucID;
		}
		public void setAddress(String address) {
			this.address = address;
		}
		public void setCottageID(Long cottageID) {
			this.cottageID = cottageID;
		}
		public void setStatus(Long status) {
			this.status = status;
		}
		public void setUcID(Long ucID) {
			this.ucID = ucID;
		}
		
		
	}
}
