/*
 * Wraps a list of bank cards with an errorCode and defines BankInfo for one card's holder name,
 * bank name, icon, card number, idcard and card_id. Only BankInfo is Parcelable, so card items can
 * pass between Android components singly or in a list while the outer wrapper cannot.
 */
package com.torvavel.cdservice.entity.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class UserBankListBean {
	private int errorCode;
	private List<BankInfo> data;

	public List<BankInfo> getData() {
		return data;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setData(List<BankInfo> data) {
		this.data = data;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public static class BankInfo implements Parcelable {

		private String bank_cardno;
		private String bank_icon;
		private String bank_name;
		private String truename;
		private String idcard;
		private String card_id;

		public BankInfo() {
		}

		/**
		 * Reads truename first, then bank_name, bank_cardno, bank_icon, idcard and card_id. This
		 * order differs from the field declarations but must match writeToParcel exactly.
		 */
		protected BankInfo(Parcel in) {
			truename = in.readString();
			bank_name = in.readString();
			bank_cardno = in.readString();
			bank_icon = in.readString();
			idcard = in.readString();
			card_id = in.readString();
		}

		/**
		 * Static CREATOR that Android uses to rebuild a BankInfo from a Parcel through the
		 * protected constructor.
		 */
		public static final Creator<BankInfo> CREATOR = new Creator<BankInfo>() {
			@Override
			public BankInfo createFromParcel(Parcel in) {
				return new BankInfo(in);
			}

			@Override
			public BankInfo[] newArray(int size) {
				return new BankInfo[size];
			}
		};

		public String getBank_cardno() {
			return bank_cardno;
		}

		public String getBank_icon() {
			return bank_icon;
		}

		public String getBank_name() {
			return bank_name;
		}

		public String getCard_id() {
			return card_id;
		}

		public String getIdcard() {
			return idcard;
		}

		public String getTruename() {
			return truename;
		}

		public void setBank_cardno(String bank_cardno) {
			this.bank_cardno = bank_cardno;
		}

		public void setBank_icon(String bank_icon) {
			this.bank_icon = bank_icon;
		}

		public void setBank_name(String bank_name) {
			this.bank_name = bank_name;
		}

		public void setCard_id(String card_id) {
			this.card_id = card_id;
		}

		public void setIdcard(String idcard) {
			this.idcard = idcard;
		}

		public void setTruename(String truename) {
			this.truename = truename;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes in the same order the Parcel constructor reads. The flags argument is not used.
		 */
		@Override
		public void writeToParcel(Parcel parcel, int i) {
			parcel.writeString(truename);
			parcel.writeString(bank_name);
			parcel.writeString(bank_cardno);
			parcel.writeString(bank_icon);
			parcel.writeString(idcard);
			parcel.writeString(card_id);
		}
	}
}
