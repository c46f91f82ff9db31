package com.lanrevik.renvara.manager

/**
 * Status bar styles handled by SetStatusStrategry. Each maps to one colour resource.
 */
enum class StatusStrategry {
    /***
     * 白色
     */
    WHITE,/***
     * 红色的主题
     */
    RED,/***
     * 价格红色的
     */
    PRICE,/***
     * 灰色的
     */
    GRAY,/***
     * 灰色
     */
    GRAY_F6
}
