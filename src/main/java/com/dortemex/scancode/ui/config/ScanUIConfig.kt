/*
 * Holds the settings for a scan screen: its title, the vibration and sound switches, which buttons
 * and overlays to show, and four nested config objects. Every field is immutable and has a
 * default. The secondary constructors form a chain: each one accepts a leading run of fields and
 * supplies true, or a fresh nested config, for the rest. Instances pass between Android components
 * as a Parcelable. writeToParcel emits the fields in a fixed order, and the parcel constructor,
 * reached through CREATOR, reads them back in that same order; a null title or null nested config
 * falls back to its default.
 */
package com.dortemex.scancode.ui.config

import android.os.Parcel
import android.os.Parcelable

/**
 * 扫码界面配置
 */
data class ScanUIConfig(
    val title: String = "扫码",
    val enableVibration: Boolean = true,
    val enableSound: Boolean = true,
    val showFlashlightButton: Boolean = true,
    val showAlbumButton: Boolean = true,
    val showManualInputButton: Boolean = true,

    // 取景框配置
    val viewfinderConfig: ViewfinderConfig = ViewfinderConfig(),

    // 动画配置
    val animationConfig: AnimationConfig = AnimationConfig(),

    // 反馈配置
    val feedbackConfig: FeedbackConfig = FeedbackConfig(),

    // 无障碍及状态显示配置
    val accessibilityConfig: AccessibilityConfig = AccessibilityConfig(),
    val showStatusLight: Boolean = true,
    val showScanLine: Boolean = true,
    val showViewfinder: Boolean = true
) : Parcelable {
    /**
     * All five omitted flags become true. The nested configs and the three overlay flags reach
     * their defaults through the rest of the chain.
     */
    constructor(title: String) : this(title, true, true, true, true, true)
    constructor(title: String, enableVibration: Boolean) : this(
        title,
        enableVibration,
        true,
        true,
        true,
        true
    )

    /**
     * Like the neighbouring overloads, this passes true for each flag left out, matching the
     * primary constructor's defaults, so an omitted field gets the same value whichever
     * constructor is used.
     */
    constructor(title: String, enableVibration: Boolean, enableSound: Boolean) : this(
        title,
        enableVibration,
        enableSound,
        true,
        true,
        true
    )

    constructor(
        title: String,
        enableVibration: Boolean,
        enableSound: Boolean,
        showFlashlightButton: Boolean
    ) : this(
        title,
        enableVibration,
        enableSound,
        showFlashlightButton,
        true,
        true
    )

    constructor(
        title: String,
        enableVibration: Boolean,
        enableSound: Boolean,
        showFlashlightButton: Boolean,
        showAlbumButton: Boolean
    ) : this(
        title,
        enableVibration,
        enableSound,
        showFlashlightButton,
        showAlbumButton,
        true
    )

    /**
     * This is the first link that supplies a nested config: an omitted viewfinderConfig becomes a
     * new ViewfinderConfig(), the same value the primary constructor uses as its default.
     */
    constructor(
        title: String,
        enableVibration: Boolean,
        enableSound: Boolean,
        showFlashlightButton: Boolean,
        showAlbumButton: Boolean,
        showManualInputButton: Boolean
    ) : this(
        title,
        enableVibration,
        enableSound,
        showFlashlightButton,
        showAlbumButton,
        showManualInputButton,
        ViewfinderConfig()
    )

    constructor(
        title: String,
        enableVibration: Boolean,
        enableSound: Boolean,
        showFlashlightButton: Boolean,
        showAlbumButton: Boolean,
        showManualInputButton: Boolean,
        viewfinderConfig: ViewfinderConfig
    ) : this(
        title,
        enableVibration,
        enableSound,
        showFlashlightButton,
        showAlbumButton,
        showManualInputButton,
        viewfinderConfig,
        AnimationConfig()
    )

    constructor(
        title: String,
        enableVibration: Boolean,
        enableSound: Boolean,
        showFlashlightButton: Boolean,
        showAlbumButton: Boolean,
        showManualInputButton: Boolean,
        viewfinderConfig: ViewfinderConfig,
        animationConfig: AnimationConfig
    ) : this(
        title,
        enableVibration,
        enableSound,
        showFlashlightButton,
        showAlbumButton,
        showManualInputButton,
        viewfinderConfig,
        animationConfig,
        FeedbackConfig()
    )

    constructor(
        title: String,
        enableVibration: Boolean,
        enableSound: Boolean,
        showFlashlightButton: Boolean,
        showAlbumButton: Boolean,
        showManualInputButton: Boolean,
        viewfinderConfig: ViewfinderConfig,
        animationConfig: AnimationConfig,
        feedbackConfig: FeedbackConfig
    ) : this(
        title,
        enableVibration,
        enableSound,
        showFlashlightButton,
        showAlbumButton,
        showManualInputButton,
        viewfinderConfig,
        animationConfig,
        feedbackConfig,
        AccessibilityConfig()
    )

    /**
     * The later links pass the newly defaulted flag by name. The value is true, as in the primary
     * constructor.
     */
    constructor(
        title: String,
        enableVibration: Boolean,
        enableSound: Boolean,
        showFlashlightButton: Boolean,
        showAlbumButton: Boolean,
        showManualInputButton: Boolean,
        viewfinderConfig: ViewfinderConfig,
        animationConfig: AnimationConfig,
        feedbackConfig: FeedbackConfig,
        accessibilityConfig: AccessibilityConfig
    ) : this(
        title,
        enableVibration,
        enableSound,
        showFlashlightButton,
        showAlbumButton,
        showManualInputButton,
        viewfinderConfig,
        animationConfig,
        feedbackConfig,
        accessibilityConfig,
        showStatusLight = true
    )

    constructor(
        title: String,
        enableVibration: Boolean,
        enableSound: Boolean,
        showFlashlightButton: Boolean,
        showAlbumButton: Boolean,
        showManualInputButton: Boolean,
        viewfinderConfig: ViewfinderConfig,
        animationConfig: AnimationConfig,
        feedbackConfig: FeedbackConfig,
        accessibilityConfig: AccessibilityConfig,
        showStatusLight: Boolean
    ) : this(
        title,
        enableVibration,
        enableSound,
        showFlashlightButton,
        showAlbumButton,
        showManualInputButton,
        viewfinderConfig,
        animationConfig,
        feedbackConfig,
        accessibilityConfig,
        showStatusLight,
        showScanLine = true
    )

    /**
     * This is the last overload before the primary constructor; only showViewfinder is filled in
     * here.
     */
    constructor(
        title: String,
        enableVibration: Boolean,
        enableSound: Boolean,
        showFlashlightButton: Boolean,
        showAlbumButton: Boolean,
        showManualInputButton: Boolean,
        viewfinderConfig: ViewfinderConfig,
        animationConfig: AnimationConfig,
        feedbackConfig: FeedbackConfig,
        accessibilityConfig: AccessibilityConfig,
        showStatusLight: Boolean,
        showScanLine: Boolean
    ) : this(
        title,
        enableVibration,
        enableSound,
        showFlashlightButton,
        showAlbumButton,
        showManualInputButton,
        viewfinderConfig,
        animationConfig,
        feedbackConfig,
        accessibilityConfig,
        showStatusLight,
        showScanLine,
        showViewfinder = true
    )

    // 读取失败的字段回退为默认值
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "扫码",
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readParcelable(ViewfinderConfig::class.java.classLoader) ?: ViewfinderConfig(),
        parcel.readParcelable(AnimationConfig::class.java.classLoader) ?: AnimationConfig(),
        parcel.readParcelable(FeedbackConfig::class.java.classLoader) ?: FeedbackConfig(),
        parcel.readParcelable(AccessibilityConfig::class.java.classLoader) ?: AccessibilityConfig(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte()
    )

    /**
     * The order of writes is the wire format. The parcel constructor reads a string, five flag
     * bytes, four nested parcelables and then three more flag bytes, in exactly this sequence.
     * Adding, removing or reordering a field here needs the same change there, or every later
     * field is read from the wrong bytes.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        // Each boolean is written as one byte, 1 or 0. The reader treats any nonzero byte as true,
        // so a written 1 reads back as true and 0 as false.
        parcel.writeByte(if (enableVibration) 1 else 0)
        parcel.writeByte(if (enableSound) 1 else 0)
        parcel.writeByte(if (showFlashlightButton) 1 else 0)
        parcel.writeByte(if (showAlbumButton) 1 else 0)
        parcel.writeByte(if (showManualInputButton) 1 else 0)
        // Each nested config is written through its own writeToParcel. On reading, readParcelable
        // needs that class's loader to rebuild it, and a null result is replaced by a default
        // instance.
        parcel.writeParcelable(viewfinderConfig, flags)
        parcel.writeParcelable(animationConfig, flags)
        parcel.writeParcelable(feedbackConfig, flags)
        parcel.writeParcelable(accessibilityConfig, flags)
        // These three flags follow the nested configs, so their bytes come after everything the
        // nested writes produce. Reading them correctly depends on each nested class reading back
        // exactly what it wrote.
        parcel.writeByte(if (showStatusLight) 1 else 0)
        parcel.writeByte(if (showScanLine) 1 else 0)
        parcel.writeByte(if (showViewfinder) 1 else 0)
    }

    /**
     * No file descriptors are written, so no special-content flags are reported.
     */
    override fun describeContents(): Int = 0

    /**
     * Android finds the unmarshaller through a static field named CREATOR. Naming the companion
     * object CREATOR supplies that field.
     */
    companion object CREATOR : Parcelable.Creator<ScanUIConfig> {
        /**
         * This delegates to the parcel constructor, which assumes the layout produced by
         * writeToParcel.
         */
        override fun createFromParcel(parcel: Parcel): ScanUIConfig = ScanUIConfig(parcel)

        /**
         * Every slot starts null and is filled in by whoever unmarshals an array of this type.
         */
        override fun newArray(size: Int): Array<ScanUIConfig?> = arrayOfNulls(size)
    }
}
