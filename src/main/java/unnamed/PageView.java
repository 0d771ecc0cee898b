/*
 * Contract for a page view: widgets are added, updated, reordered and removed by path, and pages
 * are opened, rendered, reloaded and closed. Navigation uses back, select and scrollTo; status,
 * messages, host, timeouts and a progress callback are set on it. handleResponse takes a context
 * with response and config tables, and getModel returns a Stoppable. className is resolved by
 * reflection.
 */
package unnamed;

import java.util.Hashtable;

public interface PageView {
	String className = resolveClassName();

	static String resolveClassName() {
		Class type;
		try {
			type = Class.forName("unnamed.PageView");
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
		return type.getName();
	}

	void addWidget(String path, PageRecord record);

	void initialize(String config);

	void open(String page);

	void remove(String path);

	void render();

	void stop();

	void flush();

	void reorder(String path);

	void update(String path, String label);

	void setControls(String json);

	Stoppable getModel();

	void back();

	void close();

	void apply(String payload);

	void setContent(String path);

	void reload();

	void setStatus(String status);

	String getStatus();

	void exit();

	void showMessage(int type, String text);

	void handleResponse(String context, Hashtable response, Hashtable config);

	String renderTemplate(String template);

	void show(String path);

	void select(int index);

	void scrollTo(int position);

	void setHost(String host);

	void setTimeout(long ms);

	void setLimit(long ms);

	void setProgress(ProgressCallback progress);
}
