/*
 * Sorts OutMessages by descending creationTime, so one created at 200 precedes one at 100; the
 * queue argument is not kept.
 */
package app.message.model;

import java.util.Comparator;

public class NewestFirstOrderComparator implements Comparator {

    public NewestFirstOrderComparator(MessageQueue queue) {
        super();
    }

    @Override
    public int compare(Object o1, Object o2) {
        OutMessage m1, m2;
        m1 = (OutMessage) o1;
        m2 = (OutMessage) o2;
        return Long.compare(m2.creationTime, m1.creationTime);
    }

}
