/*
 * Opens a web registration form for the signed-in user, or reports at once that no form is needed.
 * openForm checks for a network and a login token, then fetches the game's requirement and then
 * the user's in the background. Back on the UI thread, it either answers the callback directly or
 * shows a dialog fed with both requirements as JSON. Two shared fields keep calls from
 * overlapping: taskCancellation is held while the fetch runs and dialogRef while the dialog is up.
 * A new openForm is turned away while either is set, and closeForm cancels the fetch, dismisses
 * the dialog and clears both.
 */
package com.zalsabex.sdk.registration

import android.app.Activity
import android.app.DialogFragment
import com.zalsabex.sdk.GGLoginSession
import com.zalsabex.sdk.helper.Helper
import com.zalsabex.sdk.helper.LocaleHelper
import com.zalsabex.sdk.networking.HttpRequestTask
import com.zalsabex.sdk.registration.api.UserRegistrationApi
import com.zalsabex.sdk.registration.api.response.GameRequirement
import com.zalsabex.sdk.registration.api.response.GameRequirementResponse
import com.zalsabex.sdk.registration.api.response.UserRequirementResponse
import com.zalsabex.sdk.registration.model.RegistrationFormResult
import com.zalsabex.sdk.registration.model.RegistrationRequirement
import com.facebook.bolts.CancellationTokenSource
import com.facebook.bolts.Task
import com.ixtefen.android.model.Result
import com.ixtefen.pay.android.GGErrorCode
import com.ixtefen.pay.android.exception.GGException
import java.lang.ref.WeakReference
import kotlin.jvm.JvmStatic

object UserRegistrationController {
  /**
   * Set only after the prerequisites pass, and cleared when the fetch finishes unless the check
   * was cancelled; closeForm cancels it and sets it to null.
   */
  private var taskCancellation: CancellationTokenSource? = null
  /**
   * Weak so this object does not keep the dialog alive; onResult, onDialogClose, release and
   * closeForm all clear it.
   */
  var dialogRef: WeakReference<DialogFragment>? = null
  /**
   * A busy state yields a cancelled task, then a missing network or a null or empty token yields a
   * GGException, in that order, so a second openForm while a form is open never reaches the
   * network check.
   */
  private fun checkPrerequisites(): Task<String> {
    if (dialogRef?.get() != null) {
      return Task.cancelled()
    }
    if (taskCancellation != null) {
      return Task.cancelled()
    }
    return if (!Helper.isNetworkConnected()) {
      Task.forError(GGException(GGErrorCode.NETWORK_CONNECTION_EXCEPTION))
    } else {
      val token = GGLoginSession.getCurrentSession()?.tokenValue?.authToken
      if (token.isNullOrEmpty()) {
        Task.forError(GGException(GGErrorCode.GOP_ERROR_TOKEN))
      } else {
        Task.forResult(token)
      }
    }
  }

