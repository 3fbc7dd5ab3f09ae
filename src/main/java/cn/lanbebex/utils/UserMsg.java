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
	 * The only constructor; name has no getter and appears only in toString.
	 */
	public UserMsg(String tokenCode2, String name2, int chatId2, String id2) {
		tokenCode = tokenCode2;
		name = name2;
		chatId = chatId2;
		id = id2;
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
