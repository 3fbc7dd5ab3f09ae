/*
 * Holds three wallet money amounts as public strings with getters and setters. The values stay
 * text, so any arithmetic on them needs parsing first.
 */
package com.torvavel.cdservice.entity.bridge;

public class WalletBean {
	public String enable_money;
	public String wallet_money;
	public String withdraw_money;

	public String getEnable_money() {
		return enable_money;
	}

	public String getWallet_money() {
		return wallet_money;
	}

	public String getWithdraw_money() {
		return withdraw_money;
	}

	public void setEnable_money(String enable_money) {
		this.enable_money = enable_money;
	}

	public void setWallet_money(String wallet_money) {
		this.wallet_money = wallet_money;
	}

	public void setWithdraw_money(String withdraw_money) {
		this.withdraw_money = withdraw_money;
	}
}
