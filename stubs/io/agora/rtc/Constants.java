// Stand-in for the Agora RTC SDK's constants (the served SDK is native and can't run on the JVM):
// the client roles the live library reads.
package io.agora.rtc;

public final class Constants {
    public static final int CLIENT_ROLE_BROADCASTER = 1;
    public static final int CLIENT_ROLE_AUDIENCE = 2;

    private Constants() {}
}
