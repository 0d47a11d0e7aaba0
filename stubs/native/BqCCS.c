/* Stand-in for libBqCCS, the native BQ client-config library that bq.ccs loads with System.loadLibrary("BqCCS").
 * Its natives are replaced by the Java stand-in bq.impl.ccs_invoker (stubs/), so this library holds no functions:
 * it is here so that System.loadLibrary finds it. The build compiles it into target/native/libBqCCS.so. */
