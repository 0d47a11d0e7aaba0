package co.datadome.sdk;

/** Stand-in for DataDome's listener (bot protection service, not rebuilt). */
public interface DataDomeSDKListener {
}
