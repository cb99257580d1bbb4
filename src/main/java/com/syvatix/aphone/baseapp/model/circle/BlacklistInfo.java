/*
 * Holder for a blacklist entry: record id, user id, name and avatar, all filled through the single
 * constructor.
 */
package com.syvatix.aphone.baseapp.model.circle;

public class BlacklistInfo{
	public long id;
	public long userId;
	public String name ;
	public String previewAvatar ;
	
	public BlacklistInfo(long id, long userId, String name,String previewAvatar) {
		this.id = id;
		this.userId = userId;
		this.name = name;
		this.previewAvatar = previewAvatar;
	}
}
