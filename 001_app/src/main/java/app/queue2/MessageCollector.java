/*
 * Walks the dependency links in messages: every message listing parentTransactionId among its
 * dependencies is added to ret, then the search repeats from that message's own transactionId.
 */
package app.queue2;

import app.message.model.MessageDependency;

import com.torrarex.android.simplyreliable.db.PersistableMessage;

import java.util.ArrayList;
import java.util.List;

public class MessageCollector {
    public List<PersistableMessage> messages = new ArrayList<>();

    public void collect(long parentTransactionId, List<PersistableMessage> ret) {
        for(PersistableMessage pm: messages) {
            for(MessageDependency md: pm.message.dependencies) {
                if (md.transactionId == parentTransactionId) {
                    // Keeps ret free of duplicates when one message is reached through several
                    // parents.
                    if (!ret.contains(pm)) {
                        ret.add(pm);
                    }
                    collect(pm.message.transactionId, ret);
                    break;
                }
            }
        }
    }
}
