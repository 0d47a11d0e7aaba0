/*
 * Result codes that task entry points return as plain ints through getKey; SUCCESS is 0 and the
 * failures run from 1 to 14 in declaration order.
 */
package com.belmeno.tgpatask.transceivertool.constant;

public enum ErrorCode {
    SUCCESS(0),
    ERROR_DATA_INIT_INVALID(1),
    ERROR_DATA_DNS_PARSE(2),
    ERROR_PARAM_TASK_INVALID(3),
    ERROR_PARAM_REQ_INVALID(4),
    ERROR_HTTP_RESP_NULL(5),
    ERROR_HTTP_RESP_INVALID(6),
    ERROR_TASK_FAIL_UNKNOWN(7),
    ERROR_PRIVATE_FILE(8),
    ERROR_SYSTEM_NO_FILE(9),
    ERROR_SYSTEM_IO(10),
    ERROR_AUTH_COS(11),
    ERROR_CONFIG_FUNC_CLOSE(12),
    ERROR_CONFIG_PARAM_INVALID(13),
    ERROR_NETENV_UNSUPPORT(14);

    private final int key;

    ErrorCode(int key) {
        this.key = key;
    }

    public int getKey() {
        return key;
    }

    /**
     * The same key as a decimal string; for example, ERROR_PARAM_TASK_INVALID gives "3".
     */
    public String getKeyStr() {
        return String.valueOf(key);
    }
}
