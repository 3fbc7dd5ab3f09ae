/*
 * Carries one page of reward records: limit, offset and total as strings, plus rows of
 * RewardHistoryEntity. Each record holds ids, a creation time as text, gift counts, source and
 * type codes, and lists of sender and recipient profiles, each profile being a photo, a real name
 * and a nickname. Every nested class is Serializable, so a page can be serialized whole as long as
 * the list implementations used are serializable too.
 */
package com.torvavel.cdservice.entity.bridge;

import java.io.Serializable;
import java.util.List;

/**
 * 打赏历史记录
 */
public class RewardHistoryListBean implements Serializable {
	private static final Long serialVersionUID=13L;

	/**
	 * The paging values are text, so turning them into numbers needs parsing. For example,
	 * Integer.parseInt("20") gives 20, while null or non-numeric text throws
	 * NumberFormatException.
	 */
	private String limit;
	private String offset;
	private String total;

	/**
	 * Stored by reference, and a null rows value is returned as null, so callers should check
	 * before iterating.
	 */
	private List<RewardHistoryEntity> rows;


	public String getLimit() {
		return limit;
	}

	public String getOffset() {
		return offset;
	}

	public List<RewardHistoryEntity> getRows() {
		return rows;
	}

	public String getTotal() {
		return total;
	}

	public void setLimit(String limit) {
		this.limit = limit;
	}

	public void setOffset(String offset) {
		this.offset = offset;
	}

	public void setRows(List<RewardHistoryEntity> rows) {
		this.rows = rows;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public static class RewardHistoryEntity implements Serializable {

		private String create_time;
		private String detail_id;// 打赏详细表id
		/**
		 * A boxed Float, so it can be null, and unboxing a null count into float throws
		 * NullPointerException.
		 */
		private Float flower_num; // 赠送鲜花的数量 如为知更鸟数量 则为0
		private String id;// 打赏记录表id
		private Float knife_num;//赠送菜刀数量
		/**
		 * setSender accepts null or an empty list, so reading the first sender needs a check
		 * before get(0).
		 */
		private List<SenderEntity> sender; // 赠送者个人信息


		/**
		 * A String code, so compare with "1".equals(source) rather than ==, which compares
		 * references.
		 */
		private String source;// 赠送来源:0：个人;1：群组
		private List<ToEntity> to;  //受赠者的信息，
		private String to_id;// 接收：个人的话为userid，群组的话为群组id
		private String sender_id;// 发送者的userId
		/**
		 * Also a String, so the numeric codes in the comment are matched as text, for example
		 * "2".equals(type).
		 */
		private String type;// 打赏类型 1知更鸟，2菜刀，3，鲜花，4草泥马，5鸡蛋，6啤



		public String getCreate_time() {
			return create_time;
		}

		public String getDetail_id() {
			return detail_id;
		}

		public Float getFlower_num() {
			return flower_num;
		}

		public String getId() {
			return id;
		}

		public Float getKnife_num() {
			return knife_num;
		}

		public List<SenderEntity> getSender() {
			return sender;
		}

		public String getSender_id() {
			return sender_id;
		}

		public String getSource() {
			return source;
		}

		public List<ToEntity> getTo() {
			return to;
		}

		public String getTo_id() {
			return to_id;
		}

		public String getType() {
			return type;
		}

		public void setCreate_time(String create_time) {
			this.create_time = create_time;
		}

		public void setDetail_id(String detail_id) {
			this.detail_id = detail_id;
		}

		public void setFlower_num(Float flower_num) {
			this.flower_num = flower_num;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setKnife_num(Float knife_num) {
			this.knife_num = knife_num;
		}

		public void setSender(List<SenderEntity> sender) {
			this.sender = sender;
		}

		public void setSender_id(String sender_id) {
			this.sender_id = sender_id;
		}

		public void setSource(String source) {
			this.source = source;
		}

		public void setTo(List<ToEntity> to) {
			this.to = to;
		}

		public void setTo_id(String to_id) {
			this.to_id = to_id;
		}

		public void setType(String type) {
			this.type = type;
		}

		/**
		 * Has the same three fields as SenderEntity but is a separate class, so one cannot be
		 * passed where the other is expected, and changes must be made in both.
		 */
		public static class ToEntity implements Serializable {
			private String userPhoto;
			private String truename;
			private String nickname;

			public String getNickname() {
				return nickname;
			}

			public String getTruename() {
				return truename;
			}

			public String getUserPhoto() {
				return userPhoto;
			}

			public void setNickname(String nickname) {
				this.nickname = nickname;
			}

			public void setTruename(String truename) {
				this.truename = truename;
			}

			public void setUserPhoto(String userPhoto) {
				this.userPhoto = userPhoto;
			}
		}

		/**
		 * Declared Serializable because it sits inside RewardHistoryEntity lists; an element type
		 * that was not serializable would make serialization throw NotSerializableException.
		 */
		public static class SenderEntity implements Serializable {
			private String userPhoto;
			private String truename;
			private String nickname;

			public String getNickname() {
				return nickname;
			}

			public String getTruename() {
				return truename;
			}

			public String getUserPhoto() {
				return userPhoto;
			}

			public void setNickname(String nickname) {
				this.nickname = nickname;
			}

			public void setTruename(String truename) {
				this.truename = truename;
			}

			public void setUserPhoto(String userPhoto) {
				this.userPhoto = userPhoto;
			}
		}
	}
}
