/*
 * Marks a digest as an Updatable without adding methods.
 */
package unnamed;

public interface Digest extends Updatable {

}
