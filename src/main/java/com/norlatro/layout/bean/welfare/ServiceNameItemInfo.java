package com.norlatro.layout.bean.welfare;

/**
 * 区服冠名
 */
public class ServiceNameItemInfo {
}
