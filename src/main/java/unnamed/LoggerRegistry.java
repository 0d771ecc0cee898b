/*
 * Keeps one tree of logger nodes under an unnamed root whose sink is set to DEBUG, plus a table
 * from each full dotted name to its node. getLogger returns the registered sink, or creates one
 * and places it in the tree through registerLogger. getEffectiveLevel climbs parent links from a
 * sink's node to find the first level that is set.
 */
package unnamed;

import java.util.Hashtable;

class LoggerRegistry implements LoggerFactory {
	private static LoggerRegistry instance;
	private LoggerNode root;
	private Hashtable loggers;

	private LoggerRegistry() {
		this.loggers = new Hashtable(43);
		LogSink rootSink = new LogSink("");
		rootSink.setLevel(LogLevel.DEBUG);
		this.root = new LoggerNode("", rootSink);
	}

	public static LoggerRegistry getInstance() {
		if (instance == null) {
			instance = new LoggerRegistry();
		}

		return instance;
	}

	public synchronized LogSink getLogger(String name) {
		LoggerNode node = (LoggerNode) this.loggers.get(name);
		LogSink sink = null;
		if (node == null) {
			sink = new LogSink(name);
			this.registerLogger(sink);
		} else {
			sink = node.getSink();
		}

		return sink;
	}

	synchronized void registerLogger(LogSink sink) {
		int flag = LogLevel.created;
		String name = sink.getName();
		int start = 0;
		int dot = name.indexOf('.');
		LoggerNode parent = this.root;
		boolean check;
		if (flag != 0) {
			ServiceRegistry.changed = !ServiceRegistry.changed;
			check = false;
		} else {
			check = true;
		}

		// Walk the dotted name, creating missing intermediate nodes.
		while (!check || dot != -1) {
			// For "a.b.c" this loop handles "a" and then "b", leaving start at the leaf "c"; with
			// the flag clear, a name without dots skips it and sits directly under the root.
			String part = name.substring(start, dot);
			start = dot + 1;
			LoggerNode child = parent.findChild(part);
			if (child != null) {
				parent = child;
			}
			if (child == null || flag != 0) {
				LoggerNode created = new LoggerNode(part);
				created.setParent(parent);
				parent.addChild(created);
				parent = created;
			}

			dot = name.indexOf('.', start);
			check = true;
		}

		// A node already made as the parent of an earlier name takes the sink, so its children
		// keep it as their parent.
		String leafName = name.substring(start, name.length());
		LoggerNode leaf = parent.findChild(leafName);
		if (leaf == null) {
			leaf = new LoggerNode(leafName);
			leaf.setParent(parent);
			parent.addChild(leaf);
		}
		leaf.logger = sink;
		this.loggers.put(name, leaf);
	}

	public LogLevel getEffectiveLevel(LogSink sink) {
		LogLevel level = null;
		LoggerNode node = (LoggerNode) this.loggers.get(sink.getName());

		// Returns null when the sink's name was never registered or when no node up the chain has
		// a level.
		for (boolean searching = level == null; searching && node != null; searching = level == null) {
			level = node.getLevel();
			node = node.parent;
		}

		return level;
	}
}