  @JvmStatic
  fun openForm(activity: Activity, region: String?, locale: String?, callback: UserRegistrationDialogCallback) {
    // A null or empty region falls back to the device country, and either way it is uppercased,
    // e.g. "vn" becomes "VN".
    val _region = (if (region.isNullOrEmpty()) LocaleHelper.getDefaultDeviceCountry() else region).uppercase()
    val _locale = locale.takeIf { !it.isNullOrEmpty() } ?: LocaleHelper.getDefaultLocale().toString()

    val cancelSource = CancellationTokenSource()
    checkPrerequisites()
      .onSuccessTask {
        // Stored only once the checks pass, so a refused call never replaces the source of the
        // call already in flight.
        taskCancellation = cancelSource
        fetchConfig(_region, it.result!!, cancelSource)
      }
      .continueWith({ task ->
        if (cancelSource.isCancellationRequested) {
          // closeForm cancelled this source, so the caller gets no result at all, not even a
          // failure.
          return@continueWith
        }
        // A cancelled check means another form is open or being fetched: its source stays, so
        // closeForm can still stop it, and this call is answered with a failure below.
        if (!task.isCancelled) {
          this.taskCancellation = null
        }
        if (!task.isCancelled && !task.isFaulted) {
          val (gameConfig, userConfig, _accessToken) = task.result!!
          // Nothing to show, so the answer goes out at once with the shown flag set to false.
          if (userConfig.hasSkipped || userConfig.hasIdentified) {
            Task.UI_THREAD_EXECUTOR.execute {
              callback.onResult(
                Result.success(
                  RegistrationFormResult(
                    gameConfig,
                    userConfig.hasSkipped,
                    userConfig.hasIdentified,
                    false
                  )
                )
              )
            }
          } else {
            // Both requirements go to the page as one JSON string, next to the token, region and
            // locale; if show returns null no callback is attached and dialogRef.get() yields
            // null.
            val dialog = RegistrationFormWebDialog.show(
              activity,
              gameConfig.webUrl,
              _accessToken,
              _region,
              _locale,
              gameConfig.isSkippable,
              HttpRequestTask.GLOBAL_GSON.toJson(RegistrationRequirement(GameRequirement(gameConfig), userConfig))
            )
            dialog?.setInteractionCallback(object : RegistrationFormWebDialog.InteractionCallback {
              override fun onResult(result: RegistrationFormWebDialog.UserInteractionResult) {
                // Clearing here lets a new openForm pass checkPrerequisites as soon as a result
                // arrives, even before the dialog closes.
                dialogRef = null
                // A non-empty errMsg from the page becomes a JAVASCRIPT_ERROR failure; otherwise
                // the page's skip and identify flags pass through with the shown flag set to true.
                callback.onResult(
                  if (result.errMsg.isNotEmpty())
                    Result.failure(
                      GGErrorCode.JAVASCRIPT_ERROR,
                      result.errMsg
                    )
                  else
                    Result.success(
                      RegistrationFormResult(
                        gameConfig,
                        result.hasSkipped,
                        result.hasIdentified,
                        true
                      )
                    )
                )
              }

              override fun onDialogClose() {
                callback.onDialogClosed()
                // Closing without a result also frees the slot that checkPrerequisites tests.
                release()
              }

              override fun onDialogShow() {
                callback.onDialogShown()
              }
            })
            dialogRef = WeakReference(dialog)
          }
        } else {
          val error = task.error
          // A cancelled check carries no error, so it lands in the else branch as GOP_ERROR_SERVER
          // with an empty message; any other non-GGException keeps its message, or an empty one.
          val result = if (error is GGException) {
            Result.failure<RegistrationFormResult>(error.errorCode, error.message ?: "", error.extraMessage)
          } else {
            Result.failure<RegistrationFormResult>(
              GGErrorCode.GOP_ERROR_SERVER,
              (error?.message)
                .takeIf { !it.isNullOrEmpty() } ?: ""
            )
          }
          Task.UI_THREAD_EXECUTOR.execute { callback.onResult(result) }
        }
      }, Task.UI_THREAD_EXECUTOR)
  }

  private fun fetchConfig(
    region: String,
    accessToken: String,
    cancellationTokenSource: CancellationTokenSource
  ): Task<Triple<GameRequirementResponse, UserRequirementResponse, String>> {
    // The user lookup starts only after the game requirement succeeds; a failure or a requested
    // cancellation skips it.
    return fetchGameRequirement(region, cancellationTokenSource)
      .onSuccessTask({
        fetchUserRequirement(region, accessToken, it.result!!, cancellationTokenSource)
      }, cancellationTokenSource.token)
  }

  private fun fetchGameRequirement(
    region: String,
    cancellationTokenSource: CancellationTokenSource
  ): Task<GameRequirementResponse> {
    return Task.callInBackground({ UserRegistrationApi.fetchGameRequirement(region) }, cancellationTokenSource.token)
      .onSuccessTask({ bgTask ->
        val data = bgTask.result!!
        // A game that does not require the form is reported as UNSUPPORTED_API, which reaches the
        // callback as a failure.
        if (!data.isRequired) {
          Task.forError(GGException(GGErrorCode.UNSUPPORTED_API, "Not required"))
        } else if (data.webUrl.isEmpty()) {
          Task.forError(GGException(GGErrorCode.GOP_ERROR_SERVER, "web url is empty"))
        } else {
          Task.forResult(data)
        }
      }, cancellationTokenSource.token)
  }

  private fun fetchUserRequirement(
    region: String,
    accessToken: String,
    gameRequirementResponse: GameRequirementResponse,
    cancellationTokenSource: CancellationTokenSource
  ): Task<Triple<GameRequirementResponse, UserRequirementResponse, String>> {
    return Task.callInBackground(
      { UserRegistrationApi.fetchUserRequirement(region, accessToken) },
      cancellationTokenSource.token
    ).onSuccess {
      Triple(gameRequirementResponse, it.result!!, accessToken)
    }
  }

  /**
   * Only drops the dialog reference, without dismissing the dialog or cancelling anything.
   */
  fun release() {
    dialogRef = null
  }

  @JvmStatic
  fun closeForm() {
    // dismissAllowingStateLoss still works after the activity has saved its state, where a plain
    // dismiss would throw.
    dialogRef?.get()?.run {
      dismissAllowingStateLoss()
      release()
    }
    // Cancelling makes the pending continueWith return without calling back.
    taskCancellation?.cancel()
    taskCancellation = null
  }
}
