package unnamed;

/**
 * Receives a playlist's events: an event code, the clip's request and a payload.
 */
public interface MessageListener {
	/**
	 * The request tells apart events about different clips.
	 */
	void onEvent(int event, RequestParams request, Object data);
}
