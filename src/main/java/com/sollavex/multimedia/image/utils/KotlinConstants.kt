package com.sollavex.multimedia.image.utils

/**
 * Kotlin constant values:
 *
 *  * String, such as key of preference extra, etc.
 *  * Int, such as all ALBUM_TYPE, etc.
 *  * Boolean, such as control flag for all kinds of feature on/off, etc.
 */
object KotlinConstants {
    /**
     * Compile-time flag; code branching on it is resolved at build time.
     */
    const val sFOR_AMAZON_APP_STORE = false

    // preference key.
    const val sPREFERENCE_KEY_EFFECT: String = "effect_key"
    /**
     * Stored preference key; renaming it loses values saved under the old key.
     */
    const val sPREFERENCE_KEY_SELECTED_ORDERED_ALBUM: String = "selected_ordered_album_key"
    const val sPREFERENCE_KEY_FADE: String = "fade_key"
    
    // album type.
    const val TYPE_FAVORITES: Int = 3
    /**
     * Album type codes must stay distinct, and stored or passed values depend on these exact
     * numbers.
     */
    const val TYPE_CUSTOM_ALBUM: Int = 4
    const val TYPE_MEMORIES: Int = 5
}
