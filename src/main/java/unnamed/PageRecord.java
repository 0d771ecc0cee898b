/*
 * Empty interface that gives its implementers no methods or constants.
 */
package unnamed;

public interface PageRecord {
}
