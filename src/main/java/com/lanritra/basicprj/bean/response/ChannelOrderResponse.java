package com.lanritra.basicprj.bean.response;

/**
 * 下单返回的渠道订单信息；本渠道不读取其中字段
 */
public class ChannelOrderResponse {
}
