// Stand-in for the Google UMP consent SDK's privacy options requirement status.
package ump;

public enum PrivacyOptionsStatus { UNKNOWN, NOT_REQUIRED, REQUIRED }
