package com.valvalio.ayplus.social;

/**
 * requestCode is -1 for dialog login, else the type's AUTH_REQUEST_CODE. Any other type leaves it
 * at 0.
 */
public abstract class AYPLUSSocial$LoginData {
	AYPLUSSocialType type = null;
	String key = null;
	String secret = null;
	boolean useDialog = true;
	int requestCode;
	public AYPLUSSocial$LoginData(AYPLUSSocialType type, String key,
			String secret, boolean useDialog) {
		super();
		this.type = type;
		this.key = key;
		this.secret = secret;
		this.useDialog = useDialog;
		if (type == AYPLUSSocialType.FACEBOOK) {
			if (this.useDialog) {
				this.requestCode = -1;
			} else {
				this.requestCode = FacebookRequestCodes.AUTH_REQUEST_CODE;
			}
		} else if (type == AYPLUSSocialType.TWITTER) {
			if (this.useDialog) {
				this.requestCode = -1;
			} else {
				this.requestCode = TwitterLogin.AUTH_REQUEST_CODE;
			}
		}
	}
	
	/**
	 * Text for logs. The key appears in full.
	 */
	final String describe() {
		StringBuilder builder = new StringBuilder();
		
		builder.append("login data:").append("\n ");
		builder.append(this.type).append("\n ");
		builder.append(this.useDialog).append("\n ");
		builder.append(this.requestCode).append("\n ");
		builder.append(this.key).append("\n ");
		// the secret is masked since this text ends up in logs
		builder.append(this.secret == null ? "null" : "***");
		
		return builder.toString();
	}
}
