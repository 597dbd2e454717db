package com.landebex.model;

/**
 * 会议室预订生成的订单. It is the order detail MeOrderMsgNoPayActivity shows, read by
 * MeOrderDetail.setValue from the booking's reply.
 */
public class MeetOriderInfo extends MeOrderDetail {
}
