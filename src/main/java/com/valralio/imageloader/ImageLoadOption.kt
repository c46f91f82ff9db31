/*
 * Holds one image request's settings and is built through the nested Builder. A caller makes a
 * Builder for the target ImageView, chains setters that each return the builder, and calls build,
 * which copies every field into read-only properties. Fields that are never set stay null, except
 * diskStrategy and cornerType, which default to ALL, and corner_radius and margin, which default
 * to 0. A strategy reads these properties to decide how to load and show the image.
 */
package com.valralio.imageloader

import android.widget.ImageView

class ImageLoadOption private constructor(builder: Builder) {
    /**
     * 控件
     */
    val imageView: ImageView = builder.imageView

    /**
     * 图片链接
     */
    val url: String?

    /**
     * 图片资源id
     */
    val resId: Int?

    /**
     * 加载前，展示的View
     */
    val placeHolder: Int?

    /**
     * 加载异常时，展示的View.
     */
    val errorHolder: Int?

    /**
     * 硬盘缓存策略
     */
    val diskStrategy: DiskStrategy

    /**
     * 跳过内存缓存
     */
    val skipMemoryCache: Boolean?

    /**
     * 图片加载监听
     */
    val listener: ImageLoadListener?

    /**
     * 是否使用圆角
     */
    val corner: Boolean?

    val corner_radius : Int

    val margin : Int

    val cornerType : CornerType

    /**
     * Values are copied when build runs, so later builder calls do not change an option that has
     * already been built.
     */
    init {
        url = builder.url
        resId = builder.resId
        placeHolder = builder.placeHolder
        errorHolder = builder.errorHolder
        diskStrategy = builder.diskStrategy
        skipMemoryCache = builder.skipMemoryCache
        listener = builder.listener
        corner = builder.corner
        corner_radius = builder.corner_radius
        margin = builder.margin
        cornerType = builder.cornerType
    }

    /**
     * The setters are private, so builder state changes only through the chained methods below,
     * and the same builder can be reused for several build calls.
     */
    class Builder(val imageView: ImageView) {
        var url: String? = null
            private set
        var resId: Int? = null
            private set
        var placeHolder: Int? = null
            private set
        var errorHolder: Int? = null
            private set
        /**
         * This is the only non-null setting besides corner_radius, margin and cornerType, so an
         * option always has a disk strategy even if none is chosen.
         */
        var diskStrategy: DiskStrategy = DiskStrategy.ALL
            private set
        var skipMemoryCache: Boolean? = null
            private set
        var listener: ImageLoadListener? = null
            private set
        var corner: Boolean? = null
            private set
        var corner_radius = 0
            private set
        var margin = 0
            private set
        var cornerType : CornerType = CornerType.ALL
            private set

        /**
         * This is the only setter that takes a nullable value, so passing null clears a url set
         * earlier.
         */
        fun url(url: String?): Builder {
            this.url = url
            return this
        }

        fun resId(resId: Int): Builder {
            this.resId = resId
            return this
        }

        fun placeHolder(placeHolder: Int): Builder {
            this.placeHolder = placeHolder
            return this
        }

        fun errorHolder(errorHolder: Int): Builder {
            this.errorHolder = errorHolder
            return this
        }


        fun diskStrategy(diskStrategy: DiskStrategy): Builder {
            this.diskStrategy = diskStrategy
            return this
        }

        fun skipMemoryCache(skipMemoryCache: Boolean): Builder {
            this.skipMemoryCache = skipMemoryCache
            return this
        }

        fun listener(listener: ImageLoadListener): Builder {
            this.listener = listener
            return this
        }


        fun corner(corner: Boolean): Builder {
            this.corner = corner
            return this
        }
        fun corner_radius(radius : Int): Builder {
            this.corner_radius = radius
            return this
        }
        fun margin(margin : Int): Builder {
            this.margin = margin
            return this
        }

        fun cornerType(cornerType : CornerType): Builder {
            this.cornerType = cornerType
            return this
        }
        /**
         * Each call returns a new snapshot of the builder's current values.
         */
        fun build(): ImageLoadOption {
            return ImageLoadOption(this)
        }

    }

    enum class DiskStrategy {
        ALL, NONE, DATA, AUTOMATIC, RESOURCE
    }

    enum class CornerType{
        ALL , TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT , TOP , BOTTOM, LEFT , RIGHT , OTHER_TOP_LEFT , OTHER_TOP_RIGHT , OTHER_BOTTOM_LEFT , OTHER_BOTTOM_RIGHT , DIAGONAL_FROM_TOP_LEFT , DIAGONAL_FROM_TOP_RIGHT
    }
}
