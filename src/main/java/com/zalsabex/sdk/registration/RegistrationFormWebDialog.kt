/*
 * Shows a web registration form in a full-screen dialog fragment and reports how the user left it
 * through an InteractionCallback. The companion show validates its inputs, appends the token,
 * region, app id and locale to the URL as query parameters, and packs the URL, the skippable flag
 * and the requirement JSON into a Parcelable Params in the fragment arguments. onCreate restores
 * Params before onCreateDialog and createWebView read it. Results come from the JS interface
 * lambda, from cancel and from dismissAllowingStateLoss, and onDismiss reports the close and then
 * drops the callback.
 */
package com.zalsabex.sdk.registration

import android.app.Activity
import android.app.Dialog
import android.app.DialogFragment
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout

import com.zalsabex.sdk.GGPlatform
import com.zalsabex.sdk.exts.registerJsInterface
import com.zalsabex.sdk.helper.BBLogger
import com.zalsabex.sdk.helper.Helper
import com.zalsabex.sdk.networking.SimpleNetworkClient
import com.zalsabex.sdk.widget.InternalWebView

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

internal class RegistrationFormWebDialog : DialogFragment() {

    interface InteractionCallback {
        fun onResult(userResult: UserInteractionResult)

        fun onDialogShow()

        fun onDialogClose()
    }

    private lateinit var params: Params

