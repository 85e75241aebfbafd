package com.sollavex.multimedia.image.entities

/**
 * Constants are parcelled by name, so renaming one changes how parcels are read.
 */
enum class MemoryGroupType {
    LOCATION,           // 按地理位置分组
    HOLIDAY,           // 按节日分组  
    TIME_CAPSULE,      // 时光胶囊
    AUTO_GENERATED     // 自动生成
}
