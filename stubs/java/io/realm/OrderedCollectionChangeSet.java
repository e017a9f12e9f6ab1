/*
 * Stand-in for Realm Java's io.realm.OrderedCollectionChangeSet (not served here): the positions
 * deleted (in the old results), inserted and changed (in the new results) by one transaction. An
 * object that moved within sorted results counts as a deletion and an insertion.
 */
package io.realm;

public class OrderedCollectionChangeSet {

    private final int[] deletions;
    private final int[] insertions;
    private final int[] changes;

    OrderedCollectionChangeSet(int[] deletions, int[] insertions, int[] changes) {
        this.deletions = deletions;
        this.insertions = insertions;
        this.changes = changes;
    }

    public int[] getDeletions() {
        return deletions;
    }

    public int[] getInsertions() {
        return insertions;
    }

    public int[] getChanges() {
        return changes;
    }

    boolean isEmpty() {
        return deletions.length == 0 && insertions.length == 0 && changes.length == 0;
    }
}
