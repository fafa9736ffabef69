package com.norlatro.layout.bean;

/**
 * 交易记录
 */
public class RechargesInfo {
}
