/*
 * The contract for the per-request task objects that TransceiverManager creates: exceuteLocalTask
 * receives the params, a fresh UUID and the callback, and returns an ErrorCode key.
 */
package com.belmeno.tgpatask.transceivertool.local;

import com.belmeno.tgpatask.VmpCallback;
import com.belmeno.tgpatask.transceivertool.json.LocalTaskParam;

import java.util.HashMap;

/**
 * 本地任务：先校验参数，再异步执行，结果经回调和上报返回
 */
public interface ILocalTask {
    int exceuteLocalTask(LocalTaskParam param, String taskUuid, VmpCallback callback);

    int checkParam(HashMap<String, String> param);
}
