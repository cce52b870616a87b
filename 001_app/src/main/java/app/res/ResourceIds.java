package app.res;

public final class ResourceIds {
	
	/** Resource id of the certificate. */
    public static final int cert        = 2131689472;
}
