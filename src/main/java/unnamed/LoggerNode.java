package unnamed;

import java.util.Hashtable;

/**
 * <p>
 * A node within a tree style hierarchy of loggers. Each node has a name, an
 * optional LogSink, a level and a table of child nodes.
 * </p>
 * 
 */
class LoggerNode {
    
	protected String name;

    protected LoggerNode parent;

    /**
     * Keyed by child name; adding a child with an existing name replaces the earlier one.
     */
    protected Hashtable children = new Hashtable(17);

	protected LogSink logger;

    /**
     * Used only while no LogSink is set on this node.
     */
    protected LogLevel level;

    /**
     * Public constructor that initializes the name of this LoggerNode with
     * the string passed in.
     * 
     * @param name - The name of this Node.
     */
    public LoggerNode(String name) {
        this.name = name;
    }

    /**
     * Public constructor that initializes the name of this LoggerNode with the 
     * string passed in and initializes the logger that this LoggerNode encapsulates
     * with the the LogSink passed in.
     *
     * @param name - The name of this Node.
     * @param logger - The logger instance for the default Logger.
     */
    public LoggerNode(String name, LogSink logger) {
        this.name = name;
        this.logger = logger;
    }

    /**
     * Returns the name of this Node.
     */
	public String getName() {
		return this.name;
	}

    /**
     * Adds the passed in child.
     * 
     * @param child - A direct child of this Node.
     */
	public void addChild(LoggerNode child){
        // Does not set the child's parent; setParent must be called separately.
		children.put(child.getName(), child);
	}

    /**
     * Returns the LogSink of this Node.
     * 
     * @return The LogSink of this LoggerNode.
     */
	public LogSink getSink(){
		return this.logger;
	}

    /**
     * Returns the level that this Node should log at.
     * 
     * @return the logger's level if a logger is set, else this node's level.
     */
	public LogLevel getLevel() {
		// A set LogSink's level takes precedence over this node's own level, even when that level
		// is set.
		LogLevel result = this.level;

        if (this.logger != null) {
        	result = this.logger.getLevel();
        }

		return result;
	}

    /**
     * Returns the LoggerNode for the named name of the node passed in
     * 
     * @param childName - The name of the child to return.
     * @return - The LoggerNode instance corresponding to the passed in name, or null.
     */
	public LoggerNode findChild(String childName) {
		// Null for an unknown name.
		return (LoggerNode) children.get(childName);
	}

    /**
     * Sets the parent Node of this LoggerNode.
     * 
     * @param newParent - The parent of this LoggerNode.
     */
	public void setParent(LoggerNode newParent) {
		this.parent = newParent;
	}

}
