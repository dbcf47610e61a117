/*
 * Read-only snapshot of one Users row as read by UserDatabase: the name, password, comma-separated
 * permission string and connection count. The values are fixed at construction, so later changes
 * to the table do not show here.
 */
package com.eltarex.miniftpserver;

/** 简要用户信息类 */
public final class UserInfo {
	
	private String name = null;
	private String password = null;
	private String permissions = null;
	private int connections = -1;
	private UserDatabase database = null;
	
	public UserInfo(UserDatabase database, String name, String password, String permissions, int connections) {
		this.database = database;
		this.name = name;
		this.password = password;
		this.permissions = permissions;
		this.connections = connections;
	}

	/**
	 * 获得用户连接数
	 * @return 用户连接数
	 */
	public final int getConnections() {
		return connections;
	}

	/**
	 * 获取用户名
	 * @return 用户名
	 */
	public final String getName() {
		return name;
	}

	/**
	 * 获取密码
	 * @return 用户密码
	 */
	public final String getPassword() {
		return password;
	}

	/**
	 * 获取权限
	 * @return 权限字符串
	 */
	public final String getPermissions() {
		return permissions;
	}

}
