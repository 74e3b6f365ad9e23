package unnamed;

/** The app's settings. */
public class AppConfig {

    /** The privacy policy page that WebActivity shows: the publisher sets its own address here. */
    public static String privacyPolicyUrl = "https://example.com/privacy-policy";

    /** Where TokenUploadTask posts the device's token: the app's push server (stubs/pushserver on this machine). */
    public static String pushServerUrl = "http://localhost:8090/register";

    /** The device's GCM token, set by RegistrationIntentService. */
    public static String deviceToken;
}
