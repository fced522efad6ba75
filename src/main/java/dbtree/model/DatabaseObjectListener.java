package dbtree.model;

/**
 * Hears of changes to database objects. No callback is asked of it yet.
 */
public interface DatabaseObjectListener {
}
