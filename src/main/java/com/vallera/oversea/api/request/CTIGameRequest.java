package com.vallera.oversea.api.request;

/**
 * A request of the game to the payment hub. extras carries "key=value&key=value" pairs
 * (serverId, roleId, rebateId, local).
 */
public class CTIGameRequest {
    public String extras;
}
