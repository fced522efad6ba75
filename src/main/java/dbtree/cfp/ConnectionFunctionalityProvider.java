package dbtree.cfp;

/**
 * What a connection offers beyond plain JDBC. No member is asked of it yet.
 */
public interface ConnectionFunctionalityProvider {
}
