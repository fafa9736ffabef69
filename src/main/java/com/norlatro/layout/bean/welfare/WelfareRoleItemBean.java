package com.norlatro.layout.bean.welfare;

/**
 * 福利角色
 */
public class WelfareRoleItemBean {
}
