/*
 * Supplies the body text that a search request posts.
 */
package unnamed;

abstract interface RequestBodyProvider {
    String getBody();
}
