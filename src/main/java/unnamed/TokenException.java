/*
 * ParseException placed at a token's line and column, keeping the token itself.
 */
package unnamed;

class TokenException extends ParseException {
	final Token position;

	TokenException(Token position, String message, Exception cause) {
		super(message, cause, position.line, position.column);
		this.position = position;
	}
}
