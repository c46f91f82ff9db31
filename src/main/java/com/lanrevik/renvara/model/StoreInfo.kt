/*
 * Describes one selectable shop: display names, status, images and an operation; qplCooperator
 * defaults to false.
 */
package com.lanrevik.renvara.model

data class StoreInfo(
    var qplShopId: String,
    var qplShopName: String,
    var qplShopTypeDisplayName: String,
    var statusDisplayName: String,
    var statusCode: String,
    var images: String,
    var operation: ChooseStoreOperation,
    var qplCooperator: Boolean = false
)
