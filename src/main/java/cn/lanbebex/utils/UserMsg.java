/*
 * Carries a user's token code, name, chat id and id, set once through the constructor and read
 * back through the getters and toString.
 */
package cn.lanbebex.utils;

/*
 * 本用户信息类
 */
public final class UserMsg {
	private String tokenCode = "0";
	public String getTokenCode() {
		return tokenCode;
	}

	private String name = "";
	private int chatId = 0;

	private String id = "";
	
	/**
	 * As this is the only constructor, the field initializers are always overwritten.
	 */
	public UserMsg(String tokenCode, String name, int chatId, String id) {
		this.tokenCode = tokenCode;
		this.name = name;
		this.chatId = chatId;
		this.id = id;
	}

	public int getChatId() {
		return chatId;
	}

	public String getId() {
		return id;
	}

	@Override
	public String toString() {
		return "UserMsg ["
				+ "tokenCode=" + tokenCode 
				+ ", name=" + name 
				+ ", chatId=" + chatId
				+", id=" + id 
				+"]";
	}
}
