package com.lanritra.basicprj.bean.response;

import com.lanritra.basicprj.bean.NoticeBean;
import com.norlatro.layout.bean.response.ResultWrapper;

/**
 * 公告接口的返回，data 为 NoticeBean
 */
public class NoticeResponse extends ResultWrapper<NoticeBean> {
}