    private var interactionCallback: InteractionCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment cannot run without arguments: show sets them before showing, and any other
        // path that omits them throws here.
        val arguments = this.arguments!!
        // API 33 and above use the typed getParcelable overload, and older releases use a cast;
        // either way the !! throws if the extra is missing or is not a Params.
        params = (if (Build.VERSION.SDK_INT >= 33) arguments.getParcelable(
            EXTRA_PARAMS, Params::class.java
        )
        else arguments.getParcelable<Parcelable>(EXTRA_PARAMS) as? Params)!!
        isCancelable = params.isSkippable
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? = FrameLayout(activity).apply {
        addView(createWebView())
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            val dialogWindow = window!!
            setCanceledOnTouchOutside(params.isSkippable)
            // The title feature has to be requested before the fragment sets the dialog's content
            // view.
            requestWindowFeature(Window.FEATURE_NO_TITLE)

            dialogWindow.apply {
                setGravity(Gravity.CENTER)
                setDimAmount(0.6f)
                setWindowAnimations(0)
                // The transparent background leaves only the web page and the 0.6 dim visible
                // behind it.
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }

            setOnShowListener {
                interactionCallback?.onDialogShow()
                BBLogger.i("RegistrationFormDialog show")
            }
        }
    }

    /**
     * A cancel by back key or outside touch reports a default result: both flags false and an
     * empty errMsg.
     */
    override fun onCancel(dialog: DialogInterface) {
        interactionCallback?.onResult(UserInteractionResult())
        super.onCancel(dialog)
    }

    /**
     * This path also reports the default result, but a plain dismiss(), such as the window-close
     * listener's, reports nothing from this class.
     */
    override fun dismissAllowingStateLoss() {
        interactionCallback?.onResult(UserInteractionResult())
        super.dismissAllowingStateLoss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The callback is cleared after onDialogClose, so results produced later by the web view
        // no longer reach the caller.
        interactionCallback?.onDialogClose()
        interactionCallback = null
        BBLogger.i("RegistrationFormDialog dismiss")
    }

    private fun createWebView() = InternalWebView(activity!!).apply {
        layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        setBackgroundColor(Color.TRANSPARENT)

        val webView = this
        // The SDK's own user agent is appended to the WebView default, separated by "; ".
        settings.userAgentString = "${settings.userAgentString}; " +
                SimpleNetworkClient.getInstance().getUserAgent()

        // The lambda reads interactionCallback when it is called, so it is null-safe once the
        // callback is cleared.
        registerJsInterface(
            RegistrationFormJsInterface(
                webView,
                params.requirementJson,
                { interactionCallback?.onResult(it) }
            )
        )
        setOnWindowCloseListener {
            this@RegistrationFormWebDialog.dismiss()
        }

        loadUrl(params.url)

        // Input resizing is adjusted against this dialog's window, which the fragment creates
        // before it builds the view.
        dialog?.apply {
            window?.apply { Helper.adjustInputResize(this, webView) }
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.apply {
            // The window is sized here, once the dialog is started, so that the form fills the
            // screen rather than wrapping its content.
            window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        interactionCallback = null
    }

    /**
     * Returns the fragment so that a caller can chain this onto show.
     */
    fun setInteractionCallback(listener: InteractionCallback) = apply {
        interactionCallback = listener
    }

    /**
     * Fields are read in the order they are written: url, the flag as an int (non-zero means
     * true), then requirementJson.
     */
    private class Params(val url: String, val isSkippable: Boolean, val requirementJson: String) :
        Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.apply {
                writeString(url)
                writeInt(if (isSkippable) 1 else 0)
                writeString(requirementJson)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Params> =
                object : Parcelable.Creator<Params> {
                    override fun createFromParcel(parcel: Parcel): Params {
                        return Params(
                            parcel.readString()!!,
                            parcel.readInt() != 0,
                            parcel.readString()!!
                        )
                    }

                    override fun newArray(size: Int): Array<Params?> {
                        return arrayOfNulls(size)
                    }
                }
        }
    }

    /**
     * The defaults describe a result with nothing set, and that result is what cancel and
     * dismissAllowingStateLoss report.
     */
    internal class UserInteractionResult(
        val hasSkipped: Boolean = false,
        val hasIdentified: Boolean = false,
        val errMsg: String = ""
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.apply {
                writeInt(if (hasSkipped) 1 else 0)
                writeInt(if (hasIdentified) 1 else 0)
                writeString(errMsg)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<UserInteractionResult> =
                object : Parcelable.Creator<UserInteractionResult> {
                    override fun createFromParcel(parcel: Parcel): UserInteractionResult {
                        return UserInteractionResult(
                            parcel.readInt() != 0,
                            parcel.readInt() != 0,
                            parcel.readString()!!
                        )
                    }

                    override fun newArray(size: Int): Array<UserInteractionResult?> {
                        return arrayOfNulls(size)
                    }
                }
        }
    }

    companion object {
        private const val EXTRA_PARAMS = "extra_url"
        private const val EXTRA_RESULT_STATE = "extra_result_state"

        fun show(
            activity: Activity, url: String, accessToken: String, region: String, locale: String,
            isSkippable: Boolean, requirementJson: String
        ): RegistrationFormWebDialog? {
            // A finishing or destroyed activity cannot host the dialog, so the caller gets null.
            if (activity.isFinishing || activity.isDestroyed) {
                return null
            }
            // All four strings must be non-empty, and the log masks a present token as "***".
            if (!arrayOf(url, accessToken, region, locale).all(String::isNotEmpty)) {
                BBLogger.e("Contains invalid param, url: '$url', accessToken: '${if (accessToken.isEmpty()) "" else "***"}', region: '$region', locale: '$locale'")
                return null
            }
            val urlBuilder = url.trimEnd('/').toHttpUrlOrNull()?.newBuilder()
            if (urlBuilder == null) {
                BBLogger.e("Invalid url, parse failed: $url")
                return null
            }

            arrayOf(
                "access_token" to accessToken,
                "region" to region,
                "app_id" to Helper.getIntegerAppId(GGPlatform.getApplicationContext()).toString(),
                "locale" to locale
            ).forEach { urlBuilder.addQueryParameter(it.first, it.second) }

            return RegistrationFormWebDialog().apply {
                arguments = Bundle().apply {
                    putParcelable(
                        EXTRA_PARAMS,
                        Params(urlBuilder.build().toString(), isSkippable, requirementJson)
                    )
                }
                // show commits a fragment transaction asynchronously, so a callback set on the
                // returned instance straight away is in place before onDialogShow runs.
                show(activity.fragmentManager, "UserRegistrationDialog")
            }
        }
    }
}
