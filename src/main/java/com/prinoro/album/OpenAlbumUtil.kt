/*
 * Wraps a multi-image gallery picker, a single-image picker and the system camera so callers get
 * chosen photo paths as RxJava Observables. photoMap links each original path to its MediaBean.
 * Gallery results and dispatchTakePictureIntent, which adds an entry before the camera starts,
 * both fill it. open later maps the caller's PhotoInfo list back through it, so those photos show
 * as already selected. maxSelectedSize caps the multi-selection and is set by the chainable
 * setSelectedSize. The camera path shares photoFile and createImageFile with PhotoUtil.kt.
 */
package com.prinoro.album

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.provider.MediaStore
import cn.finalteam.rxgalleryfinal.RxGalleryFinal
import cn.finalteam.rxgalleryfinal.RxGalleryFinalApi
import cn.finalteam.rxgalleryfinal.bean.MediaBean
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent
import com.prinoro.libraryforfileprovider.FileProviderAdapter
import io.reactivex.Observable
import java.io.IOException

/**
 * 手机相册
 */
class OpenAlbumUtil {

    /**
     * Keyed by original file path, so a later bean for the same path replaces the earlier one.
     */
    var photoMap = HashMap<String, MediaBean>()
    var maxSelectedSize = 5;

    /**
     * Keeps the order of photos and drops any path with no entry, so the result can be shorter
     * than the input. With photos [a, b] and only b in the map, it returns [beanB]. Keys are
     * unique, so each photo adds at most one bean.
     */
    fun getMediaBeans(photos: List<PhotoInfo>): List<MediaBean> {
        val list = ArrayList<MediaBean>()
        for (photoInfo in photos) {
            for ((key, value) in photoMap) {
                if (key == photoInfo.photoPath) {
                    list.add(value)
                }
            }
        }
        return list
    }

    fun open(context: Activity, selectedPhotos: List<PhotoInfo>): Observable<List<PhotoInfo>> {
        // The lambda ignores its argument and reads the captured selectedPhotos, which is the same
        // list here.
        return openAlbum(context, selectedPhotos) {
            getMediaBeans(selectedPhotos)
        }
    }

    fun openAlbum(context: Activity, photos: List<PhotoInfo>, selected: (photos: List<PhotoInfo>) -> List<MediaBean>): Observable<List<PhotoInfo>> {
        // The gallery opens only when the Observable is subscribed, and each subscription opens it
        // again.
        return Observable.create {
            RxGalleryFinal
                    .with(context)
                    .image()
                    .multiple()
                    .selected(selected(photos))
                    .maxSize(maxSelectedSize)//最多选择数
                    .imageLoader(ImageLoaderType.GLIDE)
                    .subscribe(object : RxBusResultDisposable<ImageMultipleResultEvent>() {
                        // A null event or a null result still emits an empty list. Each returned
                        // bean is stored in photoMap so the next open can preselect it.
                        override fun onEvent(multipleResultEvent: ImageMultipleResultEvent?) {
                            val list = ArrayList<PhotoInfo>()
                            multipleResultEvent?.let {
                                if (multipleResultEvent.result != null) {
                                    multipleResultEvent.result.forEach {
                                        photoMap[it.originalPath] = it
                                        list.add(PhotoInfo(photoPath = it.originalPath))
                                    }
                                }
                            }
                            // Here it is the Observable emitter, since the forEach it is scoped
                            // inside the block above.
                            it.onNext(list)
                        }
                    })
                    .openGallery()
        }
    }

    /**
     * Emits a one-element PhotoInfo holding the picked image's original path each time the picker
     * reports a result.
     */
    fun openSingle(context: Activity): Observable<PhotoInfo> {
        return Observable.create {
            RxGalleryFinalApi.openRadioSelectImage(context, object : RxBusResultDisposable<ImageRadioResultEvent>() {
                override fun onEvent(imageRadioResultEvent: ImageRadioResultEvent) {
                    val info = PhotoInfo()
                    info.photoPath = imageRadioResultEvent.result.originalPath
                    it.onNext(info)
                }
            }, true)
        }
    }

    /**
     * Works like the Activity overload in PhotoUtil.kt, writes the same shared photoFile and also
     * records a MediaBean for the new path before the camera starts.
     */
    fun dispatchTakePictureIntent(activity: Activity, requestCode: Int) {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        if (takePictureIntent.resolveActivity(activity.packageManager) != null) {
            try {
                photoFile = createImageFile(activity)
            } catch (ex: IOException) {
                photoFile = null
            }

            if (photoFile !=
                    null) {
                val photoURI = FileProviderAdapter.getUriForFile(activity, photoFile)
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                // Before Lollipop the grant flags on the intent do not reach the EXTRA_OUTPUT URI,
                // so each camera app that can handle the intent gets read and write access
                // explicitly.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    val resInfoList = activity.getPackageManager()
                            .queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY)

                    for (resolveInfo in resInfoList) {
                        val packageName = resolveInfo.activityInfo.packageName
                        activity.grantUriPermission(packageName, photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    }
                }
                var mCurrentPhotoPath = photoFile?.absolutePath

                //mCurrentPhotoPath为你拍照图片path，可以存入数据库以备后用
                val mediaBean = MediaBean()
                mediaBean.originalPath = mCurrentPhotoPath
                //存入map  key为原始路径  value为相册bean
                photoMap[mCurrentPhotoPath!!] = mediaBean
                activity.startActivityForResult(takePictureIntent, requestCode)
            }
        }
    }

    fun setSelectedSize(size: Int): OpenAlbumUtil {
        maxSelectedSize = size

        return this
    }
}
