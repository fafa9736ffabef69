package com.raldanor.juhe.bean;

/**
 * 登录返回的 h5SpeedConfig 对象，原样交给游戏
 */
public class H5SpeedConfig {
}
