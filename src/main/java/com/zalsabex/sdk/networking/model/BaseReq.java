package com.zalsabex.sdk.networking.model;

/**
 * Base of the pay server's request builders.
 */
public class BaseReq {
}
