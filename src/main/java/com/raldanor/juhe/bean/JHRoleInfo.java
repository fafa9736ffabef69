/*
 * Holds the profile of one game role as mutable fields, each with a getter and a setter and no
 * other logic. The int fields default to 0 and the text fields to null until they are set, so a
 * caller gets back only the values it stored. Values that look numeric or like dates, such as vip,
 * balance, power, towerLevel and the two time fields, are kept as strings, and nothing here parses
 * them or checks their range.
 */
package com.raldanor.juhe.bean;

public class JHRoleInfo {
	/**
	 * Stays 0 when never set, so an unset value looks the same as a real 0.
	 */
	private int submitType; //上传场景
	private String roleId; //当前登录用户的 角色ID
	private String roleName; //当前登录用户的 角色名称
	private int roleLevel; //当前登录用户角色的 等级 
	private String vip;//当前登录用户的VIP等级
	private int gender;// 当前登录用户的性别
	private String roleCreateTime;//角色创建时间
	private String professionId; // 角色职业id
	private String profession;// //角色职业名
	private String partyId;// //角色帮派ID
	private String partyName;// //角色帮派名称
	private String partyRoleId;// //角色帮派地位ID
	private String partyRoleName;// //角色帮派地位
	private String serviceId; // 服务器号
	private String serviceName;// //服务器名称
	private String balance;// //角色游戏币余额
	private String power;// //角色战斗力值
	private String roleCoord;// //角色所属区域（国家ID）
	private String country; // 服务器区分国家（大区）
	/**
	 * The IP is stored as given, with no check of its format.
	 */
	private String roleIP;
	private int onLineState;// //是否在线
	private String towerLevel;// 闯塔层数
	private String offLineTime;// 角色下线时间
	/**
	 * Kept as an unparsed string; this class never reads, builds or checks JSON from it.
	 */
	private String otherJsonData;// 其他信息
	
	
	/**
	 * Getters return the stored values directly, so a text field that was never set returns null.
	 */
	public String getBalance() {
		return balance;
	}
	public String getCountry() {
		return country;
	}
	public int getGender() {
		return gender;
	}
	public String getOffLineTime() {
		return offLineTime;
	}
	public int getOnLineState() {
		return onLineState;
	}
	public String getOtherJsonData() {
		return otherJsonData;
	}
	public String getPartyId() {
		return partyId;
	}
	public String getPartyName() {
		return partyName;
	}
	public String getPartyRoleId() {
		return partyRoleId;
	}
	public String getPartyRoleName() {
		return partyRoleName;
	}
	public String getPower() {
		return power;
	}
	public String getProfession() {
		return profession;
	}
	public String getProfessionId() {
		return professionId;
	}
	public String getRoleCoord() {
		return roleCoord;
	}
	public String getRoleCreateTime() {
		return roleCreateTime;
	}
	public String getRoleIP() {
		return roleIP;
	}
	public String getRoleId() {
		return roleId;
	}
	public int getRoleLevel() {
		return roleLevel;
	}
	public String getRoleName() {
		return roleName;
	}
	public String getServiceId() {
		return serviceId;
	}
	public String getServiceName() {
		return serviceName;
	}
	public int getSubmitType() {
		return submitType;
	}
	public String getTowerLevel() {
		return towerLevel;
	}
	public String getVip() {
		return vip;
	}
	/**
	 * Setters assign without any check, so null, empty text or any number is accepted, and each
	 * call replaces the previous value.
	 */
	public void setBalance(String balance) {
		this.balance = balance;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public void setGender(int gender) {
		this.gender = gender;
	}
	public void setOffLineTime(String offLineTime) {
		this.offLineTime = offLineTime;
	}
	public void setOnLineState(int onLineState) {
		this.onLineState = onLineState;
	}
	public void setOtherJsonData(String otherJsonData) {
		this.otherJsonData = otherJsonData;
	}
	public void setPartyId(String partyId) {
		this.partyId = partyId;
	}
	public void setPartyName(String partyName) {
		this.partyName = partyName;
	}
	public void setPartyRoleId(String partyRoleId) {
		this.partyRoleId = partyRoleId;
	}
	public void setPartyRoleName(String partyRoleName) {
		this.partyRoleName = partyRoleName;
	}
	public void setPower(String power) {
		this.power = power;
	}
	public void setProfession(String profession) {
		this.profession = profession;
	}
	public void setProfessionId(String professionId) {
		this.professionId = professionId;
	}
	public void setRoleCoord(String roleCoord) {
		this.roleCoord = roleCoord;
	}
	public void setRoleCreateTime(String roleCreateTime) {
		this.roleCreateTime = roleCreateTime;
	}
	public void setRoleIP(String roleIP) {
		this.roleIP = roleIP;
	}
	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}
	public void setRoleLevel(int roleLevel) {
		this.roleLevel = roleLevel;
	}
	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}
	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}
	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}
	public void setSubmitType(int submitType) {
		this.submitType = submitType;
	}
	public void setTowerLevel(String towerLevel) {
		this.towerLevel = towerLevel;
	}
	public void setVip(String vip) {
		this.vip = vip;
	}
	
}
