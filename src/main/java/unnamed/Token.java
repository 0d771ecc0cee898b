package unnamed;

/**
 * Where a token starts in the source: line and column, both counted from 1; -1 when unknown.
 */
public class Token {
	/**
	 * Stay -1 until a tokenizer stamps them.
	 */
	int line = -1;
	int column = -1;
}
