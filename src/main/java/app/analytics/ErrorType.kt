package app.analytics

/**
 * What the SDK reports through StateReporter; [code] is the status number its callbacks receive
 * (1xx errors, 2xx events, 3xx states).
 */
enum class ErrorType(val code: Int) {
  ERROR_API(101),
  ERROR_ZIP(102),
  ERROR_DNS(103),
  ERROR_DNS_CACHE(104),
  ERROR_DELETE_EXPIRED(105),
  ERROR_SESSION_START_ERROR(106),
  UPLOAD_FAIL(107),
  CRONET_INIT_EXCEPTION(108),
  EVENT_LOOKUP(201),
  EVENT_SESSION_ACTIVE(202),
  DELETE_EXPIRED(203),
  STATE_INITIALIZED(301),
  STATE_START_WORK(302),
  ENABLE_UPLOAD(303),
  INIT_DEVICE_INFO(304),
}
