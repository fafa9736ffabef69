package com.lanritra.basicprj.bean.response;

import com.norlatro.layout.bean.response.ResultWrapper;

/**
 * 登录前准备接口的返回，data 为 BeforeLoginInfoBean
 */
public class BeforeLoginDataBean extends ResultWrapper<BeforeLoginInfoBean> {
}
