package com.prinoro.album

import java.io.Serializable

/**
 * 一张照片：本地路径
 */
data class PhotoInfo(var photoPath: String? = null) : Serializable
