package com.zalsabex.sdk.networking.model;

/** Answer of storing a Play Games recall id with the account. */
public class SaveTokenResponse extends BaseResponse {
}
