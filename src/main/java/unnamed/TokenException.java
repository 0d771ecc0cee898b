package unnamed;

class TokenException extends ParseException {
	final Token owner;

	TokenException(Token owner, String message, Exception cause) {
		super(message, cause, owner.line, owner.column);
		this.owner = owner;
	}
}
