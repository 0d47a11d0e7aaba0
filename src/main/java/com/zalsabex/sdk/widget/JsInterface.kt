package com.zalsabex.sdk.widget

/**
 * An interface for providing native apis to web js
 */
interface JsInterface {

    /**
     * The interface name for provide native apis, this is provided in the Javascript code, you can access
     * the provided native apis via window[name]
     */
    val name: String
}
