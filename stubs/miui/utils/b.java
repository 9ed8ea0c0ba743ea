package miui.utils;

/**
 * Stand-in for the vendor's extended auth token (miui.utils.b), which only the vendor's system
 * image has. A token reads "serviceToken,security": the service token up to the first comma, the
 * security key (Base64, which has no comma) after it. It is the form the account authenticator
 * and the saved pref_token give.
 */
public class b {
    /** The service token. */
    public String serviceToken;
    /** The security key. */
    public String security;

    /**
     * Parses a token; without a comma the whole text is the service token and security is empty.
     */
    public static b parse(String token) {
        b parsed = new b();
        int comma = token.indexOf(',');
        parsed.serviceToken = comma < 0 ? token : token.substring(0, comma);
        parsed.security = comma < 0 ? "" : token.substring(comma + 1);
        return parsed;
    }
}
